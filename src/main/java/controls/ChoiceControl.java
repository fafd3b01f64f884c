package controls;

import rs.lib.gl.ui.SkinnedPanel;

/**
 * A skinned panel for one choice of a selector.
 */
public class ChoiceControl extends SkinnedPanel {
}
