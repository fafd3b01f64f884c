/*
 * Keeps its children in a list and forwards the stage, transform and dispose passes to them after
 * handling itself. Each pass walks a copy, so a child that adds or removes children during the
 * pass does not break the loop.
 */
package rs.lib.mp.pixi;

import java.util.ArrayList;

/**
 * A display object that holds children; later children are drawn and hit above earlier ones.
 */
public class DisplayContainer extends DisplayObject {
    private final ArrayList<DisplayObject> children = new ArrayList<>();

    /**
     * Returns the live list; editing it directly skips the parent and stage bookkeeping.
     */
    public ArrayList<DisplayObject> getChildren() { return children; }

    public DisplayObject getChildAt(int index) { return children.get(index); }

    public void addChild(DisplayObject child) {
        insert(child, -1);
    }

    public void addChildAt(DisplayObject child, int index) {
        insert(child, index);
    }

    private void insert(DisplayObject child, int index) {
        // A child has one parent, so adding detaches it first, even when it is re-added here, and
        // it then moves to the new index.
        if (child.parent != null) child.parent.removeChild(child);
        // Out-of-range indexes such as -1 mean the end of the list.
        if (index < 0 || index > children.size()) index = children.size();
        children.add(index, child);
        child.parent = this;
        child.setStageRoot(stage);
    }

    public void removeChild(DisplayObject child) {
        if (!children.remove(child)) return;
        child.parent = null;
        child.setStageRoot(null);
    }

    @Override
    public void setStageRoot(Stage stage) {
        super.setStageRoot(stage);
        for (DisplayObject child : new ArrayList<>(children)) child.setStageRoot(stage);
    }

    @Override
    public void updateTransform() {
        super.updateTransform();
        for (DisplayObject child : new ArrayList<>(children)) child.updateTransform();
    }

    @Override
    protected void doDispose() {
        // Children are disposed but stay in the list with their parent still set.
        for (DisplayObject child : new ArrayList<>(children)) child.dispose();
    }
}
