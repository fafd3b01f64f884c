package yo.lib.gl.ui;

import rs.lib.mp.gl.ui.Control;

/**
 * Shows a time.
 */
public class TimeLabel extends Control {
}
