/*
 * Receives a float time delta on each update, and state changes.
 */
package tracking4;

/**
 * 跟踪器回调
 */
public interface TrackingCallback {
    void onUpdate(float deltaTime);

    /**
     * 状态变化时触发
     */
    void onStateChanged(TrackingState state);
}
