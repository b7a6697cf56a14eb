/*
 * Declares a single check that reports whether some result succeeded.
 */
package outcome;

public interface Outcome {
    boolean isSuccessful();
}
