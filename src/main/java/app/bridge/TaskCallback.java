/*
 * Declares a callback with a finish hook, a readiness check and a TaskInfo getter.
 */
package app.bridge;

public interface TaskCallback {
    void onFinish();

    boolean isReady();

    TaskInfo getInfo();
}
