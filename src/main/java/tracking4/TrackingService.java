/*
 * Contract for tracking sessions: look up a target by name, create a session handle for it,
 * release that handle later, and register callbacks and listeners.
 */
package tracking4;

public interface TrackingService {
    /**
     * 用目标、观察者和配置创建一个会话
     */
    TrackingHandle createSession(TrackingTarget target, TrackingObserver observer, TrackingSettings settings);

    /**
     * 按名字查找目标
     */
    TrackingTarget findTarget(String name);

    void setCallback(TrackingCallback listener);

    void addListener(TrackingListener config);

    TrackingCallback createTracker(SensorSource source, TrackingConfig config);

    /**
     * 释放会话
     */
    void release(TrackingHandle handle);

}
