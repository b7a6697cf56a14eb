/*
 * Centered dialog showing a reason text with allow and later buttons that reports the choice
 * through ReasonCallback when it closes. A click only stores the result and dismisses, and
 * onDismiss delivers it. A back press or outside touch therefore also reaches the callback,
 * carrying the initial -1.
 */
package app.permission;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.ishow.qxcommon.R;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;

public class PermissionReasonDialog extends BaseDialogFragment implements View.OnClickListener {

    public String message;
    public ReasonCallback callback;

    // 1: allowed, 0: later, -1: dismissed without a choice
    public int result=-1;

    public interface ReasonCallback {
        void onAction(int result);
    }

    /**
     * Fields are set directly on the new instance rather than passed as arguments.
     */
    public static PermissionReasonDialog newInstance(String message, ReasonCallback callback) {
        PermissionReasonDialog dialog = new PermissionReasonDialog();
        dialog.message = message;
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public void findViews(View view) {
        TextView messageView = view.findViewById(R.id.tv_tip);
        messageView.setText(message);
        view.findViewById(R.id.tv_later).setOnClickListener(this);
        view.findViewById(R.id.tv_allow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a callback, clicks do nothing and the dialog stays open.
        if (callback == null) {
            return;
        }
        // Any clicked view other than the allow button, which here means the later button, maps to
        // 0.
        result = R.id.tv_allow == v.getId() ? 1 : 0;
        dismissAllowingStateLoss();
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams lp) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        applyCenterLayout(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyCenterLayout(getDialog().getWindow().getAttributes());
    }

    /**
     * Fixed 270dp width, wrapped height, centered, with a 30% dim behind. It runs on window setup
     * and again on configuration change so the size is kept after rotation.
     */
    public void applyCenterLayout(WindowManager.LayoutParams lp) {
        if (lp == null) {
            return;
        }
        lp.width = DensityUtils.dip2px(getContext(), 270.0f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        lp.dimAmount = 0.3f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal with whatever result was stored before it, when a callback is set.
        if (callback != null) {
            callback.onAction(result);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_permission_reason, container, false);
    }
}
