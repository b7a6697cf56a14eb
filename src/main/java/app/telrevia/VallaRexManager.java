/*
 * Coordinates the mic-link overlay in a live room. It places a top-layer view over the video from
 * a layout entry in config, shows a follow button for the linked user, and hands audience link
 * payloads to an AudienceLinkController. It also runs the AudienceLinkEngine that joins the link's
 * media room. Room data arrives through setRoomInfoItem() and onVallaRexStateChanged(), and push
 * messages arrive through onLianmaiMessage(), which lays out the view on "merged" and tears down
 * the layer and engine on "stop" or "fail". The layer is laid out only when the display is no
 * wider than it is tall; onPause() releases the engine and onResume() hides the layer.
 */
package app.telrevia;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.net2.ApiHolder;
import audience.link.AudienceLinkEngine;
import app.base2.CommonShowDialog;
import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import compat.ColorCompat;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.device4.DeviceUtils;
import app.follow2.FollowRequests;
import app.log10.Logger2;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.player.model.PlayerConfig;
import app.liveroom.mic.ProfileAnchorCardDialog;
import app.util4.ToastHelper;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.VallaRexExtBean;
import com.iqiyi.ishow.beans.Status;
import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.beans.chat.ChatMessageAudienceLinkPushSteam;
import com.iqiyi.ishow.beans.chat.LianmaiPrivateResponse;
import com.iqiyi.ishow.beans.chat.LianmaiPublic;
import com.iqiyi.ishow.config.CloudConf;
import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.Map;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sensor.SensorReporter;

public class VallaRexManager {
    public final String TAG = "VallaRexManager";
    public FragmentActivity activity;
    public LiveRoomInfoItem roomInfoItem;

    /**
     * Passed as the last argument of notification 2353 when the anchor overlay is tapped.
     */
    public final String vallaRexType = "mic_link";
    /**
     * Created by showAudienceController() as a non-host controller and reused afterwards; stays
     * null until then.
     */
    public AudienceLinkController audienceController;

    // 观众连麦流程
    public AudienceLinkEngine engine;

    /**
     * activity is assigned before setRoomInfoItem() because layout reads it, so a room already in
     * a link is laid out right away.
     */
    public VallaRexManager(FragmentActivity activity, LiveRoomInfoItem roomInfoItem) {
        this.activity = activity;
        setRoomInfoItem(roomInfoItem);
    }

    public final void hideAudienceController() {
        if (audienceController != null) {
            audienceController.hide();
        }
    }

    /**
     * Hides both the audience info view and the whole overlay; a later layoutVallaRexView() makes
     * the overlay visible again.
     */
    public final void hideTopLayer() {
        hideAudienceController();
        View layout = activity.findViewById(R.id.vallarex_top_layer);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Decides whether the follow button shows. It stays hidden when there is no link info or the
     * linked party's role is "user"; otherwise the server is asked for the follow status of that
     * user id.
     */
    public final void checkAttentionStatus() {
        if (roomInfoItem == null || roomInfoItem.getRoomInfo() == null
                || roomInfoItem.getRoomInfo().getVallaRexInfo() == null) {
            updateAttentionButton(false);
            return;
        }

        if (TextUtils.equals("user", roomInfoItem.getRoomInfo().getVallaRexInfo().role)) {
            updateAttentionButton(false);
            return;
        }

        ApiHolder.getInstance().getService(QXApi.class).isAttetionFansStatus(roomInfoItem.getRoomInfo().getVallaRexInfo().user_id).enqueue(new Callback<ApiResponse<Status>>() {
            @Override
            public void onResponse(Call<ApiResponse<Status>> call, Response<ApiResponse<Status>> response) {
                // No views are touched when no activity is held.
                if (getActivity() == null) {
                    return;
                }
                // A missing body or unsuccessful result shows the button, the same as a network
                // failure below.
                if (response == null || response.body() == null || !response.body().isSuccessful()) {
                    updateAttentionButton(true);
                    return;
                }

                // Status "0" shows the button; any other status hides it.
                if (TextUtils.equals("0", response.body().getData().status)) {
                    updateAttentionButton(true);
                } else {
                    updateAttentionButton(false);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Status>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                updateAttentionButton(true);
            }
        });
    }

    /**
     * Every check must pass: the room has enableAudienceLinkMic 1, the cloud config exists with
     * showButton 1, and the viewer's charm level reaches limitCharmLevel. For example, a limit of
     * 5 passes level 5 and rejects level 4.
     */
    public boolean isAudienceLinkEnabled() {
        if (LiveRoomState.getInstance().getRoomItem() == null) {
            return false;
        }
        if (1 != LiveRoomState.getInstance().getRoomItem().enableAudienceLinkMic) {
            return false;
        }
        if (ServiceConfig.getInstance().getDataSource() == null ||
                ServiceConfig.getInstance().getDataSource().getCloudConf() == null ||
                ServiceConfig.getInstance().getDataSource().getCloudConf().audienceLinkConfig == null ||
                1 != ServiceConfig.getInstance().getDataSource().getCloudConf().audienceLinkConfig.showButton) {
            return false;
        }
        CloudConf.AudienceLinkConfig config = ServiceConfig.getInstance().getDataSource().getCloudConf().audienceLinkConfig;
        int charmLevel = ServiceConfig.getInstance().getDataSource().getCharmLevel();
        return charmLevel >= config.limitCharmLevel;
    }

    public void onLianmaiMessage(Object response) {
        if (response instanceof LianmaiPrivateResponse) {
            // 私信消息
            LianmaiPrivateResponse resp = (LianmaiPrivateResponse) response;
            // Private messages without opInfo, or for a room other than the current one, are
            // dropped.
            if (resp.opInfo == null || !TextUtils.equals(resp.opInfo.roomId, LiveRoomState.getCurrentRoomId())) {
                return;
            }
            if (resp.opInfo != null) {
                // Only "prepare" is handled: it reports a sensor event and posts
                // onVallaRexPrepare(true), and the cast requires the activity to be a
                // LiveRoomVerticalActivity.
                if (TextUtils.equals("prepare", resp.opInfo.subType)) {
                    SensorReporter.reportVallarex("1", "100", resp.opInfo.mcuRoomId, "2");
                    AppHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            ((LiveRoomVerticalActivity) getActivity()).onVallaRexPrepare(true);
                        }
                    });
                }
            }
        } else if (response instanceof LianmaiPublic) {
            // 公共消息
            LianmaiPublic resp = (LianmaiPublic) response;
            // Public messages need a non-empty subtype and must match the current room id.
            if (resp.opInfo == null || TextUtils.isEmpty(resp.opInfo.subType)) {
                return;
            }
            if (!TextUtils.equals(resp.opInfo.roomId, LiveRoomState.getCurrentRoomId())) {
                return;
            }

            // enable_jump "0" hides the layer before the subtype is read, so a "merged" message
            // with that flag can still lay it out again below.
            if (resp.opInfo.ext != null && TextUtils.equals(resp.opInfo.ext.enable_jump, "0")) {
                hideTopLayer();
            }

            // Subtypes other than these three are ignored.
            switch (resp.opInfo.subType) {
                case "stop":
                case "fail":
                    hideTopLayer();
                    releaseEngine();
                    break;
                case "merged":
                    // Layout happens only when the display width does not exceed its height; in a
                    // wider display a "merged" message leaves the layer as it was.
                    if (DensityUtils.getDisplayWidth(activity) <= DensityUtils.getDisplayHeight(activity)) {
                        layoutVallaRexView(resp.opInfo.mobLayoutId, resp.opInfo.nickName, resp.opInfo.userId,
                                resp.opInfo.roomId, resp.opInfo.role, resp.opInfo.withRoomType);
                        checkAttentionStatus();
                        showAudienceController(resp.opInfo.ext);
                    }
                    break;
            }
        }
    }

    /**
     * Re-evaluates the overlay after a display change. It lays the layer out again for an active
     * link (getVallaRex "1" with info) in a display no wider than tall, and hides it when the
     * display is wider. Unlike setRoomInfoItem(), it does not refresh the follow button or the
     * audience controller.
     */
    public void onVallaRexStateChanged() {
        if (DensityUtils.getDisplayWidth(activity) <= DensityUtils.getDisplayHeight(activity)) {
            if ("1".equals(roomInfoItem.getRoomInfo().getVallaRex())
                    && roomInfoItem.getRoomInfo().getVallaRexInfo() != null) {
                layoutVallaRexView(roomInfoItem.getRoomInfo().getVallaRexInfo().mob_layout_id,
                        roomInfoItem.getRoomInfo().getVallaRexInfo().nick_name, roomInfoItem.getRoomInfo().getVallaRexInfo().user_id,
                        roomInfoItem.getRoomInfo().getVallaRexInfo().room_id, roomInfoItem.getRoomInfo().getVallaRexInfo().role,
                        roomInfoItem.getRoomInfo().getVallaRexInfo().room_type);
            }
        } else {
            hideTopLayer();
        }
    }

    /**
     * Leaving the screen drops the media connection; onResume() does not rebuild it, so only a
     * later startEngine() joins again.
     */
    public void onPause() {
        releaseEngine();
    }

    public void onResume() {
        hideTopLayer();
    }

    /**
     * Joins the media room named in the push payload. The engine and its listener are created once
     * and kept until releaseEngine(). A payload for another room, or a missing activity, is
     * ignored.
     */
    public void startEngine(ChatMessageAudienceLinkPushSteam.OpInfoBean opInfo) {
        if (opInfo == null || this.activity == null) {
            return;
        }
        if (!TextUtils.equals(opInfo.roomId, LiveRoomState.getCurrentRoomId())) {
            return;
        }

        if (engine == null) {
            engine = AudienceLinkEngine.Factory.getEngine(this.activity);
            engine.setListener(new AudienceLinkEngine.EngineListener() {
                @Override
                public void onStreamReady(boolean isHigh) {
                }

                @Override
                public void onError(int reasonCode, boolean isRemote) {
                    // Any engine error tears the engine down and shows the failure dialog, whose
                    // OK sends the stop request.
                    Logger2.logError(TAG, "*****onError reason = " + reasonCode);
                    releaseEngine();
                    showLinkFailedDialog();
                }

                @Override
                public void onFirstFrameRendered(int status) {
                    Logger2.logError(TAG, "*****onFirstFrameRendered streamType = " + status);
                }

                @Override
                public void onRoomPKStart() {
                    // Sets autoplay, notifies observers of event 2120 with true, stops the regular
                    // player and shows the forwarded video container.
                    LiveRoomState.getInstance().setAutoPlay(true);
                    NotificationCenter.getInstance().notifyObservers(2120, true);
                    if (getActivity() instanceof LiveRoomVerticalActivity) {
                        LiveRoomVerticalActivity liveRoomActivity = (LiveRoomVerticalActivity) getActivity();
                        if (liveRoomActivity.player != null) {
                            liveRoomActivity.player.stop();
                        }
                        View forwardVideoContainer = liveRoomActivity.findViewById(R.id.fl_forward_video_container);
                        if (forwardVideoContainer != null) {
                            forwardVideoContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onRoomPKEnd() {
                    Logger2.logError(TAG, "*****onRoomPKEnd");
                    LiveRoomState.getInstance().setAutoPlay(false);
                    NotificationCenter.getInstance().notifyObservers(2120, false);
                    if (getActivity() instanceof LiveRoomVerticalActivity) {
                        LiveRoomVerticalActivity liveRoomActivity = (LiveRoomVerticalActivity) getActivity();
                        // The player resumes with the stored session key, and the forwarded
                        // container hides only when such a key exists; without one, both stay as
                        // they were.
                        if (liveRoomActivity.player != null && !TextUtils.isEmpty(LiveRoomState.getInstance().getSessionKey())) {
                            liveRoomActivity.player.dispatch(new PlayerConfig(LiveRoomState.getInstance().getSessionKey()));
                            View forwardVideoContainer = liveRoomActivity.findViewById(R.id.fl_forward_video_container);
                            if (forwardVideoContainer != null) {
                                forwardVideoContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }
        Logger2.logError(TAG, "*****initEngine");
        // Each join starts with the forwarded container hidden; onRoomPKStart() shows it.
        if (getActivity() instanceof LiveRoomVerticalActivity) {
            View forwardVideoContainer = getActivity().findViewById(R.id.fl_forward_video_container);
            if (forwardVideoContainer != null) {
                forwardVideoContainer.setVisibility(View.GONE);
            }
        }
        engine.join(opInfo.mcuRoomId, opInfo.userToken, opInfo.mcuDnsUrl, opInfo.deviceId);
        Logger2.logError(TAG, "*****initEngine11");
    }

    /**
     * The listener is detached before release so its error handler, which itself calls
     * releaseEngine(), is no longer attached; nulling engine makes the next startEngine() build a
     * new one.
     */
    public final void releaseEngine() {
        if (engine != null) {
            engine.setListener(null);
            engine.release();
            engine = null;
        }
    }

    public void updateAttentionButton(boolean show) {
        // Nothing changes when roomInfoItem, its room info or mic-link info is missing, or for the
        // "user" role.
        if (roomInfoItem == null || roomInfoItem.getRoomInfo() == null
                || roomInfoItem.getRoomInfo().getVallaRexInfo() == null
                || TextUtils.equals("user", roomInfoItem.getRoomInfo().getVallaRexInfo().role)) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        // Views are looked up on each call, so nothing happens while the top layer or its follow
        // text is absent from the layout.
        View topLayer = getActivity().findViewById(R.id.vallarex_top_layer);
        if (topLayer == null) {
            return;
        }
        TextView focusView = topLayer.findViewById(R.id.vallarex_attent_tv);
        if (focusView == null) {
            return;
        }

        if (!show) {
            focusView.setVisibility(View.GONE);
        } else {
            focusView.setVisibility(View.VISIBLE);
            // Each time the button is shown, a fresh listener replaces the previous one.
            focusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out viewer is sent to login instead of following.
                    if (!ServiceConfig.getInstance().getDataSource().isLogin()) {
                        ServiceConfig.getInstance().getRouter().toLogin(getActivity());
                        return;
                    }

                    if (roomInfoItem.getRoomInfo().getVallaRexInfo() == null) {
                        return;
                    }
                    // 关注
                    FollowRequests.followUserSimple(roomInfoItem.getRoomInfo().getVallaRexInfo().user_id, 2, new ResponseCallback<FollowResultBean>() {
                        @Override
                        public void response(FollowResultBean response) {
                            if (getActivity() == null) {
                                return;
                            }
                            // A successful follow hides the button.
                            updateAttentionButton(false);
                        }
                    }, new ErrorCallback() {
                        @Override
                        public void error(Throwable error) {
                            if (getActivity() == null) {
                                return;
                            }
                            // A blank error message falls back to the stock follow-failed string;
                            // otherwise the server's message is shown.
                            if (StringUtils.isBlank(error.getMessage())) {
                                ToastHelper.showShortRes(R.string.friendship_create_failed);
                            } else {
                                ToastHelper.showText(error.getMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The controller is shared with onStopLinkRequested() and showLinkFailedDialog(), which do
     * nothing until a first call here creates it.
     */
    public final void showAudienceController(VallaRexExtBean ext) {
        if (audienceController == null) {
            audienceController = new AudienceLinkController(activity, false);
        }
        audienceController.update(ext);
    }

    public final void showLinkFailedDialog() {
        CommonShowDialog dialog = CommonShowDialog.obtainIfNotShowing();
        // When obtainIfNotShowing() returns null, no dialog is set up or shown.
        if (dialog == null) {
            return;
        }

        dialog.setTitle("语音连麦失败");
        dialog.hideButtons();
        dialog.setOkText("我知道了");
        dialog.setOkColor(ColorCompat.getColor(activity, R.color.app_text_secondary_color));
        dialog.setListener(new CommonShowDialog.DialogListener() {
            @Override
            public void onOk() {
                dialog.dismissAllowingStateLoss();
                // OK also asks the server to stop the link with the anchor's user id, but only
                // once a controller exists.
                if (audienceController != null) {
                    audienceController.stopAudienceLink2(LiveRoomState.getInstance().getAnchorUserId());
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.setNoTitle(true);
        // Not cancelable, so the viewer leaves the dialog only through OK.
        dialog.setCancelable(false);
        dialog.showAllowingStateLoss(activity.getSupportFragmentManager(), "CommonDialogFragment");
    }

    /**
     * Places and sizes the top layer from the config layout entry keyed by layoutId. Each value is
     * a string parsed as a float: width and height give the video aspect, left and top are margin
     * fractions, and wrelativeSize and hrelativeSize are size fractions of the screen.
     */
    public final void layoutVallaRexView(String layoutId, final String nickName, final String userId, final String roomId, final String role, final String videoType) {
        Map<String, Map<String, String>> layouts = ServiceConfig.getInstance().getDataSource().getVallaRexLayouts();

        if (layouts == null) {
            return;
        }
        Map<String, String> layout = layouts.get(layoutId);
        if (layout == null) {
            return;
        }
        // The layer stays as it is while the stored link info has enable_jump "0", even if a
        // layout exists.
        if (roomInfoItem != null && roomInfoItem.getRoomInfo() != null && roomInfoItem.getRoomInfo().getVallaRexInfo() != null
                && roomInfoItem.getRoomInfo().getVallaRexInfo().ext != null
                && TextUtils.equals(roomInfoItem.getRoomInfo().getVallaRexInfo().ext.enable_jump, "0")) {
            return;
        }
        String layoutWidth = layout.get("width");
        String layoutHeigh = layout.get("height");
        String layoutleft = layout.get("left");
        String layoutTop = layout.get("top");
        String layoutwRe = layout.get("wrelativeSize");
        String layouthRe = layout.get("hrelativeSize");

        View topLayoutView = activity.findViewById(R.id.vallarex_top_layer);
        // The layer becomes visible before its size is computed; the params are applied after all
        // branches.
        topLayoutView.setVisibility(View.VISIBLE);

        boolean isLand = false;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = true;
        }

        RelativeLayout.LayoutParams param = null;
        boolean isFull = false;
        // Full-screen rooms fit the video to the screen by comparing height-to-width ratios. For
        // example, take a 1080x2340 screen with no bars, both relative sizes 1, and a 9x16 layout:
        // the screen ratio is 2.17 and the video ratio 1.78. The height-bound branch then gives
        // height 2340, width 1316 and, with left 0, leftMargin -(1316-1080)/2 = -118, which
        // centres the overflow.
        if (roomInfoItem != null && roomInfoItem.getRoomInfo() != null && "1".equals(roomInfoItem.getRoomInfo().getIsFullScreen())) {
            isFull = true;
            param = new RelativeLayout.LayoutParams(0, 0);
            int screenHeight = DensityUtils.getScreenHeight() - DensityUtils.getNavigationBarHeight(activity) - DensityUtils.getStatusBarHeight(activity);
            float screenW2H = (DensityUtils.getScreenHeight() * Float.parseFloat(layouthRe)) / (DensityUtils.getScreenWidth() * Float.parseFloat(layoutwRe));
            float video_w2h = Float.parseFloat(layoutHeigh) / Float.parseFloat(layoutWidth);
            if (screenW2H > video_w2h) {
                int paramHeigh = (int) ((DensityUtils.getScreenHeight() - DensityUtils.getNavigationBarHeight(activity) - DensityUtils.getStatusBarHeight(activity)) * Float.parseFloat(layouthRe));
                param.height = paramHeigh;
                int paramWidth = (int) (paramHeigh / video_w2h);
                param.width = paramWidth;
                param.leftMargin = (int) ((int) (screenHeight / video_w2h) * Float.parseFloat(layoutleft) - (((int) (screenHeight / video_w2h) - DensityUtils.getScreenWidth()) / 2));
                param.topMargin = (int) ((screenHeight) * Float.parseFloat(layoutTop));
            } else if (screenW2H < video_w2h) {
                // Width-bound case: the width is a fraction of the screen width, the height
                // follows the video ratio, and the top margin subtracts half of the vertical
                // overflow.
                int paramWidth = (int) (DensityUtils.getScreenWidth() * Float.parseFloat(layoutwRe));
                param.height = (int) (paramWidth * video_w2h);
                param.width = paramWidth;
                param.leftMargin = (int) (DensityUtils.getScreenWidth() * Float.parseFloat(layoutleft));
                param.topMargin = (int) ((int) (DensityUtils.getScreenWidth() * video_w2h) * Float.parseFloat(layoutTop) - (((int) (DensityUtils.getScreenWidth() * video_w2h) - screenHeight) / 2));
            } else {
                param.leftMargin = (int) (DensityUtils.getScreenWidth() * Float.parseFloat(layoutleft));
                param.topMargin = (int) ((DensityUtils.getScreenHeight() - DensityUtils.getNavigationBarHeight(activity) - DensityUtils.getStatusBarHeight(activity)) * Float.parseFloat(layoutTop));
            }
        } else {
            // Outside full screen in landscape, the width scales getScreenHeight() by
            // wrelativeSize. For roles other than "user", the height is the screen width minus the
            // status bar, scaled by hrelativeSize; for "user", the height follows the video
            // aspect.
            if (isLand) {
                if (!TextUtils.equals("user", role)) {
                    param = new RelativeLayout.LayoutParams((int) (DensityUtils.getScreenHeight() * Float.parseFloat(layoutwRe)),
                            (int) ((DensityUtils.getScreenWidth() - DensityUtils.getStatusBarHeight(activity)) * Float.parseFloat(layouthRe)));
                } else {
                    param = new RelativeLayout.LayoutParams((int) (DensityUtils.getScreenHeight() * Float.parseFloat(layoutwRe)),
                            (int) ((DensityUtils.getScreenHeight() * (Float.parseFloat(layoutHeigh) / Float.parseFloat(layoutWidth))) * Float.parseFloat(layouthRe)));
                }
            } else {
                // In portrait, for example, a screen width of 1080, wrelativeSize 0.5,
                // hrelativeSize 0.5 and a 9x16 layout give 540 by 1080*16/9*0.5 = 960.
                param = new RelativeLayout.LayoutParams((int) (DensityUtils.getScreenWidth() * Float.parseFloat(layoutwRe)),
                        (int) ((DensityUtils.getScreenWidth() * (Float.parseFloat(layoutHeigh) / Float.parseFloat(layoutWidth))) * Float.parseFloat(layouthRe)));
            }

            if (isLand) {
                // rotateMargin is the video height implied by the room aspect "a:b" at the screen
                // height, b*height/a; e.g. "16:9" with height 2340 gives 1316. When it exceeds the
                // screen width, videoMargin is that overflow plus the status bar, and half of it
                // is taken off the "user" top margin.
                int rotateMargin = 0;
                if (roomInfoItem != null && roomInfoItem.getRoomInfo() != null && !TextUtils.isEmpty(roomInfoItem.getRoomInfo().getAspectRatio())) {
                    String[] aspectRatio = roomInfoItem.getRoomInfo().getAspectRatio().split(":");
                    if (aspectRatio != null && aspectRatio.length > 1) {
                        rotateMargin = Integer.parseInt(aspectRatio[1]) * DensityUtils.getScreenHeight() / Integer.parseInt(aspectRatio[0]);
                    }
                }
                int videoMargin = 0;
                if (rotateMargin > DensityUtils.getScreenWidth()) {
                    videoMargin = rotateMargin - DensityUtils.getScreenWidth() + DensityUtils.getStatusBarHeight(activity);
                }
                param.leftMargin = (int) ((DensityUtils.getScreenHeight()) * Float.parseFloat(layoutleft));
                if (TextUtils.equals("user", role)) {
                    param.topMargin = (int) (rotateMargin * Float.parseFloat(layoutTop) - videoMargin / 2);
                } else {
                    param.topMargin = (int) (rotateMargin * Float.parseFloat(layoutTop));
                }

            } else {
                param.leftMargin = (int) (DensityUtils.getScreenWidth() * Float.parseFloat(layoutleft));
                if (TextUtils.equals("user", role)) {
                    // Here the top fraction fixes the layer's bottom edge at 99dp plus that
                    // fraction of the screen height, because the layer's own height is subtracted;
                    // with a navigation bar, the layer moves up by half the bar.
                    param.topMargin = (int) (DensityUtils.dip2px(activity, 99) + DensityUtils.getScreenHeight() * Float.parseFloat(layoutTop)) - param.height;
                    if (DeviceUtils.INSTANCE.hasNavigationBar(activity)) {
                        param.topMargin -= DensityUtils.getNavigationBarHeight(activity) / 2;
                    }
                } else {
                    // Other roles place the top edge 112dp below the fractional offset.
                    param.topMargin = DensityUtils.dip2px(activity, 112) + (int) (DensityUtils.getScreenHeight() * Float.parseFloat(layoutTop));
                }
            }
        }

        topLayoutView.setLayoutParams(param);
        TextView nameTx = (TextView) topLayoutView.findViewById(R.id.vallarex_nick_name_tv);
        RelativeLayout bottomLayout = (RelativeLayout) topLayoutView.findViewById(R.id.vallarex_bottom_layout);
        // In full screen, the name bar spans the layer's bottom: 28dp tall with a 5dp bottom
        // margin and 7dp side margins. Otherwise an 88x22dp bar sits at the top right, 30dp down,
        // and for "user" it widens to the full width.
        if (isFull) {
            int bottomHeigth = DensityUtils.dip2px(activity, 28);
            RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomHeigth);
            bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomLp.bottomMargin = DensityUtils.dip2px(activity, 5);
            bottomLp.leftMargin = DensityUtils.dip2px(activity, 7);
            bottomLp.rightMargin = DensityUtils.dip2px(activity, 7);
            bottomLayout.setLayoutParams(bottomLp);
        } else {
            RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(DensityUtils.dip2px(activity, 88), DensityUtils.dip2px(activity, 22));
            if (TextUtils.equals("user", role)) {
                bottomLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                bottomLp.topMargin = DensityUtils.dip2px(activity, 30);
                bottomLp.leftMargin = DensityUtils.dip2px(activity, 7);
                bottomLp.rightMargin = DensityUtils.dip2px(activity, 8);
            } else {
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    bottomLp.topMargin = DensityUtils.dip2px(activity, 30);
                    bottomLp.rightMargin = DensityUtils.dip2px(activity, 8);
                } else {
                    bottomLp.topMargin = DensityUtils.dip2px(activity, 30);
                    bottomLp.rightMargin = DensityUtils.dip2px(activity, 8);
                }
            }

            bottomLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            bottomLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bottomLayout.setLayoutParams(bottomLp);
        }
        nameTx.setText(nickName);
        // Tapping the name opens the profile card for this user and room, reading the activity's
        // fragment manager at tap time.
        nameTx.setOnClickListener(v ->
                ProfileAnchorCardDialog.newInstance(1, 0, getActivity().getSupportFragmentManager()).setData(userId, roomId, false, true, "")
        );
        // Only the "anchor" role makes the whole layer clickable, posting event 2353 with the room
        // id, user id and vallaRexType. In debug builds this applies only when videoType is "pgc";
        // all other cases clear the listener.
        if ("anchor".equals(role)) {
            if (RuntimeUtils.getDebugBuild()) {
                if ("pgc".equals(videoType)) {
                    topLayoutView.setOnClickListener(v -> {
                        NotificationCenter.getInstance().notifyObservers(2353, roomId, userId, vallaRexType);
                    });
                } else {
                    topLayoutView.setOnClickListener(null);
                }
            } else {
                topLayoutView.setOnClickListener(v -> {
                    NotificationCenter.getInstance().notifyObservers(2353, roomId, userId, vallaRexType);
                });
            }

        } else {
            topLayoutView.setOnClickListener(null);
        }
    }

    /**
     * Opens the stop confirmation for the anchor's user id; nothing happens before a controller
     * exists.
     */
    public void onStopLinkRequested() {
        if (audienceController != null) {
            audienceController.confirmStopLink(LiveRoomState.getInstance().getAnchorUserId());
        }
    }

    private FragmentActivity getActivity() {
        return activity;
    }

    public void setRoomInfoItem(LiveRoomInfoItem data) {
        // The new item is stored first, so null or incomplete data still replaces the old one.
        // Layout, the follow check and the audience view happen only for an active link in a
        // display no wider than tall.
        roomInfoItem = data;
        if (roomInfoItem == null || roomInfoItem.getRoomInfo() == null) {
            return;
        }

        if ("1".equals(roomInfoItem.getRoomInfo().getVallaRex()) && roomInfoItem.getRoomInfo().getVallaRexInfo() != null) {
            if (DensityUtils.getDisplayWidth(activity) <= DensityUtils.getDisplayHeight(activity)) {
                layoutVallaRexView(roomInfoItem.getRoomInfo().getVallaRexInfo().mob_layout_id,
                        roomInfoItem.getRoomInfo().getVallaRexInfo().nick_name, roomInfoItem.getRoomInfo().getVallaRexInfo().user_id,
                        roomInfoItem.getRoomInfo().getVallaRexInfo().room_id, roomInfoItem.getRoomInfo().getVallaRexInfo().role,
                        roomInfoItem.getRoomInfo().getVallaRexInfo().room_type);
                checkAttentionStatus();
                showAudienceController(roomInfoItem.getRoomInfo().getVallaRexInfo().ext);
            }
        }
    }
}
