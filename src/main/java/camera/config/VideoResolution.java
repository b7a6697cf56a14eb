package camera.config;

/**
 * <pre>
 *     desc  : 录制视频的分辨率
 * </pre>
 */
public enum VideoResolution {

    SD_640x480,

    HD_1280x720,

    FULL_HD_1920x1080,

    /**
     * Unlike the other constants, this one names no width and height.
     */
    AUTO
}
