/*
 * Shows a bottom dialog while a PK is set up, in one of four modes chosen by the factory methods:
 * random, invite a specific anchor, ranked, or after accepting an invitation. In the first three
 * modes, findViews starts a waiting countdown (60 s for an invite, 600 s otherwise) that dismisses
 * with a toast when time runs out. The accepted-invitation mode goes straight to showMatched.
 * showMatched, also reached through a match notification, replaces the waiting timer with a
 * 5-second start countdown that ends in dismiss. NotificationCenter messages can close the dialog
 * early, while the back key and outside taps are blocked.
 */
package misanex;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.SearchAnchorData;
import com.iqiyi.ishow.beans.chat.ChatMessagePKAnchor;
import com.iqiyi.ishow.beans.chat.ChatMessagePKCountDown;
import com.iqiyi.ishow.beans.chat.LianmaiPublic;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.ImageCircleView;
import com.iqiyi.melmetor.R;

import imageloader.ImageLoader2;

import app.base2.BaseDialogFragment;
import app.config2.UserSession;
import app.widget.DensityUtils;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.notify.NotificationCenter;
import app.util4.CountDownTimer2;
import app.util4.ToastHelper;
import outcome.ApiResponse;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 等待PK状态的弹窗
 */
public class WaitingPkDialog extends BaseDialogFragment implements View.OnClickListener, NotificationCenter.Observer {
    /**
     * 标题
     */
    public TextView titleTv;

    /**
     * 当前用户头像
     */
    public ImageCircleView myAvatar;

    /**
     * 当前用户昵称
     */
    public TextView myNickNameTv;

    /**
     * 对方头像
     */
    public ImageCircleView opponentAvatar;

    /**
     * 对方昵称
     */
    public TextView opponentNickNameTv;

    /**
     * 取消
     */
    public View cancelBtn;

    /**
     * 匹配状态
     */
    public TextView matchStatusTv;

    /**
     * Shows either the remaining waiting seconds or the "starts in N seconds" text from
     * showMatched.
     */
    public TextView countDownTv;

    /**
     * 等待匹配的倒计时
     */
    public CountDownTimer2 countDown;

    /**
     * 指定PK超时时间
     */
    public final int inviteTimeoutMs = 60000;

    /**
     * 随机PK/排位赛超时时间
     */
    public final int randomTimeoutMs = 600000;

    /**
     * 对方的list数据
     */
    public SearchAnchorData searchAnchor;

    /**
     * 弹窗的模式
     * 默认是随机PK
     */
    public int mode = 0;

    /**
     * 0随机PK
     * 1邀请PK
     * 2.排位赛
     * 3.接受邀请
     */


    /**
     * 指定PK时取消用的目标id
     */
    public String targetId;

    /**
     * 图标的动画背景
     */
    public ImageView iconBg;

    /**
     * 对方图标的动画背景
     */
    public ImageView opponentIconBg;


    /**
     * Set only in mode 3; findViews reads its timeLength, fromNickName and fromUserIcon.
     */
    public ChatMessagePKAnchor.OpInfoBean inviteOpInfo;

    /**
     * 设置过被邀请状态
     */
    public boolean invited = false;

    /**
     * 加载动画
     */
    public SimpleDraweeView loadingView;

    /**
     * 随机PK/指定PK/排位赛
     */
    public static WaitingPkDialog newSearchInstance(SearchAnchorData opponentIcon, String id, boolean isRandom) {
        WaitingPkDialog pkDialog = new WaitingPkDialog();
        pkDialog.searchAnchor = opponentIcon;
        // A non-null anchor gives mode 1 whatever isRandom says; a null anchor gives 0 when
        // isRandom is true and 2 when it is false.
        pkDialog.mode = opponentIcon != null ? 1 : isRandom ? 0 : 2;
        // Read only by cancelMatch in mode 1, as the target of the cancel request.
        pkDialog.targetId = id;
        return pkDialog;
    }

    /**
     * 接受邀请后进入的弹窗
     */
    public static WaitingPkDialog newInviteInstance(ChatMessagePKAnchor.OpInfoBean opInfoBean) {
        WaitingPkDialog pkDialog = new WaitingPkDialog();
        pkDialog.inviteOpInfo = opInfoBean;
        // Leaves searchAnchor and targetId unset; findViews calls showMatched right away, which
        // hides the cancel button.
        pkDialog.mode = 3;
        return pkDialog;
    }

    /**
     * Gates only the link-mic branch of didReceivedNotification; until it is called, stop messages
     * there are ignored.
     */
    public void markInvited() {
        invited = true;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        //匹配成功
        if (700008 == id) {
            // The first argument must be a ChatMessagePKCountDown; a missing argument or opInfo
            // leaves the dialog waiting.
            if (args == null || args.length <= 0 || args[0] == null) return;
            ChatMessagePKCountDown.OpInfoBean opInfoBean = ((ChatMessagePKCountDown) args[0]).opInfo;
            if (opInfoBean == null) return;
            // Reached in any mode; it cancels the waiting timer and starts the 5-second start
            // countdown.
            showMatched(opInfoBean.timeLength, opInfoBean.nickName, opInfoBean.userIcon);

        } else if (500007 == id) {
            //PK邀请消息
            ChatMessagePKAnchor pkAnchor = (ChatMessagePKAnchor) args[0];
            if (pkAnchor == null) return;
            if (pkAnchor.opInfo == null) return;

            // Only status 2 or 4 closes the dialog; any other status leaves it open.
            if (2 == pkAnchor.opInfo.status || 4 == pkAnchor.opInfo.status) {
                dismiss();//直接关闭窗口
            }

        } else if (102009 == id) {

            //直接关闭窗口
            dismiss();
        } else if (920004 == id) {
            //连麦公共消息
            LianmaiPublic lianmaiPublic = (LianmaiPublic) args[0];

            // Messages without opInfo are ignored before the invited and mode checks.
            if (lianmaiPublic.opInfo == null) return;

            if (!invited) return;

            // Closes only an invite-mode dialog that was marked invited, and only when subType is
            // "stop", with a toast.
            if (mode == 1) {
                if (TextUtils.equals(lianmaiPublic.opInfo.subType, "stop")) {
                    ToastHelper.showText("连麦关闭，PK邀请结束");
                    dismiss();//直接关闭窗口
                }
            }
        }
    }

    @Override
    public void findViews(View root) {
        titleTv = (TextView) root.findViewById(R.id.tv_title);
        /**
         * 当前用户头像
         */
        myAvatar = (ImageCircleView) root.findViewById(R.id.icv_avatar);
        /**
         * 当前用户昵称
         */
        myNickNameTv = (TextView) root.findViewById(R.id.tv_nick_name);
        /**
         * 对方头像
         */
        opponentAvatar = (ImageCircleView) root.findViewById(R.id.icv_opponent_avatar);
        /**
         * 对方昵称
         */
        opponentNickNameTv = (TextView) root.findViewById(R.id.tv_opponent_nick_name);
        /**
         * 取消
         */
        cancelBtn = root.findViewById(R.id.fl_cancel);
        /**
         * 匹配状态
         */
        matchStatusTv = (TextView) root.findViewById(R.id.tv_match_status);
        /**
         * 倒计时
         */
        countDownTv = (TextView) root.findViewById(R.id.tv_pk_count_down);

        /**
         * icon的动画背景
         */
        iconBg = root.findViewById(R.id.iv_icon_bg);
        /**
         * 对方icon的动画背景
         */
        opponentIconBg = root.findViewById(R.id.iv_opponent_icon_bg);
        /**
         * gif view
         */
        loadingView = root.findViewById(R.id.sdv_loading);

        // One loaded Animation object is started on both background views; onDestroy clears both.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_pk_icon_bg);
        iconBg.startAnimation(animation);
        opponentIconBg.startAnimation(animation);

        // Builds a res scheme URI whose path is the drawable's resource id as a decimal string,
        // which Fresco loads as a local resource; auto-play starts the animated loading image.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.pk_loading))
                .build();

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();

        loadingView.setController(controller);

        //标题
        titleTv.setText(mode == 0 ? "随机PK" : 2 == mode ? "排位赛" : "指定PK");

        //昵称
        myNickNameTv.setText(UserSession.getNickName());
        //头像
        ImageLoader2.with(getContext()).load(UserSession.getUserIcon())
                .placeholder(R.drawable.icon_user_default_avatar).into(myAvatar);

        // The back icon only dismisses and sends no cancel request, unlike the cancel button.
        root.findViewById(R.id.iv_back).setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // Mode 3 returns before startMatchCountDown, so no waiting timer runs, and the inviter's
        // data fills the opponent slot.
        if (3 == mode) {
            showMatched((int) inviteOpInfo.timeLength,
                    inviteOpInfo.fromNickName,
                    inviteOpInfo.fromUserIcon);
            return;
        }
        // Only invite mode knows the opponent in advance; random and ranked modes leave that slot
        // empty until matched.
        if (1 == mode) {
            opponentNickNameTv.setText(searchAnchor.nick_name);
            ImageLoader2.with(getContext()).load(searchAnchor.user_icon)
                    .placeholder(R.drawable.icon_user_default_avatar).into(opponentAvatar);
        }
        //开始等待匹配
        startMatchCountDown();
    }


    /**
     * 取消匹配
     */
    public void cancelMatch() {
        QXApi api = ApiHolder.getInstance().getService(QXApi.class);
        Call<ApiResponse> cancelPK;

        // Invite mode cancels by targetId; every other mode sends the random-PK cancel.
        if (1 == mode) {
            cancelPK = api.cancelPK(targetId);
        } else {
            cancelPK = api.cancelRandomPK();
        }

        cancelPK.enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(Response<ApiResponse> response) {
                // ResultMapper turns the response into a success flag and a message; on failure
                // the server message is shown and the dialog stays open.
                ResultMapper.Result2 result2 = ResultMapper.fromResponse(response);
                if (!result2.success) {
                    ToastHelper.showText(result2.message);
                } else {
                    ToastHelper.showText("你已取消匹配");
                    // Only a successful cancel closes the dialog; onDestroy then stops the waiting
                    // timer.
                    dismiss();
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                // A network error keeps the dialog open, so the user can try cancelling again.
                ToastHelper.showText("取消失败，请检查网络！！");
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            dismiss();
        } else if (R.id.fl_cancel == id) {
            cancelMatch();
        }

    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Bottom-anchored, full width and 400 dp high, sliding in like the input method.
        params.height = DensityUtils.dp2px(getContext(), 400.0f);
        params.windowAnimations = android.R.style.Animation_InputMethod;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_publictalk_bottombar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With cancelling and outside taps disabled, the dialog closes only through its own
        // buttons, timers or notifications.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = true;
                // Returning true consumes the back key so it cannot close the dialog; any other
                // key returns false and is handled as usual.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        handled = true;
                        break;
                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
        });
        // Inflated against the container without attaching, so the layout's root parameters are
        // resolved but the framework adds the view.
        return inflater.inflate(R.layout.dialog_fragment_waitting_pk, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whichever timer the field holds at that moment, either the waiting one or the
        // start countdown.
        if (countDown != null && countDown.isCountDownning()) {
            countDown.cancel();
        }
        iconBg.clearAnimation();
        opponentIconBg.clearAnimation();
    }

    /**
     * 开始匹配倒计时
     */
    public final void startMatchCountDown() {
        matchStatusTv.setText(1 == mode ? "邀请中" : "匹配中");

        // Invite mode waits 60000 ms and every other mode 600000 ms; the label shows truncated
        // seconds, for example 59500 ms shows 59s.
        int timeoutMs = 1 == mode ? inviteTimeoutMs : randomTimeoutMs;

        countDown = new CountDownTimer2(timeoutMs, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                countDownTv.setText(String.format(Locale.CHINA, "%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                countDownTv.setText(String.format(Locale.CHINA, "%ds", 0));

                // In invite mode a timeout is reported as the opponent rejecting; otherwise it is
                // reported as a match timeout.
                ToastHelper.showText(1 == mode ? "对方拒绝了你的PK" : "匹配超时");

                dismiss();
            }
        };
        countDown.start();
    }


    /**
     * 匹配成功
     */
    public final void showMatched(int timeLength, String opponentNickName, String opponentIcon) {
        // The waiting timer must stop before the field is replaced, or its onFinish would later
        // show the timeout toast and dismiss during the start countdown.
        if (countDown != null && countDown.isCountDownning()) {
            countDown.cancel();
        }
        //隐藏掉取消按钮
        cancelBtn.setVisibility(View.INVISIBLE);

        // Modes 0 and 2 show "match success", mode 1 "invite success", and mode 3 "connected".
        String matchedStatus = 0 == mode || 2 == mode ? "匹配成功" : 1 == mode ? "邀请成功" : "连接成功";

        matchStatusTv.setText(matchedStatus);
        opponentNickNameTv.setText(opponentNickName);
        /**
         * 对方头像
         */
        ImageLoader2.with(getContext()).load(opponentIcon)
                .placeholder(R.drawable.icon_user_default_avatar)
                .into(opponentAvatar);

        // Swaps in the finished image; without setAutoPlayAnimations it is not set to animate.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.pk_loaded))
                .build();

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .build();

        loadingView.setController(controller);

        // A fixed 5000 ms countdown with 1000 ms ticks, for example 3400 ms left shows "3s后开始PK".
        countDown = new CountDownTimer2(5000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                countDownTv.setText(String.format(Locale.CHINA, "%ds后开始PK",
                        millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                countDownTv.setText(String.format(Locale.CHINA, "%ds", 0));
                // Closing here is the end of this dialog's part; nothing in this class starts the
                // PK itself.
                dismiss();
            }
        };
        countDown.start();
    }


    @Override
    public void registerNotifications() {
        //PK匹配成功
        NotificationCenter.getInstance().addObserver(this, 700008);
        NotificationCenter.getInstance().addObserver(this, 500007);
        NotificationCenter.getInstance().addObserver(this, 102009);
        NotificationCenter.getInstance().addObserver(this, 920004);
    }

    @Override
    public void unRegisterNotifications() {
        // Removes exactly the ids added in registerNotifications so the dialog stops receiving
        // messages.
        NotificationCenter.getInstance().removeObserver(this, 700008);
        NotificationCenter.getInstance().removeObserver(this, 500007);
        NotificationCenter.getInstance().removeObserver(this, 102009);
        NotificationCenter.getInstance().removeObserver(this, 920004);
    }
}
