package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.router2.RouteCenter;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Opens the page that a product's biz_data names (the registry JSON {"biz_id", "biz_params": {"biz_sub_id"...}}
 * that RouteCenter resolves); a request code of 0 or more starts it for a result from an Activity.
 */
public class Navigator {

    private static final Navigator INSTANCE = new Navigator();

    public static Navigator getInstance() {
        return INSTANCE;
    }

    public void navigate(Context context, String bizData, int requestCode) {
        if (context == null || TextUtils.isEmpty(bizData)) {
            return;
        }
        QYIntent intent = RouteCenter.getInstance().createIntentFromJson(context, bizData);
        if (intent == null) {
            return;
        }
        if (requestCode >= 0 && context instanceof Activity) {
            intent.setRequestCode(requestCode);
            ActivityRouter.getInstance().startForResult((Activity) context, intent);
        } else {
            ActivityRouter.getInstance().start(context, intent);
        }
    }
}
