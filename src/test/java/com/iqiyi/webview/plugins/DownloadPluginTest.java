package com.iqiyi.webview.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.webcore.BridgeImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bridge.BubbleController;

/** An ad page asks its panel's bridge for its app's download state; the ad download module answers "not downloaded" (-2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadPluginTest {

    @Test
    public void aPageGetsTheDownloadStateOfItsApp() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QYWebviewCorePanel panel = new QYWebviewCorePanel(activity, null, new BridgeImpl.Builder(activity));
        JSONObject request = new JSONObject()
                .put("appDownloadUrl", "http://127.0.0.1/app.apk")
                .put("appPackageName", "com.example.game")
                .put("appName", "Game")
                .put("currentStatus", 100)
                .put("isStimulateVideo", 0);
        final JSONObject[] resolved = new JSONObject[1];
        final String[] rejected = new String[1];
        panel.getOrCreateBridge().callPluginMethod("Download", "flushDownloadStatus", new BubbleController(request,
                new BubbleController.ResultCallback() {
                    @Override
                    public void onResolve(JSONObject result) {
                        resolved[0] = result;
                    }

                    @Override
                    public void onReject(String message, String code) {
                        rejected[0] = message;
                    }
                }));

        assertNull(rejected[0]);
        assertNotNull(resolved[0]);
        assertEquals(-2, resolved[0].getInt("currentStatus"));
        assertEquals("com.example.game", resolved[0].getString("appPackageName"));
        assertNotNull(panel.webDependent.getControlCallback());
    }
}
