/*
 * Decides whether an action on a feed item may go ahead, returning true only when the item and
 * context are present, the user is logged in, and the item passes the review-state and share
 * checks. Each rejection is shown to the user first, as a login dialog or a toast.
 */
package feed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.beans.calritec.FeedItem;
import com.iqiyi.ishow.calritec.model.AlbumImageItem;
import com.iqiyi.ishow.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

import app.account2.ServiceConfig;
import app.util4.ToastHelper;

public class FeedActionChecker {

    /**
     * Gson type for a List of AlbumImageItem, built once from an anonymous TypeToken subclass and
     * held as a shared constant.
     */
    public static final Type ALBUM_LIST_TYPE = new TypeToken<List<AlbumImageItem>>() {}.getType();

    public static boolean checkAction(String text, FeedItem feedItem, Context context) {
        if (feedItem == null || context == null) return false;

        if (!FeedPublisher.getInstance().isLoggedIn()) {
            ServiceConfig.getInstance().getRouter().showLoginDialog(context);
            return false;
        }
        // A null or empty text skips this check, so only a named action is blocked while
        // incomplete is 3 or status is 1, and that text is inserted into the toast through the
        // format.
        if (!TextUtils.isEmpty(text) && (feedItem.getIncomplete() == 3 || feedItem.getStatus() == 1)) {
            ToastHelper.showText(String.format("动态现在审核中，不能%s哦~", StringUtils.nullToEmpty(text)));
            return false;
        }
        // Only the share label gets the validity check; any other label that reaches here returns
        // true.
        if ("分享".equals(text)) {
            if(!feedItem.isValid()) {
                ToastHelper.showText("该动态视频资源已失效或被下线，不可以分享哦~");
                return false;
            }
        }

        return true;
    }
}
