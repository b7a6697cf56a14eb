package camera.config;

/**
 * <pre>
 *     desc  : 聚焦模式
 * </pre>
 */
public enum FocusMode {
    /**
     * 单次聚焦
     */
    ONCE,
    /**
     * 连续对焦
     */
    CONTINUOUS,
    /**
     * 聚焦关闭
     */
    OFF
}
