/*
 * Builds a share link from a configured base URL plus four query parameters. Any source other than
 * "room", including null, becomes "zone", and values are inserted as given.
 */
package app.util4;

import android.text.TextUtils;

import app.account2.ServiceConfig;

public class ShareUrlBuilder {

    public static String buildShareUrl(String source, String liveId, String roomId, String userId) {
        if (!TextUtils.equals(source, "room")) {
            source = "zone";
        }

        return String.format(ServiceConfig.getInstance().getAuxSource().getShareBaseUrl()+"?s_from=%s&live_id=%s&room_id=%s&user_id=%s", source, liveId, roomId, userId);
    }
}
