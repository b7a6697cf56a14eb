/*
 * Bottom-anchored dialog that shows a ranking reward message with one action button. The
 * constructor sizes and places the window. showInfo fills the texts from a RankingRewardGuideInfo
 * and shows the dialog. The button posts NotificationCenter id 2133 and then closes it.
 */
package com.iqiyi.ishow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.ishow.beans.chat.RankingRewardGuideInfo;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.notify.NotificationCenter;

/**
 * The static instance holds the dialog from the latest create() or show(), and is cleared when
 * that dialog stops. showInfo and dismiss check it.
 */
public class RankRewardDialog extends Dialog {
    static RankRewardDialog instance;

    private TextView rewardText;
    private TextView rewardSubText;
    private TextView buttonText;

    public RankRewardDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_attention_rank_reward);
        android.view.WindowManager.LayoutParams mLayoutParams = new android.view.WindowManager.LayoutParams();
        // Width is the screen width minus 10 dp per side, and y lifts the window 50 dp above the
        // bottom because gravity is BOTTOM. For example, if 10 dp is 30 px on a 1080 px screen,
        // the width is 1020 px.
        mLayoutParams.width = DensityUtils.getScreenWidth() - DensityUtils.dip2px(getContext(), 10) * 2;
        mLayoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.y = DensityUtils.dip2px(getContext(), 50);
        if (getWindow() != null) {
            getWindow().setAttributes(mLayoutParams);
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.slide_out_dialog);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        initViews();
    }

    private void initViews() {
        rewardText = findViewById(R.id.reward_text);
        rewardSubText = findViewById(R.id.reward_sub_text);
        buttonText = findViewById(R.id.btn_text);
    }

    @Override
    public void dismiss() {
        // Closes only while some dialog is tracked in instance; once the tracked one has stopped
        // and cleared it, this does nothing.
        if (instance != null) {
            super.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        instance = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared only when this dialog is still the tracked one, so a newer dialog's registration
        // survives an older one stopping.
        if (instance == this) {
            instance = null;
        }
    }

    public void showInfo(RankingRewardGuideInfo info) {
        RankRewardDialog dialog = instance != null ? instance : this;
        if (instance != null) {
            instance.dismiss();
        }
        // A null info or opInfo returns after the tracked dialog has already been dismissed,
        // leaving nothing on screen.
        if (info == null || info.opInfo == null) {
            return;
        }
        rewardSubText.setText(info.opInfo.subText + "");
        rewardText.setText(info.opInfo.text + "");

        buttonText.setText(info.opInfo.button.text + "");
        dialog.show();

        // Attached again after each show; a later call simply replaces the handler.
        buttonText.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View v) {
        NotificationCenter.getInstance().notifyObservers(2133);
        this.dismiss();
    }

    public static RankRewardDialog create(Context context) {
        // The new dialog is tracked immediately, before it is ever shown, so dismiss and showInfo
        // see it right away.
        instance = new RankRewardDialog(context, R.style.dialog);
        return instance;
    }
}
