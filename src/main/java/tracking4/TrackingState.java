/*
 * Two tracking states, each carrying an integer code, 0 and 1.
 */
package tracking4;

/**
 * 跟踪状态
 */
public enum TrackingState {
    Initializing(0),  // 状态0：初始化中
    Tracking(1);  // 状态1：正在跟踪

    public final int code;

    TrackingState(int code) {
        this.code = code;
    }
}
