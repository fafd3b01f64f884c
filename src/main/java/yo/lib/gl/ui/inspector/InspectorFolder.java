/*
 * Stacks a temperature indicator and a full inspector view on one skinned panel, both inset by a
 * stage margin. setOpen and the margin setter only invalidate or force a layout. doValidate
 * computes the children's positions and the panel's height.
 */
package yo.lib.gl.ui.inspector;

import rs.lib.gl.ui.SkinnedPanel;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventDispatcher;
import rs.lib.mp.pixi.DisplayObject;
import yo.lib.gl.ui.TemperatureIndicator;
import yo.lib.gl.ui.inspector.phone.PhoneInspector;

/**
 * The inspector on its skin: closed it shows the temperature indicator alone, open it also shows
 * the full view below it. Its height follows what it shows; onOpenChange is dispatched once it has
 * opened or closed.
 */
public class InspectorFolder extends SkinnedPanel {
    public final EventDispatcher<Event> onOpenChange = new EventDispatcher<>();
    private final PhoneInspector fullView;
    private final TemperatureIndicator temperatureIndicator;
    private boolean open;
    private int stageHorizontalMargin;

    public InspectorFolder(PhoneInspector fullView, TemperatureIndicator temperatureIndicator) {
        this.fullView = fullView;
        this.temperatureIndicator = temperatureIndicator;
        addChild(temperatureIndicator);
        addChild(fullView);
    }

    public PhoneInspector getFullView() { return fullView; }

    public boolean isOpen() { return open; }

    public void setOpen(boolean open) {
        // Layout runs before the dispatch, so onOpenChange listeners see the new height. The event
        // is dispatched even when open does not change.
        this.open = open;
        invalidate();
        validate();
        onOpenChange.dispatch(new Event("openChange"));
    }

    public DisplayObject getSkin() { return getDefaultSkin(); }

    public void setSkin(DisplayObject skin) { setDefaultSkin(skin); }

    public void setStageHorizontalMargin(int margin) {
        stageHorizontalMargin = margin;
        // Takes effect on the next validation; nothing is laid out here.
        invalidate();
    }

    /**
     * The screen was rotated or resized: lay out again.
     */
    public void wasRotated() {
        invalidate();
    }

    @Override
    protected void doValidate() {
        float margin = stageHorizontalMargin;
        temperatureIndicator.validate();
        temperatureIndicator.setX(margin);
        // The height starts at the indicator's and grows by the full view's when open: 40 + 300 =
        // 340 open, 40 closed. A 360-wide folder with margin 16 gives the view a width of 328.
        float h = temperatureIndicator.getHeight();
        fullView.setVisible(open);
        if (open) {
            fullView.setX(margin);
            fullView.setY(h);
            fullView.setWidth(getWidth() - 2 * margin);
            fullView.validate();
            h += fullView.getHeight();
        }
        setHeight(h);
        super.doValidate();
    }
}
