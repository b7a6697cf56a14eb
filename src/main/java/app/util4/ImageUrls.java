package app.util4;

import android.text.TextUtils;

/**
 * The image addresses that the rooms and lists show: the level, guard and protect icon prefixes
 * (set from the server's static-file domain by ConfigLoader), and the addresses that come with
 * the data, passed through the https policy of {@link BadgeUrls}.
 */
public final class ImageUrls {

    public static String levelIconUrl = "http://www.pics.example/melmetor/fix/app/melmetor_level_";
    public static String guardXUrl = "http://www.pics.example/melmetor/fix/app/guizu_x_";
    public static String guardUrl = "http://www.pics.example/melmetor/fix/app/guizu_";
    public static String protectUrl = "http://www.pics.example/melmetor/fix/app/shouhu_";
    public static String protectXUrl = "http://www.pics.example/melmetor/fix/app/shouhu_x_";
    public static String anchorLevelUrl = "https://www.pics.example/ppsxiu/fix/sc/app/level/32_32/anchor_";

    private ImageUrls() {
    }

    /** An address from the data as the app loads it; "" where there is none. */
    public static String resolveUrl(String url) {
        return TextUtils.isEmpty(url) ? "" : BadgeUrls.applyHttpsPolicy(url);
    }

    public static String resolve(String url) {
        return resolveUrl(url);
    }

    public static String resolveIconUrl(String url) {
        return resolveUrl(url);
    }

    public static String toFullUrl(String url) {
        return resolveUrl(url);
    }

    public static String formatUrl(String url) {
        return resolveUrl(url);
    }

    public static String normalizeUrl(String url) {
        return resolveUrl(url);
    }

    public static String formatIconUrl(String url) {
        return resolveUrl(url);
    }

    public static String formatAvatarUrl(String url) {
        return resolveUrl(url);
    }

    public static String buildUrl(String url) {
        return resolveUrl(url);
    }

    public static String buildImageUrl(String url) {
        return resolveUrl(url);
    }

    public static String getImageUrl(String url) {
        return resolveUrl(url);
    }
}
