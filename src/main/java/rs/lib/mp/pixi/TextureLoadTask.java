/*
 * Base for texture loading tasks. The Texture is created with the task, so callers can hold it
 * before loading ends, and subclasses fill that same object before calling done(). setTexture
 * swaps the object, so a load writes into whichever texture is set when it completes.
 */
package rs.lib.mp.pixi;

import rs.lib.mp.task.Task;

/**
 * Loads a texture. The texture object exists from the start; a successful load fills it.
 */
public class TextureLoadTask extends Task {
    private Texture texture = new Texture();
    private int filter;
    private int extraHeight = -1;

    public Texture getTexture() { return texture; }

    public void setTexture(Texture texture) { this.texture = texture; }

    public int getFilter() { return filter; }

    public void setFilter(int filter) { this.filter = filter; }

    public void setExtraHeight(int extraHeight) { this.extraHeight = extraHeight; }

    /**
     * Makes a new task that loads the same texture again.
     */
    public abstract static class Factory {
        public abstract TextureLoadTask create();
    }
}
