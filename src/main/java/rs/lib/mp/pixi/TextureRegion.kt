package rs.lib.mp.pixi

class TextureRegion(val texture: Texture, val frame: TextureFrame) {
	/**
	 * Covers the whole texture; the frame reads width and height from it on every access.
	 */
	constructor(texture: Texture) : this(texture, TextureBackedFrame(texture))

	// Frame whose size always follows the texture; assigned sizes are ignored
	private class TextureBackedFrame(private val texture: Texture) : TextureFrame() {
		override var w: Float
			get() = texture.width
			set(value) {}

		override var h: Float
			get() = texture.height
			set(value) {}
	}
}
