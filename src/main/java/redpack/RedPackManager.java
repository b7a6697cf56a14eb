package redpack;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.ishow.beans.LoginRewardBean;
import com.iqiyi.ishow.liveroom.R;

import java.util.Map;

import action.ActionHandler;
import outcome.ApiResponse;

/**
 * The daily login reward red pack of the home and short video pages: loads the reward, places its
 * view, and opens its alert action. The pages keep the day it was last shown.
 */
public final class RedPackManager {

    /** A show that waits for the page to be visible with a signed-in user. */
    public static boolean pendingShow;
    /** Set by a caller that wants the pack whether or not the user is signed in. */
    public static boolean forceShow;

    /** The answer of a reward load (onSuccess/onReward and onFailure/onError name the same answers). */
    public interface RedPackCallback {
        default void onSuccess(LoginRewardBean bean) {
            onReward(bean);
        }

        default void onReward(LoginRewardBean bean) {
        }

        default void onFailure(ApiResponse<LoginRewardBean> error) {
            onError(error);
        }

        default void onError(ApiResponse<LoginRewardBean> error) {
        }
    }

    private RedPackManager() {
    }

    /** A pack shows only over a live page. */
    public static boolean canShow(Context context) {
        return context != null;
    }

    /**
     * Loads the signed-in user's login reward. The app names no service that hands out login
     * rewards, so the load fails and no pack shows.
     */
    public static void loadReward(RedPackCallback callback) {
        pendingShow = false;
        if (callback != null) {
            callback.onFailure(null);
        }
    }

    public static void fetchRedPack(RedPackCallback callback) {
        loadReward(callback);
    }

    /**
     * Puts a pack for bean over parent (a RelativeLayout page), in place of old; null when there
     * is no page or no reward.
     */
    public static RedPackView buildRedPackView(ViewGroup parent, LoginRewardBean bean, RedPackView old) {
        if (old != null) {
            old.dismiss();
        }
        if (parent == null || bean == null) {
            return null;
        }
        RedPackView view = new RedPackView(parent.getContext());
        view.bind(bean);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parent.addView(view, params);
        return view;
    }

    public static RedPackView createRedPackView(ViewGroup parent, LoginRewardBean bean, RedPackView old) {
        return buildRedPackView(parent, bean, old);
    }

    /** Shows or hides the page's red pack entry (its pendant). */
    public static void setRedPackVisible(View rootView, boolean visible) {
        View entry = rootView == null ? null : rootView.findViewById(R.id.redpack_pendant);
        if (entry != null) {
            entry.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void handleAlert(Activity activity, Map<String, String> alertAction) {
        if (activity != null) {
            ActionHandler.handle(activity, alertAction);
        }
    }

    public static void openAlertAction(Activity activity, Map<String, String> alertAction) {
        handleAlert(activity, alertAction);
    }
}
