/*
 * Shows a centered 270×208 dp prompt with a background image, a close button and a button that
 * opens ConsumeDayLimitDialog and then closes this prompt.
 */
package com.iqiyi.ishow.liveroom;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.base2.BaseDialogFragment;
import image3.ImageHelper;
import app.widget.DensityUtils;

/**
 * 消费限额提示对话框
 */
public class ConsumeLimitTipDialog extends BaseDialogFragment {

    /**
     * 创建实例
     */
    public static ConsumeLimitTipDialog newInstance() {
        ConsumeLimitTipDialog fragment = new ConsumeLimitTipDialog();
        Bundle args = new Bundle();
        return fragment;
    }

    @Override
    public void findViews(View view) {
        // Both buttons close this prompt; only the second one first opens the limit settings
        // dialog.
        View closeBtn = view.findViewById(R.ViewIds.close_btn);
        View goSetBtn = view.findViewById(R.ViewIds.go_limit_set_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        goSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings dialog is added through the host activity's support fragment
                // manager under the tag "ConsumeDayLimitDlg" before this prompt is dismissed.
                ConsumeDayLimitDialog.newInstance().show(getActivity().getSupportFragmentManager(), "ConsumeDayLimitDlg");
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consume_limit_tip_dlg, container, false);
        ImageHelper.displayFrescoImage(view.findViewById(R.ViewIds.image_bg),
                "https://cdn.example/fix/sc/tixingtanchuang@3x.png");
        // Fixes the window at 270×208 dp, centered, with no decor padding around the content.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = DensityUtils.dpToPx(getContext(), 270f);
        params.height = DensityUtils.dpToPx(getContext(), 208f);
        window.setAttributes(params);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The prompt closes on a switch to landscape, the same as the settings dialog.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.dismiss();
        }
    }
}
