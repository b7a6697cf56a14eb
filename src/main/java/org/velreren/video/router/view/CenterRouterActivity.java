/*
 * Takes the URL in the launching intent's data and forwards it to ActivityRouter. A qycenter URL
 * whose host is this app's package name is rewritten to the router's default scheme first. When
 * RouterMonitor is available, each forwarded URL is also reported with fixed dimensions. The
 * activity shows nothing and finishes on every path, including when the intent has no data.
 */
package org.velreren.video.router.view;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.router.ActivityRouter;

import router.IntentUtils;
import router.RouterLog;
import router.RouterLogger;
import router.RouterMonitor;

public class CenterRouterActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        IntentUtils.guardIntentExtras(getIntent());
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        if (uri != null) {
            String originUrl = getIntent().getDataString();
            String appId = getApplication().getPackageName();
            RouterLogger.debug("CenterRouterActivity", "qycenter origin url : " + originUrl);
            RouterLogger.debug("CenterRouterActivity", "Application id : " + appId);

            // getDataString can still be null, and a URI without a scheme cannot be matched, so
            // both cases are only logged.
            if (originUrl != null && uri.getScheme() != null) {
                String startUrl = originUrl;
                // qycenter://<appId>/... is rewritten to the default scheme without the app id
                if (uri.getScheme().equals("qycenter")
                        && appId.equals(uri.getHost())) {
                    startUrl = originUrl.replaceFirst("qycenter", ActivityRouter.DEFAULT_SCHEME)
                            .replace(appId + "/", "");
                }
                RouterLogger.debug("CenterRouterActivity", "qycenter start url : " + startUrl);
                ActivityRouter.getInstance().start(this, startUrl);

                if (RouterMonitor.isAvailable()) {
                    RouterLogger.debug("CenterRouterActivity", "enableCrashReport: APMUtils.reportBizException");
                    // The exception is never thrown; it only carries the app id, the original URI
                    // and the start URL into the report.
                    RuntimeException ex = new RuntimeException(
                            appId + "_CenterRouterActivity: uri = " + uri + "; url = " + startUrl);
                    JSONObject dimension = new JSONObject();
                    try {
                        dimension.put("level", 3);
                        dimension.put("BizType", "QYRouter");
                        dimension.put("BizSubType", "CenterRouterActivity");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RouterMonitor.report(ex, dimension.toString());
                }
            } else {
                RouterLogger.debug("CenterRouterActivity", "qycenter url or data.getScheme() is null !!!");
            }
        }

        // Reached whether or not routing happened, so this activity never stays on screen.
        finish();
        RouterLog.error("CenterRouterActivity onCreate....");
    }
}
