/*
 * Holds camera capture settings as immutable fields filled from CameraConfigBuilder, whose public
 * fields start at 1280 by 720 pixels, 15 frames per second and the static defaults at the end of
 * the class (front camera, portrait, auto focus). The constructor copies each builder field
 * through static getters, and createDefault() builds from an untouched builder.
 */
package media.config;

//Camera 的参数
public final class CameraConfig {

    /**
     * Capture width.
     */
    public final int width;
    /**
     * Capture height.
     */
    public final int height;
    /**
     * Required capture facing.
     */
    public final CameraFacing facing;
    /**
     * Capture FPS.
     */
    public final int frameRate;
    /**
     * Capture orientation.
     */
    public final CameraOrientation orientation;

    /**
     * How the camera focuses, AUTO or TOUCH, as taken from the builder.
     */
    public final CameraFocusMode focusMode;


    /**
     * No checks are made: a null enum or a zero size in the builder is copied as is.
     */
    public CameraConfig(CameraConfigBuilder builder) {
        this.width = CameraConfigBuilder.getWidth(builder);
        this.height = CameraConfigBuilder.getHeight(builder);
        this.facing = CameraConfigBuilder.getFacing(builder);
        this.frameRate = CameraConfigBuilder.getFrameRate(builder);
        this.orientation = CameraConfigBuilder.getOrientation(builder);
        this.focusMode = CameraConfigBuilder.getFocusMode(builder);
    }

    public static CameraConfig createDefault() {
        return new CameraConfigBuilder().build();
    }

    /**
     * Fields are set directly, with no setters; each build() returns a new config holding the
     * builder's current values.
     */
    public static class CameraConfigBuilder {
        public int width = 1280;
        public int height = 720;
        public int frameRate = 15;
        /**
         * These read the static constants declared at the end of CameraConfig, which are set when
         * the outer class initializes.
         */
        public CameraFacing facing = defaultFacing;
        public CameraOrientation orientation = defaultOrientation;
        public CameraFocusMode focusMode = defaultFocusMode;

        public static int getWidth(CameraConfigBuilder builder) {
            return builder.width;
        }

        public static int getHeight(CameraConfigBuilder builder) {
            return builder.height;
        }

        public static CameraFacing getFacing(CameraConfigBuilder builder) {
            return builder.facing;
        }

        public static int getFrameRate(CameraConfigBuilder builder) {
            return builder.frameRate;
        }

        public static CameraOrientation getOrientation(CameraConfigBuilder builder) {
            return builder.orientation;
        }

        public static CameraFocusMode getFocusMode(CameraConfigBuilder builder) {
            return builder.focusMode;
        }

        public CameraConfig build() {
            return new CameraConfig(this);
        }
    }

    public enum CameraFacing {
        FRONT, BACK
    }

    public enum CameraOrientation {
        LANDSCAPE, PORTRAIT
    }

    public enum CameraFocusMode {
        AUTO, TOUCH
    }

    public static final CameraFacing defaultFacing = CameraFacing.FRONT;
    public static final CameraOrientation defaultOrientation = CameraOrientation.PORTRAIT;
    public static final CameraFocusMode defaultFocusMode = CameraFocusMode.AUTO;
}
