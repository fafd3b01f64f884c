/*
 * A control that only stores two textures, one for the selected page's crumb and one for all other
 * crumbs. Nothing in this class draws with them.
 */
package yo.lib.gl.ui.crumbBar;

import rs.lib.mp.gl.ui.Control;
import rs.lib.mp.pixi.TextureRegion;

/**
 * The bar of page crumbs; the selected page's crumb uses its own texture.
 */
public class CrumbBar extends Control {
    private TextureRegion selectedCrumbTexture, crumbTexture;

    public TextureRegion getSelectedCrumbTexture() { return selectedCrumbTexture; }

    public void setSelectedCrumbTexture(TextureRegion texture) { selectedCrumbTexture = texture; }

    public TextureRegion getCrumbTexture() { return crumbTexture; }

    public void setCrumbTexture(TextureRegion texture) { crumbTexture = texture; }
}
