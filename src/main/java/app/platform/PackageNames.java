/*
 * Builds two package-name constants at class load by replacing the pipe characters in each literal
 * with dots.
 */
package app.platform;

public class PackageNames {
    /** 视频客户端包名 */
    public static final String VIDEO_PACKAGE = "com|qiyi|video".replace('|', '.');

    /** 移动客户端包名 */
    public static final String MOBILE_PACKAGE = "tv|pps|mobile".replace('|', '.');
}
