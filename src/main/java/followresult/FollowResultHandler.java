package followresult;

import android.app.Activity;
import android.text.TextUtils;

import app.util4.ToastHelper;

/**
 * Shows what a follow request did for a user: the follow result's current status
 * (0 no longer followed, else followed) with the user's nick name.
 */
public class FollowResultHandler {

    public static void handle(Activity activity, String userId, String nickName, int status) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String name = TextUtils.isEmpty(nickName) ? "" : nickName;
        ToastHelper.show(activity, status == 0 ? "已取消关注" + name : "已关注" + name);
    }
}
