package camera.config;

/**
 * Ordinals do not follow capability order, so compare these by constant and not by ordinal().
 */
public enum CameraHardwareLevel {
    /**
     *  Camera2 受限兼容层
     */
    LIMITED,
    /**
     * 完整官方规范硬件级别
     */
    FULL,
    /**
     * 传统版: 基础 Camera API
     */
    LEGACY,

    /**
     * 第 3 级硬件级别
     */
    LEVEL_3
}
