/*
 * Maps page identifiers to the numeric string codes used for publishing, and logs each input.
 */
package app.publish3;

import android.text.TextUtils;

import app.log3.Logger2;

import java.util.TreeMap;

import publish.PublishApi;

public class PublishPageMapper {
    public static PublishApi dataHelper = new PublishApi();
    public static TreeMap<String, String> pageCodes = new TreeMap<>();

    public static String toPublishCode(String str) {
        Logger2.log("PublishDataHelper", str);
        // TextUtils.equals tolerates null, so null or any unknown identifier yields "0". Two
        // identifiers share "8": "smallvideo_play" and "portrait_full_ply" both map to it, while
        // for example "game" maps to "11".
        return TextUtils.equals(str, "top_navigation") ? "1" : TextUtils.equals(str, "topic_page") ? "2" : TextUtils.equals(str, "smallvideo_music") ? "3" : TextUtils.equals(str, "half_ply") ? "4" : TextUtils.equals(str, "myvideo") ? "5" : TextUtils.equals(str, "iqiyihao_upload") ? "6" : TextUtils.equals(str, "504091_findnew") ? "7" : (TextUtils.equals(str, "smallvideo_play") || TextUtils.equals(str, "portrait_full_ply")) ? "8" : TextUtils.equals(str, "location_page") ? "9" : TextUtils.equals(str, "category_home_cid_34") ? "10" : TextUtils.equals(str, "game") ? "11" : TextUtils.equals(str, "iqiyihao_discovery") ? "12" : TextUtils.equals(str, "iqiyihao_task_page_1") ? "13" : "0";
    }
}
