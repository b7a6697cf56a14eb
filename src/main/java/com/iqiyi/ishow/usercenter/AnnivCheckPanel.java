/*
 * Drives the confirmation popup of the anniversary-day screen. bindViews finds the popup's views
 * in the activity and attaches a vertical list backed by an AnnivTipAdapter; showCheckInfo then
 * sets the popup up from an AnnivCheckInfo. Status 1 or 2 shows cancel and confirm buttons, with
 * confirm locked behind a five-second countdown, and any other status shows a back-to-modify
 * button and a close icon. Button clicks hide the popup through setMaskVisible and report to the
 * AnnivCheckListener when one is set. bindViews must run before the display methods, because they
 * all use the views it stores.
 */
package com.iqiyi.ishow.usercenter;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.AnnivCheckInfo;
import com.iqiyi.ishow.liveroom.R;

import app.widget.AnnivTipAdapter;

public class AnnivCheckPanel {
    public ViewGroup layoutCheckTip;
    public View closeCheckTip;
    public RecyclerView recyclerCheckMsg;
    public ViewGroup layoutButtons;
    public View cancelBtn;
    public TextView okBtn;
    public ViewGroup layoutBackModify;
    public View backModifyBtn;

    public View mask;
    public UserAnnivDayActivity activity;

    public LinearLayoutManager layoutManager;

    public AnnivTipAdapter adapter;

    /**
     * Each startCountdown call creates a new timer. The cancel click is the only place that stops
     * it early.
     */
    public CountDownTimer countDownTimer;

    public static interface AnnivCheckListener{
        void onConfirm();
        void onBackModify();
        void onCancel();
    }

    public AnnivCheckListener listener;

    /**
     * Seconds left before confirm unlocks. Any value of 0 or below makes updateConfirmText show
     * the plain label.
     */
    public int countdown = 0;

    /**
     * Call this after the activity's content view is set, or findViewById returns null.
     * initRecycler comes last because it needs recyclerCheckMsg.
     */
    public void bindViews(UserAnnivDayActivity activity) {
        this.activity = activity;

        layoutCheckTip = activity.findViewById(R.id.layout_check_tip);
        closeCheckTip = activity.findViewById(R.id.close_check_tip);
        recyclerCheckMsg = activity.findViewById(R.id.recycler_check_msg);


        layoutButtons = activity.findViewById(R.id.layout_bottons);
        cancelBtn = activity.findViewById(R.id.cancel_btn);
        okBtn = activity.findViewById(R.id.ok_btn);

        layoutBackModify = activity.findViewById(R.id.layout_back_modify);
        backModifyBtn = activity.findViewById(R.id.back_modify_btn);

        mask = activity.findViewById(R.id.mask);


        initRecycler();

    }

    public final void initRecycler() {
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        adapter = new AnnivTipAdapter(activity);

        recyclerCheckMsg.setLayoutManager(layoutManager);
        recyclerCheckMsg.setAdapter(adapter);
    }

    /**
     * This configures the popup but does not show it; callers show it with setMaskVisible(true).
     * Each call replaces the click listeners set by an earlier call.
     */
    public void showCheckInfo(AnnivCheckInfo info) {
        if(info.status == 1||info.status == 2){
            layoutButtons.setVisibility(View.VISIBLE);
            layoutBackModify.setVisibility(View.GONE);
            closeCheckTip.setVisibility(View.GONE);
            // The countdown is seeded before updateConfirmText so the button reads 确认5s in #cccccc
            // straight away instead of the plain label.
            countdown =5;
            updateConfirmText();
            startCountdown();

            // Confirm stays disabled until the timer's onFinish enables it.
            okBtn.setEnabled(false);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling the timer keeps onFinish from re-enabling confirm after the popup
                    // has been dismissed.
                    if(countDownTimer!=null) {
                        countDownTimer.cancel();
                    }
                    setMaskVisible(false);
                    if(listener!=null) {
                        listener.onCancel();
                    }

                }
            });

            okBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if(listener!=null) {
                        listener.onConfirm();
                    }
                    setMaskVisible(false);
                }
            });
        } else  {
            layoutButtons.setVisibility(View.GONE);
            layoutBackModify.setVisibility(View.VISIBLE);
            closeCheckTip.setVisibility(View.VISIBLE);


            backModifyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null) {
                        listener.onBackModify();
                    }
                    setMaskVisible(false);
                }
            });

            closeCheckTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMaskVisible(false);
                }
            });
        }

        // The adapter gets both lists whichever branch ran.
        adapter.setData(info.listCheck, info.listTips);

    }

    /**
     * For example, countdown 3 gives 确认3s in #cccccc, and countdown 0 gives 确认 in #bd67ff.
     */
    public final void updateConfirmText() {
        if(countdown>0) {
            String text = String.format("确认%ds", countdown);
            okBtn.setText(text);
            okBtn.setTextColor(Color.parseColor("#cccccc"));
        } else {
            okBtn.setText("确认");
            okBtn.setTextColor(Color.parseColor("#bd67ff"));
        }
    }

    /**
     * The dim mask and the popup are toggled together. A null Boolean throws on unboxing.
     */
    public void setMaskVisible(Boolean visible) {
        if(visible) {
            mask.setVisibility(View.VISIBLE);
            layoutCheckTip.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.GONE);
            layoutCheckTip.setVisibility(View.GONE);
        }
    }

    public boolean isCheckTipVisible() {
        return layoutCheckTip.getVisibility() == View.VISIBLE;
    }


    /**
     * 设置按钮事件监听
     */
    public void setListener(AnnivCheckListener listener) {
        this.listener = listener;
    }

    public final void startCountdown() {

        // The timer runs five seconds in one-second steps. Each tick shows the current value
        // before decrementing it. onFinish sets 0 however many ticks ran, shows the plain label
        // and enables confirm.
        countDownTimer =  new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                updateConfirmText();
                countdown--;
            }
            @Override
            public void onFinish() {
                countdown = 0;
                updateConfirmText();
                okBtn.setEnabled(true);

            }
        };
        countDownTimer.start();

    }
}
