package rs.lib.mp.pixi;

/**
 * A display object that shows a picture; inside an interactive container it is hit-tested even
 * when not interactive itself.
 */
public class Bitmap extends DisplayObject {
}
