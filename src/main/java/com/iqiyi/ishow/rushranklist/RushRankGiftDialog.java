/*
 * Confirmation dialog for the rush-rank gift: it is centred at 270 by 170 dp and shows the product
 * image, name and count from rankMessage's chase info. setRankData has to run before the view is
 * built, because findViews reads rankMessage.opInfo directly. Submit passes the message to the
 * listener's onSendGift only when the network is available and toasts otherwise, and both buttons
 * close the dialog.
 */
package com.iqiyi.ishow.rushranklist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ishow.beans.chat.ChatMessageRushRankList;
import com.iqiyi.ishow.liveroom.R;

import imageloader.ImageLoader2;

import app.base2.BaseDialogFragment;

import app.util4.ToastHelper;

import app.widget.DensityUtils;

import chat.rush.RushRankTracker;

public class RushRankGiftDialog extends BaseDialogFragment {
    public ImageView giftImage;
    public TextView giftName;
    public ChatMessageRushRankList rankMessage;
    public RushRankController.RushRankListener listener;
    public Button cancelButton;
    public Button submitButton;

    public RushRankGiftDialog() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle state) {
        return inflater.inflate(R.layout.dialog_rush_ranklist_sendgift, null);
    }

    @Override
    public void findViews(View root) {
        giftImage = root.findViewById(R.id.iv_gift);
        giftName = root.findViewById(R.id.tv_gift);
        cancelButton = root.findViewById(R.id.btn_cancel);
        submitButton = root.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        ChatMessageRushRankList.OpInfoBean.ChaseInfoBean chaseInfoBean = rankMessage.opInfo.chaseInfo;
        if (chaseInfoBean != null) {
            if (!TextUtils.isEmpty(chaseInfoBean.productPic)) {
                ImageLoader2.with(getContext()).load(chaseInfoBean.productPic).into(giftImage);
            }
            // Shows, for example, "Rose  X10" for productName "Rose" and productNum "10".
            giftName.setText(chaseInfoBean.productName + "  X" + chaseInfoBean.productNum);
            // The submit label changes only for a first-place chase in a 1000000 message.
            if (chaseInfoBean.chaseRank == 1 && rankMessage.messageId == 1000000) {
                submitButton.setText(R.string.must_cover);
            }
        }
    }

    public void setRankData(ChatMessageRushRankList rankData, RushRankController.RushRankListener listener) {
        this.rankMessage = rankData;
        this.listener = listener;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        params.gravity = Gravity.CENTER;
        params.width = DensityUtils.dip2px(getContext(), 270);
        params.height = DensityUtils.dip2px(getContext(), 170);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the dialog records the pop stat again.
        RushRankTracker.sendPopStat(rankMessage);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_submit) {
                if (listener != null) {
                    if (DensityUtils.isNetworkAvailable(getContext())) {
                        listener.onSendGift(rankMessage);
                    } else {
                        ToastHelper.showShortRes(R.string.network_bad_tip);
                    }
                }
                // Dismisses even when there is no listener or the send was refused for lack of
                // network.
                dismiss();
            } else if (id == R.id.btn_cancel) {
                dismiss();
            }
        }
    };
}
