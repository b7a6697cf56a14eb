/*
 * Carries out the app-side actions that page JavaScript requests: login, charge, navigation to
 * rooms, home or web pages, full-screen web dialogs, confirm dialogs and broadcasts to every page.
 * A single shared instance is reached through getInstance and created lazily by the nested holder
 * class. Callers run these methods on the UI thread, and most of them fall back to the current
 * context from AlertManager when the given context is null. DoQXNative is the general dispatcher:
 * it parses a JSON action and either broadcasts it, shows a confirm dialog whose buttons call back
 * into the page, or hands it to ActionRouter.
 */
package com.iqiyi.ishow.web.js;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.bean.WebLoadParam;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.ConfirmDialog;
import com.iqiyi.ishow.web.QXBaseWebDialog;
import com.iqiyi.ishow.web.config.Const;
import com.iqiyi.ishow.web.core.QXWebMsgManger;
import com.iqiyi.ishow.web.model.MessageBuilder;

import java.lang.ref.WeakReference;

import app.action.ActionRouter;
import app.alert.AlertManager;
import app.config6.RuntimeUtils;
import app.log10.Logger2;
import app.notify.NotificationCenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;

public class QXJsAction {
    private static Context getContext(Context context) {
        // This returns the given context when it is non-null and otherwise the current one from
        // AlertManager, which may itself be null.
        return context == null ? AlertManager.getCurrentContext() : context;
    }

    /**
     * The given context is preferred if it is a FragmentActivity, then the current context. A null
     * result means no dialog can be shown.
     */
    private FragmentManager getFragmentManager(Context context) {
        if (context != null && context instanceof FragmentActivity) {
            return ((FragmentActivity) context).getSupportFragmentManager();
        }

        Context current = AlertManager.getCurrentContext();
        if (current != null && current instanceof FragmentActivity) {
            return ((FragmentActivity) current).getSupportFragmentManager();
        }
        return null;
    }

    public static QXJsAction getInstance() {
        return LazyHolder.sInstance;
    }

    public void DoQXCharge(Context context) {
        Context actualContext = getContext(context);
        // The caller's context is replaced by the current one only when it is null. The other
        // arguments are fixed defaults.
        ServiceConfig.getInstance().getAuxSource()
                .toChargePage(actualContext, null, false, "", "", "");
    }

    public void DoQXGoChatRoom(Context context, String roomId, String anchorId) {
        // The context parameter is not used. The decision depends only on the current foreground
        // context.
        Context current = AlertManager.getCurrentContext();
        if (current != null && current instanceof LiveRoomVerticalActivity) {
            // When a live room is already on screen, observers are notified with the room and
            // anchor ids instead of opening a new room activity.
            NotificationCenter.getInstance()
                    .notifyObservers(2353, roomId, anchorId);
        } else {
            LiveRoomIntent intent = new LiveRoomIntent(roomId, anchorId, null,
                    "3000027");
            QXRoute.toLiveRoomActivity(current, intent);
        }
    }

    public void DoQXGoHomePage(Context context) {
        // The calling activity is finished after the main screen is started, so the web page does
        // not stay on the back stack.
        QXRoute.toMainActivity(context, null);
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }

    }

    public void DoQXLogin(Context context) {
        Context actualContext = getContext(context);
        ServiceConfig.getInstance().getAuxSource().toLogin(actualContext);
    }

    public void DoQXNative(Context context, String action, WebView webView) {
        Context actualContext = context;
        Logger2.logOff(QXJsAction.class.getSimpleName(),
                "##DoQXNative##context=" + context + ",action=" + action + ",webView.getUrl=" + (webView != null ? webView.getUrl() : null));
        try {


            // A malformed action, or one with no actionType, throws JSONException. The catch below
            // only prints it, so nothing is routed or broadcast.
            JSONObject jsonOb = new JSONObject(action);
            String actionType = jsonOb.getString("actionType");
            int type = StringUtils.toIntOrDefault(actionType, 0);
            // negative action types are broadcast to every web view
            if (type < 0) {
                // The whole original JSON string is broadcast, not only its type. For example,
                // actionType "-1" gives -1 < 0, so the action goes to every page.
                broadcastActionToAllWeb(action);
                return;
            }
            // The confirm dialog needs a WebView, because its buttons reply to the page. Without
            // one, action 60028 falls through to ActionRouter.
            if (webView != null && "60028".equals(actionType)) {

                // getJSONArray throws if btns is missing, so only an empty array reaches the early
                // return.
                JSONArray btns = jsonOb.getJSONArray("btns");
                String msg = jsonOb.getString("msg");
                if (btns == null || btns.length() < 1) {
                    return;
                }
                final String cc = btns.getJSONObject(0).getString("callback");
                final String ext = btns.getJSONObject(0).getString("ext");
                // This uses the raw context without the AlertManager fallback.
                final Dialog dialog = new ConfirmDialog(actualContext);
                ((ConfirmDialog) dialog).setTitle(msg);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                ((ConfirmDialog) dialog).setOkTextValue(btns.getJSONObject(0).getString("btn"));
                ((ConfirmDialog) dialog).setOkListener(new ConfirmDialog.OkListener() {
                    @Override
                    public void onOkBtnClicked() {
                        // This calls the page function named by the button's callback, with ext as
                        // its unquoted argument, and then closes the dialog.
                        QXApp2JsImpl.jsApp2H5_DialogBtnClick(webView, cc, ext);
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    }
                });
                // A second button, if present, relabels and rewires the cancel view. Buttons after
                // the second are ignored.
                if (btns.length() > 1) {
                    final String cc1 = btns.getJSONObject(1).getString("callback");
                    final String ext1 = btns.getJSONObject(1).getString("ext");
                    ((ConfirmDialog) dialog).getCancelView().setText(btns.getJSONObject(1).getString("btn"));
                    ((ConfirmDialog) dialog).getCancelView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QXApp2JsImpl.jsApp2H5_DialogBtnClick(webView, cc1, ext1);
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        }
                    });
                }
                dialog.show();
                return;

            }
            // Any non-negative action type other than the 60028 dialog case is handed to the app's
            // general action router.
            ActionRouter.route(actualContext, action, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void DoQXOpenInternalUrl(Context context, int type, String url) {
        // Type 1 opens a scheme page and works only in debug builds. Any other type opens the url
        // in the in-app web screen.
        if (1 == type) {
            if (!RuntimeUtils.getDebugBuild()) {
                return;
            }
            Context current = AlertManager.getCurrentContext();
            LiveRoomInfoItem info = LiveRoomState.getInstance().getRoomItem();
            String url2open = "melmetor://com.iqiyi.melmetor/page/1?from=pluginlive&qdsource=plugin";
            // The second page, with room_id and user_id appended, is used only when the foreground
            // activity is a live room and room and anchor info are both present.
            if (current != null && current instanceof LiveRoomVerticalActivity && info != null && info.getRoomInfo() != null && info.getAnchorInfo() != null) {
                url2open = "melmetor://com.iqiyi.qixu/page/2?from=pluginlive&qdsource=plugin";
                url2open = StringUtils.appendQueryParam(url2open, "room_id", info.getRoomInfo().getRoomId());
                url2open = StringUtils.appendQueryParam(url2open, "user_id", info.getAnchorInfo().getUserId());
            }
            ServiceConfig.getInstance().getAuxSource().openSchemeUrl(
                    new WeakReference<Context>(getContext(context)),
                    url2open);
        } else {
            WebIntent intent = new WebIntent(url);
            QXRoute.toInnerWebActivity(getContext(context), intent);
        }
    }

    public void DoQXOpenNewWeb(Context context, String redirectUrl) {
        WebIntent intent = new WebIntent(redirectUrl);
        QXRoute.toInnerWebActivity(getContext(context), intent);
    }

    public void DoQXOpenSystemBrowser(Context context, String url) {
        // The context is passed unchanged, with no AlertManager fallback.
        QXRoute.toOutterWebActivity(context, url);
    }


    public void DoQXShowFullCoverWeb(Context context, String redirectUrl) {
        DoQXShowFullCoverWeb(context, redirectUrl, null, null);
    }

    public void DoQXShowFullCoverWeb(Context context, String redirectUrl,
                                     WebLoadParam webLoadParam, String cusTag) {
        // With no reachable FragmentActivity, the request is dropped silently.
        FragmentManager fragmentManager = getFragmentManager(context);
        if (fragmentManager == null) {
            return;
        }
        QXBaseWebDialog
                .Builder builder = new QXBaseWebDialog.Builder().setUrl(redirectUrl)
                .setWebLoadParam(webLoadParam);
        // A null tag defaults to the dialog's class name.
        builder.build().show(fragmentManager,
                cusTag == null ? QXBaseWebDialog.class.getSimpleName() : cusTag);
    }

    public void showPendantAnim(String url) {
        NotificationCenter.getInstance()
                .notifyObservers(2231, url);
    }

    public void broadcastActionToAllWeb(String action) {
        // The default sub action 70004 is the same value that QXApp2JsImpl.feedApp2WebMsg sends to
        // the page's emitBroadcast.
        broadcastActionToAllWeb(action, "70004");
    }

    /**
     * 发送消息到所有H5
     */
    public void broadcastActionToAllWeb(String action, String subAction) {
        QXWebMsgManger.getInstance().updatePendant(MessageBuilder.newBuilder()
                        .msgType(Const.DEFAULT_MSG_TO_ALL_WEB)
                        .content(action)
                        .create(), subAction,
                Const.PENDANT_CONTAINER_FROM_H5);
    }

    public static class LazyHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is created
         * once, lazily, with class-initialization thread safety.
         */
        private static final QXJsAction sInstance = new QXJsAction();

        private LazyHolder() {
        }
    }
}
