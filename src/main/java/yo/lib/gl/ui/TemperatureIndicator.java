/*
 * A tappable control that holds its font style. Only when it is expandable and placed directly in
 * an InspectorFolder does a tap toggle that folder, which lays the folder out again and dispatches
 * its onOpenChange.
 */
package yo.lib.gl.ui;

import font.FontStyle;
import rs.lib.mp.gl.ui.Control;
import yo.lib.gl.ui.inspector.InspectorFolder;
import yo.lib.model.MainModel;

/**
 * Shows the temperature of the model. When expandable, a tap opens or closes the inspector
 * folder that holds it.
 */
public class TemperatureIndicator extends Control {
    private final MainModel model;
    private FontStyle fontStyle;
    private boolean expandable;

    public TemperatureIndicator(MainModel model) {
        this.model = model;
        setInteractive(true);
    }

    public FontStyle getFontStyle() { return fontStyle; }

    public void setFontStyle(FontStyle fontStyle) { this.fontStyle = fontStyle; }

    public void setExpandable(boolean expandable) { this.expandable = expandable; }

    @Override
    protected void doTap() {
        // With any other parent, or when not expandable, a tap does nothing.
        if (expandable && getParent() instanceof InspectorFolder) {
            InspectorFolder folder = (InspectorFolder) getParent();
            folder.setOpen(!folder.isOpen());
        }
    }
}
