/*
 * Holds process-wide web settings read once from a cloud-control JSON string, and opens either an
 * online-service route or the web container. The single instance is created lazily through
 * InstanceHolder; its constructor runs loadCloudControl and then derives randomValue from
 * v960Value. v940Enabled and v970Enabled start true and turn false only when their array's first
 * element is the string "false".
 */
package app.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Random;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.context.QyContext;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import app.config.WebViewConfig;
import app.log.Logger2;

public class CommonWebViewHelper {
    public CommonWebViewHelper() {
        // Field initializers have already run at this point, so the defaults declared below do not
        // overwrite what loadCloudControl sets.
        loadCloudControl();
        // nextDouble is in [0, 1), so for example v960 [50] with a draw of 0.3 gives 15.0; with no
        // cloud value v960Value stays 0, so the result is 0.0, and a missing v960 array gives -1
        // and a value in (-1, 0].
        randomValue = new Random().nextDouble() * v960Value;

    }

    /**
     * INSTANCE is built when InstanceHolder is first loaded, on the first getInstance call, and
     * class initialization makes that happen once.
     */
    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final CommonWebViewHelper INSTANCE = new CommonWebViewHelper();

        public static CommonWebViewHelper getInstance() {
            return INSTANCE;
        }
    }

    public static CommonWebViewHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public boolean v940Enabled = true;
    public boolean useCommonOnlineService = true;
    public boolean v970Enabled = true;

    public Double randomValue = 0.0;
    public int v960Value = 0;

    public JSONArray v940Array;

    public void startOnlineService(Context context, String category, String fc) {
        startOnlineServiceIntent(context, -1, category, fc);
    }

    public void startOnlineServiceIntent(Context context, int flags, String category, String fc) {
        QYIntent intent;
        // useCommonOnlineService, refreshed in loadCloudControl, picks between the two router
        // paths.
        if (!useCommonOnlineService) {
            intent = new QYIntent("iqiyi://router/online_service");
        } else {
            intent = new QYIntent("iqiyi://router/online_service_new");
        }

        // category and fc go to withParams only when category is non-empty.
        if (!TextUtils.isEmpty(category)) {
            intent.withParams(category, fc);
        }
        // -1, as passed by startOnlineService, means no flags are added.
        if (flags != -1) {
            intent.withFlags(flags);
        }

        ActivityRouter.getInstance().start(context, intent);
    }

    /** Opens url in the web container (QYWebContainer); key names the page in the log. */
    public void openUrl(Context context, String key, String url) {
        Logger2.debug("CommonWebViewHelper", "open ", key, ": ", url);
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().setTitle(url).setLoadUrl(url).build();
        Intent intent = new Intent(context, QYWebContainer.class);
        intent.putExtra("_$$_navigation", conf);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public final void loadCloudControl() {
        // This flag is refreshed even when the cloud-control string is empty.
        useCommonOnlineService = CommonUtils.isUseCommonOnLineServiceActivity(QyContext.getAppContext());
        if (!TextUtils.isEmpty(WebViewConfig.getCloudControlValue())) {
            try {
                JSONObject jsonObject = new JSONObject(WebViewConfig.getCloudControlValue());
                v940Array = jsonObject.optJSONArray("v940");
                // get(0) throws JSONException for an empty array, which jumps to the catch before
                // v960 and v970 are read. A JSON boolean false does not match the string "false".
                if (v940Array != null && "false".equals(v940Array.get(0))) {
                    v940Enabled = false;
                }
                JSONArray v960Array = jsonObject.optJSONArray("v960");
                v960Value = parseV960(v960Array);

                JSONArray v970Array = jsonObject.optJSONArray("v970");
                v970Enabled = parseV970(v970Array);

                Logger2.log("CommonWebViewHelper", v940Array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger2.log("CommonWebViewHelper", "CloudControl value is null");
        }
    }

    public final boolean parseV970(JSONArray v970Array) {
        if (v970Array == null) {
            return true;
        }

        // A missing first element gives null and keeps the flag on, so ["false"] disables it while
        // [] or [false] leave it enabled.
        return !"false".equals(v970Array.opt(0));
    }

    public final int parseV960(JSONArray v960Array) {
        if (v960Array != null) {
            Logger2.log("CommonWebViewHelper", "i=" + v960Array.optInt(0, -1));
            // optInt gives -1 when the first element is absent or not a number, so [30] gives 30
            // and [] gives -1.
            return v960Array.optInt(0, -1);
        }

        return -1;
    }
}
