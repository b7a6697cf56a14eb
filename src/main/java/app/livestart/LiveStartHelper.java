/*
 * Checks on the server whether the signed-in user may start a live broadcast, then asks for camera
 * and microphone access. checkLimit sends one checkLimitUnited(1) request through Retrofit and
 * turns the reply into exactly one outcome: onAllowed on the caller's listener, a warning, an
 * anchor-certification dialog, an error, or silence when the reply is incomplete. The
 * limitCheckIdle flag is shared across calls so that overlapping requests are dropped.
 * requestPermissions saves which permissions were missing before the prompt, and its callbacks use
 * that to send "agree" tracking events. Callers get one shared instance through getInstance.
 */
package app.livestart;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.ishow.beans.CommonAlertAction;
import com.iqiyi.ishow.beans.UserLimitUnited;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.AlertActionDialog;
import com.iqiyi.melmetor.R;

import app.action.ActionRouter;
import app.config2.UserSession;
import app.net2.ApiHolder;
import app.permission.PermissionHelper;
import tracking.EventTracker;
import app.util4.ToastHelper;

import outcome.ApiResponse;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveStartHelper {
    /**
     * The single shared instance, created lazily; volatile so that the unlocked first read in
     * getInstance sees a fully built object.
     */
    public volatile static LiveStartHelper instance;

    /**
     * True while no limit request is in flight. It is cleared just before enqueue and set back in
     * both Retrofit callbacks; while it is false, checkLimit returns at once.
     */
    public boolean limitCheckIdle = true;
    /**
     * Whether camera access was already granted before the current permission prompt. It is set
     * back to true on every requestPermissions call and read in the callbacks to decide on "agree"
     * events.
     */
    public boolean cameraAllowed = true;
    public boolean micAllowed = true;

    public interface OnCheckListener {

        void onSuccess();
    }

    public interface LiveRequestListener {

        void onAllowed(UserLimitUnited.LimitAction live, boolean isAudioLiveLimit);

        void onWarning(String message);

        void onError(String message);
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from building two instances.
     */
    public static LiveStartHelper getInstance() {
        if (instance == null) {
            synchronized (LiveStartHelper.class) {
                if (instance == null) {
                    instance = new LiveStartHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The listener is checked only after the busy check, so a call made while a request is in
     * flight returns quietly even with a null listener.
     */
    public void checkLimit(final Context context, LiveRequestListener liveRequestListener) {
        if (!limitCheckIdle) {
            return;
        }

        Objects.requireNonNull(liveRequestListener, "liveRequestListener can not be null.");
        // With no user id, only a toast is shown and no request is sent, so limitCheckIdle stays
        // true.
        if (TextUtils.isEmpty(UserSession.getUserId())) {// 未登录
            ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, "未登录，请先登录");
            return;
        }

        // Cleared before the request goes out, so repeated taps during the round trip do not send
        // duplicate requests.
        limitCheckIdle = false;
        ApiHolder.getInstance().getApi(QXApi.class)
                .checkLimitUnited(1)
                .enqueue(new Callback<ApiResponse<UserLimitUnited>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<UserLimitUnited>> call, Throwable t) {
                        limitCheckIdle = true;
                        ToastHelper.showText("网络请求失败了");
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<UserLimitUnited>> call, Response<ApiResponse<UserLimitUnited>> response) {
                        limitCheckIdle = true;
                        // A null body, an unsuccessful result or missing data ends the call
                        // without notifying the listener.
                        if (response.body() == null || !response.body().isSuccessful() || response.body().getData() == null) {
                            return;
                        }

                        UserLimitUnited limitUnited = response.body().getData();
                        // Both the common and live sections are required; if either is missing,
                        // nothing is reported.
                        if (limitUnited.common == null || limitUnited.live == null) {
                            return;
                        }
                        // The anchor type is stored only when it is non-blank, so an empty value
                        // never overwrites a saved one.
                        if (!StringUtils.isBlank(limitUnited.live.anchor_type)) {
                            UserSession.setAnchorType2(limitUnited.live.anchor_type);
                        }
                        // has_limit is tested before the code. Example: live.has_limit 1 and
                        // common.has_limit 1 gives onAllowed; common.has_limit 0 gives only the
                        // common toast. The audio flag is true only when audioLink exists and its
                        // has_limit is 1.
                        if (limitUnited.live.has_limit == 1) {
                            if (checkCommonLimit(limitUnited)) {
                                liveRequestListener.onAllowed(limitUnited.live,
                                        limitUnited.audioLink != null && 1 == limitUnited.audioLink.has_limit);
                            }
                        } else if ("E00001".equals(limitUnited.live.code)) {
                            // An empty toast text means the warning code produces no callback at
                            // all.
                            if (!TextUtils.isEmpty(limitUnited.live.toast)) {
                                liveRequestListener.onWarning(limitUnited.live.toast);
                            }
                        } else if ("E00003".equals(limitUnited.live.code)) {
                            if (!StringUtils.isBlank(limitUnited.live.actionType)) {
                                // The dialog needs a FragmentManager, so any other kind of context
                                // shows nothing for this code.
                                if (context instanceof FragmentActivity) {
                                    showCertDialog((FragmentActivity) context, limitUnited.live.actionType);
                                }
                            }
                        } else {
                            // Any other code, including null, is reported as an error with a fixed
                            // message.
                            liveRequestListener.onError("网络请求失败了");
                        }
                    }
                });
    }

    /**
     * The first action is built without a click handler. The second one routes the server-given
     * actionType through openCertPage.
     */
    public final void showCertDialog(FragmentActivity activity, String actionType) {
        new AlertActionDialog.Builder()
                .setContent("需要成为主播才能开启直播哦，\n是否立即申请成为主播？")
                .setCancelable(true)
                .addAction(new CommonAlertAction.Action("暂时不了")
                                .setTextColor(Color.parseColor("#333333"))
                                .setTextSize(16)
                ).addAction(new CommonAlertAction.Action("立即申请", v -> openCertPage(actionType, v))
                        .setTextSize(16)
        ).show3(activity.getSupportFragmentManager(), "CommonCertDialog");
    }

    /**
     * The clicked view's context is used for routing, so no activity reference has to be kept.
     */
    public static void openCertPage(String actionType, View v) {
        ActionRouter.getInstance().handleAction(v.getContext(), actionType);
    }

    /**
     * Returns true when there is nothing to check (a null result or no common section). It returns
     * false only when common.has_limit is exactly 0, showing its toast if there is one; values
     * such as 1 or 2 pass.
     */
    public boolean checkCommonLimit(UserLimitUnited limitUnited) {
        if (limitUnited == null || limitUnited.common == null) {
            return true;
        }
        if (limitUnited.common.has_limit == 0) {
            // 没有直播权限
            if (!TextUtils.isEmpty(limitUnited.common.toast)) {
                ToastHelper.showText(limitUnited.common.toast);
            }
            return false;
        }
        return true;
    }


    /**
     * Rejects a null listener before any permission work; requestPermissions itself does not do
     * this check.
     */
    public void checkPermissions(FragmentActivity activity, OnCheckListener onCheckListener) {
        Objects.requireNonNull(onCheckListener, "onCheckListener can not be null.");

        requestPermissions(activity, onCheckListener);
    }


    public final void requestPermissions(FragmentActivity activity, OnCheckListener onCheckListener) {
        // Both flags are reset on every call, so a false left over from an earlier prompt does not
        // cause extra "agree" events.
        cameraAllowed = true;
        micAllowed = true;
        // A show event is tracked only for a permission that is not yet granted, meaning one the
        // prompt will actually ask for.
        if (!PermissionHelper.isGranted(activity, Manifest.permission.CAMERA)) {
            cameraAllowed = false;
            EventTracker.trackShow("broadcasting", "qishow_cam_contract");
        }
        if (!PermissionHelper.isGranted(activity, Manifest.permission.RECORD_AUDIO)) {
            micAllowed = false;
            EventTracker.trackShow("broadcasting", "qishow_mic_contract");
        }
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        // Both permissions are asked for in one request, with a reason string; which callback runs
        // decides whether the listener fires.
        PermissionHelper.requestWithReason(activity, permissions,
                StringUtils.getStringSafe(activity, R.string.perm_tips_living),
                new PermissionHelper.PermissionCallback() {

                    @Override
                    public void permissionGranted() {
                        // requestPermissions is public and can be called directly, so the listener
                        // may be null here. Success is reported before tracking.
                        if (onCheckListener != null) {
                            onCheckListener.onSuccess();
                        }
                        // An "agree" event is sent only for a permission that was missing before
                        // the prompt, since one granted earlier was never asked for.
                        if (!cameraAllowed) {
                            EventTracker.trackClick("broadcasting", "qishow_cam_contract", "agree");
                        }
                        if (!micAllowed) {
                            EventTracker.trackClick("broadcasting", "qishow_mic_contract", "agree");
                        }

                    }

                    @Override
                    public void permissionRefused() {
                        // After a refusal, each permission is checked again. Example: camera newly
                        // granted and microphone denied sends only the camera "agree". The
                        // listener is never called on this path.
                        if (PermissionHelper.isGranted(activity, Manifest.permission.CAMERA) && !cameraAllowed) {
                            EventTracker.trackClick("broadcasting", "qishow_cam_contract", "agree");
                        }
                        if (PermissionHelper.isGranted(activity, Manifest.permission.RECORD_AUDIO) && !micAllowed) {
                            EventTracker.trackClick("broadcasting", "qishow_mic_contract", "agree");
                        }
                    }
                });
    }
}
