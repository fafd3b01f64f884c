package rs.lib.mp.task;

/**
 * Finishes when done() is called.
 */
public class ManualTask extends Task {
}
