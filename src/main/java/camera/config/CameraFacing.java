package camera.config;

/**
 * <pre>
 *     desc  : 摄像机朝向
 * </pre>
 */
public enum CameraFacing {
    /**
     * 后置摄像头
     */
    BACK,
    /**
     * 前置摄像头
     */
    FRONT,
    /**
     * 默认摄像头
     */
    DEFAULT
}
