/*
 * Ties a child's presence in a container to a visibility flag, using identity checks on the
 * child's parent.
 */
package rs.lib.mp.pixi

object DisplayUtil {
    /**
     * Adds the child to the container when it is to be visible, and takes it out otherwise.
     */
    fun setChildVisible(container: DisplayContainer, child: DisplayObject, visible: Boolean) {
        if (visible) {
            // A child held by another container is moved here.
            if (child.parent !== container) container.addChild(child)
        } else if (child.parent === container) {
            container.removeChild(child)
        }
    }
}
