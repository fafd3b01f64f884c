/*
 * Keeps a tree of parts in step with their display objects. add() links a child and catches it up
 * with its parent's state, init() passes the landscape down once, attach() mounts each display
 * object, and detach() and dispose() take the tree down children first. Each walk runs this part's
 * hook and then the children in the order they were added, over a copy of the list, so a hook may
 * add or remove children mid-walk. Flags turn repeated calls into no-ops, and only attached parts
 * take context changes and parallax.
 */
package yo.lib.mp.gl.landscape.core;

import java.util.ArrayList;

import context.LandscapeContextDelta;
import rs.lib.mp.pixi.DisplayContainer;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.Renderer;
import rs.lib.mp.task.Task;

/**
 * A piece of a landscape with its own display object. Parts form a tree: a part's display object
 * goes into its parent's, and a root part's into the landscape view. Lifecycle calls pass down to
 * the children; subclasses hook in through the do... methods.
 */
public class LandscapePart {
    public String name;
    public DisplayObject dob;
    protected final String folderName;
    private float distance;
    private Landscape landscape;
    private LandscapePart parent;
    /**
     * Kept in insertion order; every walk below visits children in this order, and a disposed
     * child takes itself out of this list.
     */
    private final ArrayList<LandscapePart> children = new ArrayList<>();
    /**
     * isInitialised is never cleared, so a part runs init once even if it is later detached and
     * attached again.
     */
    private boolean isInitialised, isAttached, isDisposed, isPlay;

    public LandscapePart(String name, String folderName) {
        this(name, folderName, 0, null);
    }

    /**
     * dob is the part's display object; when null, attach() creates a DisplayContainer.
     */
    public LandscapePart(String name, String folderName, float distance, DisplayObject dob) {
        this.name = name;
        this.folderName = folderName;
        this.distance = distance;
        this.dob = dob;
    }

    public Landscape getLandscape() { return landscape; }

    /**
     * landscape stays null until init(), so this and the view, renderer and scale accessors throw
     * a NullPointerException when called earlier.
     */
    public LandscapeContext getContext() { return landscape.getContext(); }

    public Renderer getRenderer() { return getContext().renderer; }

    public LandscapeView getView() { return landscape.getView(); }

    public float getVectorScale() { return getView().getVectorScale(); }

    public ArrayList<LandscapePart> getChildren() { return children; }

    public float getDistance() { return distance; }

    public void setDistance(float distance) { this.distance = distance; }

    public boolean isAttached() { return isAttached; }

    public boolean isDisposed() { return isDisposed; }

    public boolean isPlay() { return isPlay; }

    /**
     * The child joins this part's landscape and, if this part is attached, attaches at once.
     */
    public void add(LandscapePart part) {
        // parent is set first because attach() reads parent.dob to choose its container; a child
        // added before this part has a landscape is initialised later, when init() walks the
        // children.
        part.parent = this;
        children.add(part);
        if (landscape != null) part.init(landscape);
        if (isAttached) part.attach();
    }

    void init(Landscape landscape) {
        if (isInitialised) return;
        isInitialised = true;
        this.landscape = landscape;
        // landscape is set before doInit() so the hook can already reach the context and view;
        // children initialise after their parent.
        doInit();
        for (LandscapePart child : new ArrayList<>(children)) child.init(landscape);
    }

    public void attach() {
        if (isAttached) return;
        if (dob == null) dob = new DisplayContainer();
        // A child needs its parent's dob to be a DisplayContainer, or this cast throws
        // ClassCastException; the parent's dob exists because a parent attaches before its
        // children.
        DisplayContainer container = parent == null ? getView() : (DisplayContainer) parent.dob;
        container.addChild(dob);
        // Set before doAttach() and the child walk, so a child added inside doAttach() attaches
        // through add() and is then skipped by its own guard.
        isAttached = true;
        doAttach();
        for (LandscapePart child : new ArrayList<>(children)) child.attach();
    }

    public void detach() {
        if (!isAttached) return;
        // The reverse of attach(): children leave first, then this hook runs, then the display
        // object leaves whatever container holds it at this moment.
        for (LandscapePart child : new ArrayList<>(children)) child.detach();
        doDetach();
        if (dob.getParent() != null) dob.getParent().removeChild(dob);
        isAttached = false;
    }

    /**
     * Detaches the part, disposes it with its children and takes it out of its parent.
     */
    public void dispose() {
        if (isDisposed) return;
        // Detaching first means doDetach() always runs before doDispose(); each child's dispose()
        // removes it from this list, which is why the walk uses a copy.
        detach();
        for (LandscapePart child : new ArrayList<>(children)) child.dispose();
        doDispose();
        if (dob != null) dob.dispose();
        if (parent != null) parent.children.remove(this);
        isDisposed = true;
    }

    public void play(boolean value) {
        // Children are called with the same value, and their own guard skips those already in that
        // state.
        if (isPlay == value) return;
        isPlay = value;
        doPlay(value);
        for (LandscapePart child : new ArrayList<>(children)) child.play(value);
    }

    /**
     * Adds the preload tasks of this part and its children to group.
     */
    public void collectPreloadTasks(Task group) {
        // Pre-order, so a parent's task lands in the group before its children's.
        Task task = doCreatePreloadTask();
        if (task != null) group.add(task);
        for (LandscapePart child : new ArrayList<>(children)) child.collectPreloadTasks(group);
    }

    /**
     * A debug command, e.g. "q"; true when a part handled it.
     */
    public boolean specialEvent(String delta) {
        // Depth-first; the first part whose hook returns true stops the walk, so later siblings
        // never see the command.
        if (doSpecialEvent(delta)) return true;
        for (LandscapePart child : new ArrayList<>(children)) {
            if (child.specialEvent(delta)) return true;
        }
        return false;
    }

    public void halfDayTick() {
        doHalfDayTick();
        for (LandscapePart child : new ArrayList<>(children)) child.halfDayTick();
    }

    /**
     * Reaches attached parts only; a weather change may also change the season.
     */
    public void landscapeContextChange(LandscapeContextDelta delta) {
        // A detached part skips the whole call, so its children are skipped as well.
        if (!isAttached) return;
        doLandscapeContextChange(delta);
        // Runs after the general hook: a delta with only weather set triggers both
        // doLandscapeContextChange() and doPossibleSeasonChange(), while a delta with neither all
        // nor weather set triggers only the first.
        if (delta.all || delta.weather) doPossibleSeasonChange();
        for (LandscapePart child : new ArrayList<>(children)) child.landscapeContextChange(delta);
    }

    public void reflectParallax() {
        // As with context changes, only the attached subtree is moved.
        if (!isAttached) return;
        doReflectParallax();
        for (LandscapePart child : new ArrayList<>(children)) child.reflectParallax();
    }

    protected void doInit() {
    }

    protected void doAttach() {
    }

    protected void doDetach() {
    }

    protected void doDispose() {
    }

    protected void doPlay(boolean value) {
    }

    protected Task doCreatePreloadTask() {
        return null;
    }

    protected boolean doSpecialEvent(String delta) {
        return false;
    }

    protected void doHalfDayTick() {
    }

    protected void doLandscapeContextChange(LandscapeContextDelta delta) {
    }

    protected void doPossibleSeasonChange() {
    }

    /**
     * Moves the part for the view's current layout; a part that moves with the view overrides it.
     */
    protected void doReflectParallax() {
    }
}
