/*
 * Centered confirm dialog whose cancel and submit buttons share one click listener: submit hands
 * off to the callback's onOpenPage, and cancel dismisses the dialog. The window is sized to 270 by
 * 120 dp after the base class has configured it.
 */
package com.iqiyi.ishow.rushranklist;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;

public class RushRankRechargeDialog extends BaseDialogFragment {
    public Button cancelButton, submitButton;

    public RushRankController.RushRankListener callback;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Submit does not dismiss the dialog, and with no callback set it does nothing.
            if (id == R.id.btn_submit) {
                if (null != callback) {
                    callback.onOpenPage();
                }
            } else if (id == R.id.btn_cancel) {
                dismiss();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rush_ranklist_recharge, container, false);
    }

    @Override
    public void findViews(View view) {
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        // The base configuration runs first, so the size and gravity set here replace whatever it
        // chose.
        super.onConfigWindow(params);
        params.width = DensityUtils.dpToPx(getContext(), 270);
        params.height = DensityUtils.dpToPx(getContext(), 120);
        params.gravity = Gravity.CENTER;
    }

    /**
     * The click listener reads this field at click time, so it only needs to be set before the
     * user taps submit.
     */
    public void setCallback(RushRankController.RushRankListener callback) {
        this.callback = callback;
    }
}
