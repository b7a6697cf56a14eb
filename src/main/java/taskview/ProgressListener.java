/*
 * Progress callback; TaskView treats a second argument of exactly 100 as completion.
 */
package taskview;

public interface ProgressListener {
    void onProgress(int progress, int percent);
}
