/*
 * Mutable session settings. The defaults are AUTO mode, one trackable target, a distance threshold
 * of 10, HighAccuracy mode and an empty options map. The setters validate their input, but the
 * fields are public and can be assigned directly.
 */
package tracking4;

import java.util.HashMap;

/**
 * 会话配置
 */
@SuppressWarnings({"JavadocReference", "unused"})
public final class TrackingSettings {


    //开关模式
    public enum SwitchMode {
        ON,
        OFF,
        AUTO,
    }

    //////////////////////////配置参数///////////////////////////
    public SwitchMode mode = SwitchMode.AUTO;
    //最大可同时跟踪的目标数
    public int maxTrackableTargets = 1;
    //距离变化阈值
    public int distanceThreshold = 10;
    public HashMap<String, Integer> options = new HashMap<>();
    //跟踪模式
    public TrackingMode accuracy = TrackingMode.HighAccuracy;


    public TrackingSettings() {
    }

    //配置距离变化阈值，不能小于 0
    public void setDistanceThreshold(int distanceChangedThreshold) {
        // Zero is accepted; -1 throws and leaves the old value unchanged.
        if (distanceChangedThreshold < 0) {
            throw new IllegalArgumentException("distanceChangedThreshold has to be greater or equal than 0.");
        }
        this.distanceThreshold = distanceChangedThreshold;
    }
    //配置最大可同时跟踪的目标数，至少为 1
    public void setMaxTrackableTargets(int maxTrackableTargets) {
        // 0 throws; 1 is the smallest count accepted.
        if (maxTrackableTargets < 1) {
            throw new IllegalArgumentException("MaximumNumberOfConcurrentlyTrackableTargets has to be at least 1.");
        }
        this.maxTrackableTargets = maxTrackableTargets;
    }

}
