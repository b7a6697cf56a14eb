/*
 * Turns an action string into navigation. The static route parses the string with QXRouteUtils,
 * offers it to RouteJumpHandler first and otherwise starts the Activity that the parsed jump
 * names, then reports whether either path worked. One ActionRouter, held by InstanceHolder,
 * registers itself with AlertManager as its AlertCallback, so alerts raised through AlertManager
 * are drawn by QXActionAlert here. The instance's handleAction checks its input, logs it and calls
 * route, and the one-line methods at the end are handleAction without a callback.
 */
package app.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.CommonAlertAction;
import com.iqiyi.ishow.core.aroute.QXActionAlert;
import com.iqiyi.ishow.core.aroute.QXRouteUtils;
import com.iqiyi.ishow.core.aroute.bean.RouteParam;
import com.iqiyi.ishow.utils.StringUtils;

import app.alert.AlertCallback;
import app.alert.AlertManager;
import app.log10.Logger2;
import app.net2.ApiHolder;
import app.route.RouteJumpHandler;
import app.util4.ToastHelper;

public class ActionRouter implements AlertCallback {
    /**
     * Each call runs in this order: beforeRoute, parse, copy p1 and the creative id into the
     * shared auth parameters, try the jump handler, fall back to an Activity, then afterRoute and
     * an optional finish. The return values of both callbacks are ignored. The result is true only
     * when a handler accepted the jump or startActivity returned without throwing.
     */
    public static boolean route(Context context, String action, ActionCallback2 callback) {
        if (callback != null) {
            callback.beforeRoute();
        }
        boolean routeSuccess = false;
        RouteParam param = QXRouteUtils.parseAction(action);
        // An action that fails to parse or carries no jump skips everything below: afterRoute is
        // not called, nothing is finished, and false is returned.
        if (param != null && param.getJump() != null) {

            // Only non-empty values are written, so an action without p1 or a creative id leaves
            // the values set by an earlier action in place.
            if (!TextUtils.isEmpty(param.getP1())) {
                ApiHolder.getInstance().getAuthParam().setP1(param.getP1());
            }
            if (!TextUtils.isEmpty(param.getCreativeid())) {
                ApiHolder.getInstance().getAuthParam().setCreativeId(param.getCreativeid());
            }

            try {
                // The handler is asked only when the jump has an action type. When the type is
                // empty or the handler declines, control falls through to the Activity lookup
                // below.
                if (!TextUtils.isEmpty(param.getJump().getActionType()) && RouteJumpHandler.dispatchJump(context, param)) {
                    AlertManager.showNotice(param.getSecondAction());
                    routeSuccess = true;
                } else {
                    String activityFullName = QXRouteUtils.getTargetActivity(context, param.getJump());
                    if (!TextUtils.isEmpty(activityFullName)) {
                        Intent intent = QXRouteUtils.getIntentByRouteParam(context, activityFullName, param);
                        if (intent != null) {
                            context.startActivity(intent);
                            routeSuccess = true;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from the handler, the notice or startActivity ends the attempt
                // with routeSuccess as it stood, so a throw before its assignment reports failure.
                e.printStackTrace();
            }

            // Runs after every parsed action, whether routing worked or not.
            if (callback != null) {
                callback.afterRoute(param);
            }
            // The current screen is closed only after a successful route, only when the action
            // asks for it, and only when the context is an Activity; an application context is
            // left alone.
            if (routeSuccess && param.isCloseCurrentActivity() && context instanceof Activity) {
                ((Activity) context).finish();
            }

        }
        return routeSuccess;
    }

    /**
     * Hooks around route. beforeRoute runs before parsing, even for actions that then fail to
     * parse, and afterRoute receives the parsed parameters; route never reads their boolean
     * results.
     */
    public interface ActionCallback2 {
        boolean beforeRoute();

        boolean afterRoute(RouteParam param);
    }

    /** ActionCallback2 under the name that the home cards use. */
    public interface ActionCallback extends ActionCallback2 {
    }

    /**
     * The public field instance below reads this holder, so initializing ActionRouter (for example
     * by calling the static route) already creates the instance and registers it with
     * AlertManager.
     */
    public static final class InstanceHolder {
        public static final ActionRouter instance = new ActionRouter();


        public static ActionRouter get() {
            return instance;
        }
    }

    /**
     * Every construction passes the new object to AlertManager.setCallback.
     */
    public ActionRouter() {
        AlertManager.setCallback(this);
    }

    /** The same instance, for the callers that read it as a field. */
    public static final ActionRouter instance = InstanceHolder.instance;

    public static ActionRouter getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Null arguments are ignored. If QXActionAlert throws, the alert's message is shown as a toast
     * instead, when it is not blank.
     */
    @Override
    public void showAlert(androidx.fragment.app.FragmentActivity fragmentManager, CommonAlertAction action) {
        if (fragmentManager == null || action == null) {
            return;
        }
        try {
            QXActionAlert.getInstance().showActionAlerts(fragmentManager, action);
        } catch (Exception e) {
            if (!StringUtils.isBlank(action.msg)) {
                ToastHelper.showText(action.msg);
            }
        }
    }

    @Override
    public void dismiss() {
        QXActionAlert.getInstance().dissmissActionAlerts();
    }

    @Override
    public boolean handleAction(Context context, String action) {
        return handleAction(context, action, null);
    }

    /**
     * A null context or an empty action returns false without logging or touching the callback;
     * otherwise the result is whatever route returns.
     */
    public boolean handleAction(Context context, String action, ActionCallback2 callback) {
        if (!TextUtils.isEmpty(action) && context != null) {
            Logger2.logOff("QXRouteUtils", "receive, action:" + action);
            return ActionRouter.route(context, action, callback);
        }
        return false;
    }

    // handleAction under the names that its callers use.

    public boolean route(Context context, String action) {
        return handleAction(context, action, null);
    }

    public boolean openAction(Context context, String action) {
        return handleAction(context, action, null);
    }

    public boolean handleActionJson(Context context, String action) {
        return handleAction(context, action, null);
    }

    public boolean openPage(Context context, String action) {
        return handleAction(context, action, null);
    }

    public boolean open(Context context, String action) {
        return handleAction(context, action, null);
    }

    public boolean startAction(Context context, String action) {
        return handleAction(context, action, null);
    }

    public boolean routeUrl(Context context, String action) {
        return handleAction(context, action, null);
    }

    public boolean dispatch(Context context, String action) {
        return handleAction(context, action, null);
    }

    public boolean execute(Context context, String action) {
        return handleAction(context, action, null);
    }

    public boolean navigate(Context context, String action) {
        return handleAction(context, action, null);
    }

    public boolean routeAction(Context context, String action) {
        return handleAction(context, action, null);
    }
}
