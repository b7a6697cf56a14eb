package callback;

/**
 * Marks a periodic task for the parallel task runner. The tree's tasks implement it and nothing
 * calls a member of it.
 */
public interface TaskListener {
}
