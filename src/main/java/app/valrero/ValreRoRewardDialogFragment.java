/*
 * Shows the reward returned by the open call. setReward must be called before the dialog is shown,
 * since onViewCreated reads the stored reward to fill the views. A missing reward dismisses the
 * dialog at once. Like the entry dialog, it closes itself after three minutes, and onDestroyView
 * cancels that timer.
 */
package app.valrero;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.base2.BaseDialogFragment;
import imageloader.ImageLoader2;
import model.ValreRoOpenResult;

public class ValreRoRewardDialogFragment extends BaseDialogFragment {

    public TextView rewardDesc;
    public TextView subtitleText;
    public ImageView rewardImage;
    public ImageView giftImage;
    public TextView giftNumText;
    public Handler dismissHandler;
    public ValreRoOpenResult reward;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.luck_box_reward_layout, container, false);
    }

    @Override
    public void findViews(View root) {
        rewardDesc = root.findViewById(R.id.luck_box_reward_des);
        subtitleText = root.findViewById(R.id.luck_box_reward_subtitle);
        rewardImage = root.findViewById(R.id.luck_box_reward);
        giftImage = root.findViewById(R.id.luck_box_reward_gift_image);
        giftNumText = root.findViewById(R.id.luck_box_reward_gift_num);
    }

    public ValreRoRewardDialogFragment setReward(ValreRoOpenResult reward) {
        this.reward = reward;
        return this;
    }

    public final void bindReward(ValreRoOpenResult reward) {
        // Each part of the reward is applied only when its view exists and its value is non-empty;
        // otherwise the layout's default is kept.
        if (rewardDesc != null && !TextUtils.isEmpty(reward.description)) {
            rewardDesc.setText(reward.description);
        }

        if (subtitleText != null && !TextUtils.isEmpty(reward.subtitle)) {
            subtitleText.setText(reward.subtitle);
        }

        if (rewardImage != null && !TextUtils.isEmpty(reward.rewardIcon)) {
            ImageLoader2.with(getContext()).load(reward.rewardIcon).into(rewardImage);
        }

        if (giftImage != null && !TextUtils.isEmpty(reward.giftIcon)) {
            ImageLoader2.with(getContext()).load(reward.giftIcon).into(giftImage);
        }

        if (giftNumText != null && !TextUtils.isEmpty(reward.giftNum)) {
            // A gift count of "0" hides the count; any other value is shown as, for example, "x5".
            if ("0".equals(reward.giftNum)) {
                giftNumText.setVisibility(View.GONE);
            } else {
                giftNumText.setVisibility(View.VISIBLE);
                giftNumText.setText("x" + reward.giftNum);
            }
        }

    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        // 220 by 201 dp, converted to pixels.
        params.width = DensityUtils.dp2px(getContext(), 220);
        params.height = DensityUtils.dp2px(getContext(), 201);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dismissHandler = new Handler();
        // The timer is posted before the null check below, so it is still pending when an
        // immediate dismiss happens; onDestroyView then removes it.
        dismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || !isAdded() || isHidden()) {
                    return;
                }
                dismissAllowingStateLoss();
            }
        }, 180000);
        // With no reward set there is nothing to show, so the dialog closes straight away.
        if (reward == null) {
            dismissAllowingStateLoss();
            return;
        }
        bindReward(reward);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dismissHandler != null) {
            dismissHandler.removeCallbacksAndMessages(null);
            // Clears the pending auto-dismiss so it cannot fire after the view is destroyed.
            dismissHandler = null;
        }
    }
}
