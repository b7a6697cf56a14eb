/*
 * Shows one "speak" chat bullet card with the sender's avatar, optional frame and badge, name and
 * content, plus a side button whose role depends on the sender. On the current user's own message
 * the button counts down the remaining seconds. On anyone else's it becomes a "+1" that resends
 * the same content to the room and shows a one-time tip popup. Each new instance records itself in
 * CurrentViewHolder through a weak reference, so a removed view is not kept alive.
 */
package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.chat.ChatMessageSpeak;
import com.iqiyi.ishow.liveroom.R;

import java.lang.ref.WeakReference;

import app.widget.DensityUtils;

import app.net3.ShowRequests;

import image3.ImageHelper;

import app.account2.ServiceConfig;

import app.nativelib.PreferenceHelper;

import org.velreren.pluginlibrary.utils.ContextUtils;

public class DanmuRhythmView extends FrameLayout {
    public SimpleDraweeView userIcon;
    public SimpleDraweeView userIconFrame;
    public SimpleDraweeView userLevelIcon;
    public TextView userNameView;
    public TextView oneMoreButton;
    public TextView contentView;

    public CountDownTimer countDownTimer;

    // Keeps a weak reference to the most recently created view
    public static class CurrentViewHolder {
        public static WeakReference<DanmuRhythmView> current;

        public static WeakReference setCurrent(WeakReference current) {
            CurrentViewHolder.current = current;
            return current;
        }
    }


    public DanmuRhythmView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmuRhythmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(getContext(), R.layout.layout_speak_danmu_rhythm_item, this);
        userIcon = findViewById(R.id.user_icon);
        userIconFrame = findViewById(R.id.user_icon_frame);
        userLevelIcon = findViewById(R.id.user_lvl);
        userNameView = findViewById(R.id.danmu_user_name);
        oneMoreButton = findViewById(R.id.btn_one_more);
        contentView = findViewById(R.id.danmu_content);
        // Each construction overwrites the holder, so it points at the view built last.
        CurrentViewHolder.setCurrent(new WeakReference<>(this));
    }

    public final void bindSpeak(ChatMessageSpeak speak) {
        // speak.opUserInfo and speak.opInfo are dereferenced without checks, so both must be
        // non-null.
        ImageHelper.displayUrl(userIcon, speak.opUserInfo.userIcon);
        if (!TextUtils.isEmpty(speak.opInfo.frameIcon)) {
            ImageHelper.displayUrl(userIconFrame, speak.opInfo.frameIcon);
            userIconFrame.setVisibility(VISIBLE);
        } else {
            userIconFrame.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(speak.opInfo.badgeThumbIcon)) {
            ImageHelper.displayUrl(userLevelIcon, speak.opInfo.badgeThumbIcon);
            userLevelIcon.setVisibility(VISIBLE);
        } else {
            userLevelIcon.setVisibility(GONE);
        }
        userNameView.setText(speak.opUserInfo.nickName);
        contentView.setText(speak.opInfo.content);
        // A match with the logged-in user's id marks the bullet as the user's own.
        if (TextUtils.equals(speak.opUserInfo.userId, ServiceConfig.getInstance().getUserCenter().getUserId())) {
            // Own messages get no click action; the button only shows the countdown.
            oneMoreButton.setOnClickListener(null);
            long countDownSeconds;
            try {
                countDownSeconds = Long.parseLong(speak.opInfo.chatMessageContent.remainSeconds);
            } catch (Exception e) {
                // A missing or non-numeric remainSeconds falls back to a two-second countdown.
                countDownSeconds = 2;
            }
            // Cancels a countdown left from an earlier bind of this view; otherwise two timers
            // would write the same label.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // The timer holds the button only weakly and cancels itself once the button is gone.
            WeakReference<TextView> timeViewRef = new WeakReference<>(oneMoreButton);
            countDownTimer = new CountDownTimer(countDownSeconds * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    if (timeViewRef.get() == null) {
                        cancel();
                        return;
                    }
                    // Remaining time rounds up: 1500 ms left shows "2s" and 400 ms shows "1s".
                    // onFinish does nothing, so the last tick's label stays.
                    timeViewRef.get().setText((l / 1000 + 1) + "s");
                }

                @Override
                public void onFinish() {

                }
            }.start();
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1.0f, 1.2f, //开始和结束时的X坐标的伸缩比例
                    1.0f, 1.2f, //开始和结束时的Y坐标的伸缩比例
                    Animation.RELATIVE_TO_SELF, 0.5f, //缩放的中心点的X坐标的取值类型和值
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            scaleAnimation.setInterpolator(new OvershootInterpolator());
            scaleAnimation.setDuration(180);
            // Other senders' messages get a "+1" label, and each tap plays a 180 ms overshooting
            // grow to 1.2 times size around the center.
            oneMoreButton.setText("+1");
            oneMoreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.clearAnimation();
                    view.startAnimation(scaleAnimation);
                    if (!ServiceConfig.getInstance().getUserCenter().isLogin()) {
                        // A logged-out tap opens login and sends nothing, though the pop animation
                        // still plays.
                        ServiceConfig.getInstance().getLoginService().login(getContext(), null);
                        return;
                    }
                    // Resends the original content to the same room as a new "speak" message.
                    ShowRequests.sendChatMessage(speak.opInfo.roomId, speak.opInfo.content, "speak", ContextUtils.from(getContext()), null, null);
                }
            });
            showRhythmTip();
        }
    }

    /** showSpeak under the name that LiveShowFragment calls. */
    public void show(ChatMessageSpeak speak) {
        showSpeak(speak);
    }

    public void showSpeak(ChatMessageSpeak speak) {
        setVisibility(VISIBLE);
        bindSpeak(speak);
    }

    public void hide() {
        setVisibility(GONE);
    }

    // Shows the tip only once per user
    public final void showRhythmTip() {
        // The key includes the user id, so each account sees the tip once; the flag is stored
        // before the popup shows, so a failed show is not retried.
        final String tipKey = "dm_rhythm_tip_" + ServiceConfig.getInstance().getUserCenter().getUserId();
        if (!PreferenceHelper.getInstance(getContext()).getBoolean(tipKey, false)) {
            PreferenceHelper.getInstance(getContext()).putBoolean(tipKey, true);
            final PopupWindow popupWindow = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(FrameLayout.inflate(getContext(), R.layout.view_let_me_try, null));
            int offsetX = DensityUtils.dpToPx(getContext(), -20);
            // The popup sits 20 dp left and 61 dp up from its drop-down spot below the button.
            int offsetY = -1 * DensityUtils.dpToPx(getContext(), 61);
            popupWindow.showAsDropDown(oneMoreButton, offsetX, offsetY);
            WeakReference<PopupWindow> windowRef = new WeakReference<>(popupWindow);
            // Dismisses the tip after 3000 ms; the weak reference lets the popup be collected
            // earlier.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (windowRef.get() != null) {
                        windowRef.get().dismiss();
                    }
                }
            }, 3000);
        }
    }
}
