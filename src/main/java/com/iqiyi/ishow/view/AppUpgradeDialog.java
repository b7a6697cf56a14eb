/*
 * Shows an upgrade prompt in one of two modes fixed at construction. The forced mode has a single
 * update button and a close control; the recommended mode has confirm and cancel buttons. The
 * constructor inflates the layout and pins the root to 270 dp. It then lets setupViews look up the
 * views and pick the mode, and only after that wires click handlers. One onClick routes each
 * button to the listener, which is read at click time, so setListener may be called any time
 * before a tap.
 */
package com.iqiyi.ishow.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

public class AppUpgradeDialog extends Dialog implements View.OnClickListener{

    /**
     * onConfirm and onCancel come from the recommended layout and onForceUpdate from the forced
     * one; the close control has no callback.
     */
    public static interface UpgradeActionListener {
        public void onCancel();
        public void onConfirm();
        public void onForceUpdate();
    }
    /**
     * Null until setListener is called; each branch that reports to it checks for null first.
     */
    UpgradeActionListener listener;
    Context context;
    private TextView titleText;
    private TextView cancelBtn;
    private TextView okBtn;
    private Button forceBtn;
    private LinearLayout forceLayout;
    private LinearLayout recommendLayout;
    private LinearLayout closeLayout;
    private TextView contentText;

    public AppUpgradeDialog(Context context, boolean force, String description) {
        super(context, R.style.PopupDialogStyle);
        this.context = context;
        // A touch outside cancels the dialog without passing through onClick, so no listener
        // method runs in that case.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.app_upgrade_dialog);

        View viewRoot=findViewById(R.id.root_rl);

        // The root's width from the layout is replaced by 270 dp converted to pixels.
        ViewGroup.LayoutParams layoutParams = viewRoot.getLayoutParams();
        layoutParams.width = DimenUtils.dip2px(context, 270f);
        viewRoot.setLayoutParams(layoutParams);

        // Must run before the listener wiring below, since it assigns the button and layout fields
        // that those calls use.
        setupViews(force, description);

        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        forceBtn.setOnClickListener(this);
    }

    private void setupViews(boolean force, String description) {
        titleText = (TextView) findViewById(R.id.dialog_title);
        cancelBtn = (TextView) findViewById(R.id.dialog_cancel);
        okBtn = (TextView) findViewById(R.id.dialog_ok);
        forceBtn = (Button) findViewById(R.id.btn_force);
        forceLayout = (LinearLayout) findViewById(R.id.force_update);
        recommendLayout = (LinearLayout) findViewById(R.id.recommand_update);
        closeLayout = (LinearLayout) findViewById(R.id.upgrade_close_btn);
        contentText = (TextView) findViewById(R.id.dialog_content);

        // A null or empty description leaves the layout's default content text in place.
        if (!TextUtils.isEmpty(description)) {
            contentText.setText(description);
        }

        // Forced mode shows the update button and close control and hides the confirm/cancel row;
        // recommended mode is the reverse, and each sets its own title string.
        if (force) {
            forceLayout.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.VISIBLE);
            titleText.setText(R.string.app_upgrade_tips);
        } else {
            forceLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.GONE);
            titleText.setText(R.string.app_upgrade_recommand);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upgrade_close_btn) {
            dismiss();
        } else if (v.getId() == R.id.dialog_ok) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        } else if (v.getId() == R.id.dialog_cancel) {
            if (listener != null) {
                listener.onCancel();
                dismiss();
            }
        } else if (v.getId() == R.id.btn_force) {
            if (listener != null) {
                listener.onForceUpdate();
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        // Reapplied on every show: the window is full width, wraps its height and is centered,
        // while the content root keeps its 270 dp width.
        super.show();
        android.view.WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        mLayoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.gravity = Gravity.CENTER;

        getWindow().setAttributes(mLayoutParams);
    }

    public void setListener(UpgradeActionListener listener) {
        this.listener = listener;
    }

}
