/*
 * Builds display objects from a parsed display tree over one texture. root builds the whole tree
 * lazily, on first access; buildDob builds a fresh copy of one named subtree on each call.
 */
package rs.lib.mp.pixi

import rs.lib.mp.fb.MpFbDisplayObject

/**
 * A texture and a display tree over it. A node with children becomes a container, a leaf with a
 * frame a bitmap of that frame, and any other leaf an empty container.
 */
class SpriteTree(val texture: Texture, private val dob: MpFbDisplayObject) {
    /**
     * Yields null when the root node itself builds as a bitmap.
     */
    private val rootBuild = lazy { build(dob) as? DisplayContainer }

    val root: DisplayContainer? by rootBuild

    /**
     * A new display object for the first node named key, depth first; null when there is none.
     */
    fun buildDob(key: String): DisplayObject? = find(dob, key)?.let { build(it) }

    private fun find(node: MpFbDisplayObject, key: String): MpFbDisplayObject? {
        // Searches depth first, parent before children, so the first match in that order wins.
        if (node.name() == key) return node
        for (i in 0 until node.childrenLength()) {
            find(node.children(i), key)?.let { return it }
        }
        return null
    }

    private fun build(node: MpFbDisplayObject): DisplayObject {
        // Only a leaf with a positive frame width and height becomes a bitmap; its region shares
        // the texture and never disposes it.
        val result = if (node.childrenLength() == 0 && node.frameWidth() > 0 && node.frameHeight() > 0) {
            Bitmap2(TextureRegion(texture, TextureFrame(node.frameX(), node.frameY(), node.frameWidth(), node.frameHeight())))
        } else {
            DisplayContainer().also { container ->
                for (i in 0 until node.childrenLength()) container.addChild(build(node.children(i)))
            }
        }
        result.name = node.name()
        result.x = node.x()
        result.y = node.y()
        return result
    }

    fun dispose() {
        // Checking first avoids building the tree only to dispose it; objects made by buildDob are
        // not disposed here.
        if (rootBuild.isInitialized()) root?.dispose()
        texture.dispose()
    }
}
