/*
 * Dialog showing a recharge reward: a title, a subtitle, a row of reward tiles and a confirm
 * button. newInstance stores the reward in the arguments bundle and onCreate reads it back.
 * onStart fixes the window at 300 × 257 dp with outside taps disabled. onViewCreated binds the
 * views and builds one RewardItemView per reward item. The close button dismisses, while confirm
 * only calls the OnConfirmListener.
 */
package ui.dialog3;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.FirstRechargeReward;
import com.iqiyi.ishow.qxcommon.R;

import app.widget.DensityUtils;

import image3.ImageHelper;

/**
 * 充值结果弹窗
 */
public class RechargeResultDialog extends DialogFragment {
    public AppCompatTextView titleView;
    public AppCompatImageView closeButton;
    public AppCompatTextView subtitleView;
    public LinearLayout rewardContainer;
    public AppCompatButton confirmButton;
    /**
     * Read from the arguments in onCreate; when it is null, bindViews leaves every view unbound.
     */
    public FirstRechargeReward reward;
    public OnConfirmListener listener;

    public static RechargeResultDialog newInstance(FirstRechargeReward reward) {
        // A null reward gives a null dialog, so callers must check before showing it.
        if (reward == null) {
            return null;
        }
        RechargeResultDialog instance = new RechargeResultDialog();
        Bundle bundle = new Bundle();
        // Kept in the arguments rather than only a field, so the reward survives the fragment
        // being recreated.
        bundle.putSerializable("RECHARGE_RESULT_KEY_ITEM", reward);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, but still before DialogFragment builds the dialog, which is
        // when the style takes effect.
        setStyle(STYLE_NO_TITLE, 0);
        reward = getArguments() == null ? null :
                (FirstRechargeReward) getArguments().getSerializable("RECHARGE_RESULT_KEY_ITEM");
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // These two run before the attributes null check, so they apply even when sizing is
        // skipped.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (null == layoutParams) {
            return;
        }
        // Fixed size in dp; e.g. at density 3 the window is 900 × 771 px.
        layoutParams.width = DensityUtils.dip2px(getContext(), 300);
        layoutParams.height = DensityUtils.dip2px(getContext(), 257);

        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public final void bindViews(View view) {
        // With no reward nothing is looked up, so the close and confirm buttons get no listeners.
        if (reward == null) {
            return;
        }
        titleView = view.findViewById(R.id.title);
        closeButton = view.findViewById(R.id.btn_close);
        subtitleView = view.findViewById(R.id.sub_title);
        rewardContainer = view.findViewById(R.id.ll_present_container);
        confirmButton = view.findViewById(R.id.btn_ok);

        // Needs rewardContainer, so it comes after the lookups.
        renderRewards();

        titleView.setText(reward.getTitle());
        subtitleView.setText(reward.getSubTitle());
        confirmButton.setText(reward.getBtnStr());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open unless the listener dismisses it, which is why the
                // listener receives the dialog.
                if (listener != null) {
                    listener.onConfirm(v, RechargeResultDialog.this);
                }
            }
        });
    }

    public final void renderRewards() {
        if (reward == null || reward.getItems() == null) {
            return;
        }
        // Clearing first makes a second call replace the tiles instead of appending to them.
        rewardContainer.removeAllViews();
        rewardContainer.setGravity(Gravity.CENTER);
        for (int i = 0; i < reward.getItems().size(); i++) {
            FirstRechargeReward.Item item = reward.getItems().get(i);
            RewardItemView view = new RewardItemView(getContext(), item.getName(), item.getImgeUrl());
            // Each tile is 62dp wide and as tall as the container, with an 8dp gap before all but
            // the first; e.g. three items span 3 × 62 + 2 × 8 = 202 dp, centred.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(getContext(), 62),
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            params.leftMargin = i == 0 ? 0 : DensityUtils.dip2px(getContext(), 8);
            rewardContainer.addView(view, params);
        }
    }

    /**
     * Static accessor for the listener field; returns null if none was set.
     */
    public static OnConfirmListener getListener(RechargeResultDialog instance) {
        return instance.listener;
    }

    /**
     * Returns this for chaining after newInstance.
     */
    public RechargeResultDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(View view, RechargeResultDialog rechargeResultDialog);
    }

    /**
     * Inner class, so each tile holds a reference to its dialog.
     */
    public class RewardItemView extends LinearLayout {
        public SimpleDraweeView iconView;
        public AppCompatTextView nameView;
        public String name;
        public String iconUrl;
        public RewardItemView(Context context, String name, String iconUrl) {
            super(context);
            this.name = name;
            this.iconUrl = iconUrl;
            render();
        }

        /**
         * The null checks let render run again without adding children; later calls only reload
         * the image and reset the text.
         */
        public final void render() {
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            setBackgroundResource(R.drawable.bg_f5f5f5_radius_4dp);
            if (iconView == null) {
                iconView = new SimpleDraweeView(getContext());
                // The icon is a 40dp square above the name.
                LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 40),DensityUtils.dip2px(getContext(), 40));
                iconView.setLayoutParams(params);
                addView(iconView);
            }

            ImageHelper.displayUrl(iconView, iconUrl);
            if (nameView == null) {
                nameView = new AppCompatTextView(getContext());
                // The name line is 14dp tall with a 6dp gap above it and 10sp centred text.
                LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(getContext(), 14));
                params.topMargin = DensityUtils.dip2px(getContext(), 6);
                nameView.setLayoutParams(params);
                nameView.setTextSize(10);
                nameView.setGravity(Gravity.CENTER);
                nameView.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                addView(nameView, params);
            }
            nameView.setText(name);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain every id that bindViews looks up.
        return inflater.inflate(R.layout.dialog_recharge_result, container, false);
    }
}
