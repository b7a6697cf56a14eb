/*
 * Base DialogFragment for a bottom sheet. By default it is untitled and transparent, spans the
 * full width, wraps its height and sits at the bottom. It closes in landscape unless
 * keepOnRotation is overridden. Subclasses change size, gravity and outside-touch behaviour
 * through the overridable getters, which onStart applies to the window. They fill in content
 * through onViewsReady and then onContentViewCreated, both called from onViewCreated.
 */
package ui.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.ishow.qxcommon.R;

/**
 * 底部弹出窗 base
 */
public abstract class BaseBottomDialog extends DialogFragment {
    public DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 屏幕旋转的时候关闭
        if (!keepOnRotation() && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before the dialog is created, which setStyle requires.
        setStyle(STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Super runs first, then the optional listener, on every dismissal.
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Context context = getContext();
        if (context == null) {
            return;
        }

        // With no window, the background, outside-touch and sizing steps are all skipped.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Catches a dialog started while already in landscape, which onConfigurationChanged would
        // not see; the window setup below still runs.
        if (!keepOnRotation() && isLandscape) {
            dismissAllowingStateLoss();
        }
        getDialog().setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        applyLayoutParams();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onViewsReady();
        onContentViewCreated(view);
    }

    /**
     * Reads size and gravity from the overridable getters; with the defaults the dialog spans the
     * width, wraps its height and sits at the bottom.
     */
    public void applyLayoutParams() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (null == layoutParams) {
                return;
            }
            layoutParams.width = getDialogWidth();
            layoutParams.height = getDialogHeight();
            layoutParams.gravity = getGravity();
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // A null manager makes this a no-op. commit() throws IllegalStateException if the host has
        // already saved its state.
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commit();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns -1 for a null transaction, otherwise the commit's id.
        if(transaction == null) {
            return -1;
        }
        transaction.add(this, tag);
        return transaction.commit();
    }

    /**
     * 屏幕旋转是否保留弹窗
     */
    public boolean keepOnRotation() {
        // Returning false dismisses the dialog whenever it is in landscape.
        return false;
    }

    /**
     * 点击外部区域是否关闭弹窗
     */
    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getGravity() {
        return Gravity.BOTTOM;
    }

    public void onViewsReady() {

    }

    public void onContentViewCreated(View view) {

    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
