/*
 * Turns app events and messages into JavaScript calls on the page's QXJS object and runs them in a
 * WebView. The static methods take the WebView directly. feedApp2WebMsg is the usual entry point:
 * it reads a message's action type and message type and passes it to a lifecycle emitter, a quoted
 * broadcast wrapper or a raw QXJS call. An instance keeps a weak reference to one WebView, set
 * through setWebView, so that jsApp2H5_sendLiveInfo can reply later without keeping the view
 * alive.
 */
package com.iqiyi.ishow.web.js;

import android.text.TextUtils;
import android.webkit.WebView;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.web.core.QXWebCore;
import com.iqiyi.ishow.web.model.JMessage;
import com.iqiyi.ishow.web.view.QXWebView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.account2.LiveRoomState;

/**
 * 专门提供给 View 去调用的 js 的接口，包括了js 和 android 之间的通信
 */
public class QXApp2JsImpl {
    /**
     * These are lifecycle event names the page receives through QXJS.invokeH5. They are public and
     * non-final, so other code can reassign them.
     */
    public static String WEBVIEW_LIFE_STATUS_PAUSE = "emitDisappear";
    public static String WEBVIEW_LIFE_STATUS_RESUME = "emitAppear";
    private WeakReference<WebView> qxWebViewWeakReference;

    /**
     * Every sender in this class ends here. A null view or an empty script does nothing. The
     * result of the script is dropped because no callback is passed, and evaluateJavascript must
     * be called on the WebView's UI thread.
     */
    public static void exeJavaScript(WebView webView, String js) {
        if (webView == null || TextUtils.isEmpty(js)) {
            return;
        }
        webView.evaluateJavascript(js, null);
    }

    /**
     * app向webview发送消息的入口
     */
    public static void feedApp2WebMsg(WebView webView, JMessage jMessage, int msgType) {
        // The order of the checks matters. Action types -1, -2 and -3 are tested before msgType,
        // so a type-2 message with action type -2 still becomes emitBack. jMessage must be
        // non-null because it is read before any check.
        if (StringUtils.equalsNullable(jMessage.getActionType(), "-1")) {
            onMemoryLow(webView);
        } else if (StringUtils.equalsNullable(jMessage.getActionType(), "-2")) {
            onBackground(webView);
        } else if (StringUtils.equalsNullable(jMessage.getActionType(), "-3")) {
            onBringFront(webView);
        } else if (msgType == 2) {
            invokeH5_SendBroadcastMsg(webView, jMessage.getContent());
        } else if (StringUtils.equalsNullable(jMessage.getActionType(), "70004")) {
            // Action type 70004 is checked only after msgType 2, so a type-2 message with this
            // action type goes to emitMsg instead.
            involeH2_SendBroadcastData(webView, jMessage.getContent());
        } else {
            jsApp2H5_sendMsg(webView, jMessage);
        }

    }

    /**
     * 初始化 h5 内容
     */
    public static void involeH2_SendInitData(WebView webView) {
        if (webView == null) {
            return;
        }
        // The init data is placed between single quotes as a JavaScript string literal, giving
        // QXJS.invokeH5('initData', '<data>').
        String js = "javascript:QXJS" + "." + "invokeH5" + "(" + "'" + "initData" + "'"
                + ", " + "'" + QXWebCore.getJInitData() + "')";
        exeJavaScript(webView, js);
    }

    public static void involeH2_SendBroadcastData(WebView webView, String msgContent) {
        if (webView == null) {
            return;
        }
        // JSONObject.quote escapes the content and wraps it in double quotes, so a"b reaches the
        // page as the string literal "a\"b".
        String js = "javascript:QXJS" + "." + "invokeH5" + "(" + "'" + "emitBroadcast" + "'"
                + ", " + JSONObject.quote(msgContent) + ")";
        exeJavaScript(webView, js);
    }

    public static void onBackground(WebView webView) {
        invokeH5_SendLifeStatusMsg(webView, "emitBack");
    }

    public static void onBringFront(WebView webView) {
        invokeH5_SendLifeStatusMsg(webView, "emitFront");
    }

    public static void onMemoryLow(WebView webView) {
        invokeH5_SendLifeStatusMsg(webView, "emitMemoryWarning");
    }

    /**
     * QXJS.invokeH5('emitDisappear');
     */
    public static void onPause(WebView webView) {
        invokeH5_SendLifeStatusMsg(webView, WEBVIEW_LIFE_STATUS_PAUSE);
    }

    public static void onResume(WebView webView) {
        invokeH5_SendLifeStatusMsg(webView, WEBVIEW_LIFE_STATUS_RESUME);
    }

    /**
     * 给指定的消息发送者发送消息
     */
    public static void jsApp2H5_sendMsg(WebView webView, JMessage jMessage) {
        if (webView == null || jMessage == null) {
            return;
        }
        // The content is inserted as-is as the argument of QXJS(...), so it must already be a
        // JavaScript expression such as an object literal.
        String js = "javascript:QXJS" + "(" + jMessage.getContent() + ")";
        exeJavaScript(webView, js);
    }

    public static void invokeH5_SendBroadcastMsg(WebView webView, String msgContent) {
        if (webView == null || msgContent == null) {
            return;
        }
        // This is the same quoting as the broadcast path, but with the event name emitMsg.
        String js = "javascript:QXJS" + "." + "invokeH5" + "(" + "'" + "emitMsg" + "'"
                + ", " + JSONObject.quote(msgContent) + ")";
        exeJavaScript(webView, js);
    }

    /**
     * 调用h5的全局生命周期
     */
    public static void invokeH5_SendLifeStatusMsg(WebView webView, String status) {
        if (webView == null || status == null) {
            return;
        }
        // Only the event name is passed, for example QXJS.invokeH5('emitBack').
        String js = "javascript:QXJS" + "." + "invokeH5" + "(" + "'" + status + "')";
        exeJavaScript(webView, js);
    }

    /**
     * 给指定的消息发送者发送消息
     */
    public static void jsApp2H5_sendMsg(QXWebView webView, JMessage jMessage) {
        if (webView == null) {
            return;
        }
        // This unwraps the custom view and reuses the WebView overload, which repeats the null
        // checks.
        jsApp2H5_sendMsg(webView.getWebView(), jMessage);
    }

    public static void jsApp2H5_DialogBtnClick(WebView webView, String cc, String str) {
        if (webView == null || TextUtils.isEmpty(cc) || str == null) {
            return;
        }
        // This calls a page function chosen by name. For a callback named onOk and str 1, the
        // script is javascript:onOk(1). str is inserted without quotes.
        String js = "javascript:" + cc + "(" + str + ")";
        exeJavaScript(webView, js);
    }

    public WebView getWebView() {
        // This returns null when no view was set or when the view has been garbage-collected.
        return qxWebViewWeakReference == null ? null : qxWebViewWeakReference.get();
    }

    public void jsApp2H5_sendLiveInfo() {
        if (getWebView() == null) {
            return;
        }
        // The room comes from the shared live-room state. Without a room or room info, nothing is
        // sent.
        LiveRoomInfoItem entity = LiveRoomState.getInstance().getRoomItem();
        if (entity == null || entity.getRoomInfo() == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roomId", entity.getRoomInfo().getRoomId());
            // The JSON is wrapped in single quotes, so the page callback receives a string such as
            // '{"roomId":"123"}' that it must parse itself.
            String js = "javascript:QXJSLiveInfoCallBack" + " (" + "'" + jsonObject.toString() + "'"
                    + ")";
            exeJavaScript(getWebView(), js);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    public void setWebView(WebView webView) {
        if (webView == null) {
            qxWebViewWeakReference = null;
        }
        qxWebViewWeakReference = new WeakReference<WebView>(webView);
    }
}
