/*
 * Holds public static base addresses for level, guard and protect icon images; each ends with an
 * underscore, so it is a prefix rather than a complete image address, and since the fields are not
 * final, any code can reassign them.
 */
package app.update;

public class ImageUrls {

    public static String levelIconUrl = "http://www.images.example/live/fix/app/live_level_";
    public static String guardXUrl = "http://www.images.example/live/fix/app/guizu_x_";
    public static String guardUrl = "http://www.images.example/live/fix/app/guizu_";
    public static String protectUrl = "http://www.images.example/live/fix/app/shouhu_";
    public static String protectXUrl = "http://www.images.example/live/fix/app/shouhu_x_";
    public static String anchorLevelUrl = "https://www.images.example/live2/fix/sc/app/level/32_32/anchor_"; //主播等级头像
}
