/*
 * Starts the user's own live broadcast from a host screen. startLive checks for a test build, an
 * ongoing call and the network, then hands its listener to LiveStartHelper.checkLimit. onAllowed
 * requests permissions and then calls handleLimitAction, which branches on live.status: it goes
 * straight to resource loading, shows an upgrade dialog that can still go on to the live start, or
 * shows an error toast. Resource loading ends in LiveStartCallback, which calls launchLiveActivity
 * to open the live screen. roomId, liveId and fromType are set through the setters and are used
 * only when fromType is "mic_anchor_pulled_in".
 */
package app.livestart;

import network.NetworkUtils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.beans.UserLimitUnited;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveShowIntent;
import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.AppUpgradeDialog;
import com.iqiyi.ishow.view.ConfirmDialog;
import com.iqiyi.melmetor.R;
import com.iqiyi.qixiu.live.LiveShowActivity;
import com.iqiyi.melmetor.ui.activity.MainActivity2;
import com.iqiyi.melmetor.update.UpdateService;

import app.config6.RuntimeUtils;
import app.obvonix.ObvonixResourceLoader;
import app.recording.StartRecordingDialog;
import app.util4.AppUtils;
import app.util4.ToastHelper;
import notification.LiveNoticeBar;
import ui.dialog3.CommonTipDialog;

import app.analytics.Analytics;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class LiveStarter {

    /**
     * The host screen, used for dialogs, permission checks and the launch intent; the listener's
     * callbacks return early when it is null.
     */
    public FragmentActivity activity;
    /**
     * Created on the first offline attempt and reused after that.
     */
    public LiveNoticeBar networkTip;
    public String roomId;
    public String liveId;
    /**
     * Only "mic_anchor_pulled_in" is tested for. It makes the launch carry roomId and liveId, and
     * it lets restartIfMicPulled start again.
     */
    public String fromType;
    public LiveStartHelper.LiveRequestListener listener = new LiveStartHelper.LiveRequestListener() {
        @Override
        public void onAllowed(UserLimitUnited.LimitAction live, boolean isAudioLiveLimit) {
            // Permissions are asked for only after the server allows the start; the limit action
            // is handled only if the permission request calls onSuccess.
            LiveStartHelper.getInstance().checkPermissions(activity, () -> continueHandle(live, isAudioLiveLimit));
        }

        private void continueHandle(UserLimitUnited.LimitAction live, boolean isAudioLiveLimit) {
            if (activity == null) {
                return;
            }
            handleLimitAction(live, isAudioLiveLimit);
        }


        @Override
        public void onWarning(String message) {
            // Also skips the dialog when the static MainActivity2.destroyed flag is set.
            if (activity == null || MainActivity2.destroyed) {
                return;
            }
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setTitle(message);
            // The buttons are hidden, and the ok listener only dismisses the dialog.
            confirmDialog.setButtonsVisible(false);
            confirmDialog.setOkListener(() -> confirmDialog.dismiss());
            confirmDialog.show();
        }

        @Override
        public void onError(String message) {
            ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, message);
        }
    };

    public LiveStarter(FragmentActivity activity) {
        this.activity = activity;
    }

    public static void showStartRecord(FragmentManager supportFragmentManager) {
        StartRecordingDialog.newInstance().show(supportFragmentManager, "startRecord");
        Analytics.track("shtool");
    }

    /**
     * The guards run in order: a test build does nothing, an ongoing 1V1 call shows a tip, and
     * only then is the network checked.
     */
    public void startLive() {
        if (RuntimeUtils.getTestBuild()) {
            return;
        }
        if (QXRoute.is1V1Call) {
            new CommonTipDialog.CommonTipBuilder()
                    .setContent("当前正在通话中，无法进行手机开播")
                    .show(activity.getSupportFragmentManager());
            return;
        }

        // Online, the server limit check is started; offline, the notice bar shows a failure text
        // and hides itself.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            LiveStartHelper.getInstance().checkLimit(activity, listener);
        } else {
            if (networkTip == null && activity != null) {
                networkTip = new LiveNoticeBar(activity);
            }
            networkTip.setText("启动直播失败，请检查您的网络");
            networkTip.startAutoHide();
        }
    }

    /**
     * live.status 0 goes on to resource loading. Status 1 or 2 with a non-blank download_url shows
     * the upgrade dialog. Any other status, a blank URL or an exception falls through to the error
     * toast at the end.
     */
    public final void handleLimitAction(UserLimitUnited.LimitAction live, final boolean isAudioLiveLimit) {
        if (live == null) {
            ToastHelper.showLayoutResMessage(R.layout.qiyi_toast_style,
                    R.string.msg_load_error);
            return;
        }

        try {
            if (live.status == 0) {
                showLiveConfirm(live, isAudioLiveLimit);
                return;
            }
            if ((live.status == 2 || live.status == 1) && !StringUtils.isBlank(live.download_url)) {
                // The second argument is true only for status 1; status 2 passes false.
                AppUpgradeDialog dialog = new AppUpgradeDialog(activity, live.status == 1, live.description);
                // Back and outside touches cannot close the dialog, so the user must choose one of
                // its actions.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setListener(new AppUpgradeDialog.UpgradeActionListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm and forced update do the same thing: a toast, then a permission
                        // check and a download of download_url.
                        Toast.makeText(activity,
                                R.string.app_upgrade_downloading, Toast.LENGTH_SHORT)
                                .show();
                        UpdateService.checkPermissionAndDownload(activity,
                                live.download_url);
                    }

                    @Override
                    public void onForceUpdate() {
                        Toast.makeText(activity,
                                R.string.app_upgrade_downloading, Toast.LENGTH_SHORT)
                                .show();
                        UpdateService.checkPermissionAndDownload(activity,
                                live.download_url);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the upgrade carries on with the live start, just as status 0
                        // does.
                        showLiveConfirm(live, isAudioLiveLimit);
                    }
                });
                dialog.show();
                return;
            }
        } catch (Exception e) {
            // The exception is printed, and the error toast below is then shown.
            e.printStackTrace();
        }
        ToastHelper.showLayoutResMessage(R.layout.qiyi_toast_style,
                R.string.msg_load_error);
    }


    /**
     * Restarts the whole start flow only when this starter was set up for the pulled-in case.
     */
    public void restartIfMicPulled() {
        if (TextUtils.equals(fromType, "mic_anchor_pulled_in")) {
            startLive();
        }
    }

    /**
     * 开播前资源加载，并进入直播间
     *
     * @param live               开播信息实体
     * @param isAudioLiveLimited 是否被限制纯音频开播
     */
    public void showLiveConfirm(final UserLimitUnited.LimitAction live, final boolean isAudioLiveLimited) {
        // A new loader is made on each call; when it reports onLoaded, the callback calls
        // launchLiveActivity with the same action and flag.
        ObvonixResourceLoader mLoader = new ObvonixResourceLoader(activity);
        mLoader.fetchResourceConfigs();
        mLoader.setListener(new LiveStartCallback(this, live, isAudioLiveLimited));
    }

    public final void launchLiveActivity(UserLimitUnited.LimitAction live, boolean isAudioLiveLimited) {
        Intent intent = new Intent(activity, LiveShowActivity.class);
        LiveShowIntent liveShowIntent = new LiveShowIntent();
        // Room id, live id and from type go into the intent only in the pulled-in case.
        if (TextUtils.equals(fromType, "mic_anchor_pulled_in")) {
            liveShowIntent.setRoom_id(roomId);
            liveShowIntent.setFrom_type("mic_anchor_pulled_in");
            liveShowIntent.setLive_id(liveId);
        }
        // A null action gives an empty popup message.
        liveShowIntent.setPopUpMsg(live != null ? live.popup_message : "");
        liveShowIntent.setAudioLiveLimit(isAudioLiveLimited);
        // All launch parameters travel as one JSON string in the "json_param" extra.
        intent.putExtra("json_param", AppUtils.gson.toJson(liveShowIntent));
        // REORDER_TO_FRONT brings an existing LiveShowActivity in the task to the front instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        // The current room screen is closed only in the pulled-in case and only when the host is
        // LiveRoomVerticalActivity.
        if (TextUtils.equals(fromType, "mic_anchor_pulled_in") && activity instanceof LiveRoomVerticalActivity) {
            activity.finish();
        }
    }

    /**
     * The setters must be called before startLive for the pulled-in values to reach
     * launchLiveActivity.
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

}
