/*
 * Returns a user log of the requested type from the feedback module, rejecting a missing logType
 * and answering an unknown type with code 10001.
 */
package com.iqiyi.webview.plugins;

import android.text.TextUtils;

import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringCodec;

import org.json.JSONObject;
import org.velreren.video.module.v2.ModuleManager;

import feedback.FeedbackLogProvider;

import bridge.BubbleController;
import webview.bridge.SafeJson;
import webview.bridge.WebPlugin;

@WebViewPlugin(name = "Feedback")
public class FeedbackPlugin extends WebPlugin {
    @PluginMethod
    public void getUserLog(final BubbleController controller) {
        JSONObject jsonObject = controller.getData();
        String logType = jsonObject.optString("logType");
        if(StringCodec.isEmpty(logType)) {
            controller.reject("缺少必要的参数:logType");
            return;
        }
        FeedbackLogProvider bridge =
                ModuleManager.getModule("qyfeedback", FeedbackLogProvider.class);
        // An empty or null result from the module is treated as an unknown log type rather than an
        // empty log.
        String result = bridge.getLogForType(logType);
        if (TextUtils.isEmpty(result)) {
            controller.reject("日志类型不存在", "10001");
        } else {
            SafeJson json = new SafeJson();
            json.put("logForTypes", result);
            controller.resolve(json);
        }
    }
}
