/*
 * Shows a two-button confirmation dialog from a fixed layout, with the title, cancel and OK views
 * found once in the constructor and reached through setters and getters, several of them under
 * more than one name. Cancel closes the dialog and then tells cancelListener; OK only calls
 * okListener, which decides whether to close. The static show posts the creation to an activity's
 * UI thread and builds a title with a signed amount.
 */
package com.iqiyi.ishow.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for resource lookups by the int-based setters.
     */
    public Context context;

    public TextView titleView;
    public TextView cancelView;
    public TextView okView;
    public View dividerView;

    /**
     * When true, onKeyDown consumes every key, back included, so keys cannot close the dialog.
     */
    public boolean blockBack = false;

    public interface OkListener {
        void onOkBtnClicked();
    }

    /** The OK listener under the name that some callers give it. */
    public interface ConfirmDialogListener extends OkListener {
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Receives the action of a shown result once OK is pressed.
     */
    public interface ResultCallback {
        void onResult(String action);
    }

    /**
     * Must be set before OK can be pressed, since onClick calls it without a null check; the
     * dialog stays open unless the listener dismisses it.
     */
    public OkListener okListener;
    /**
     * Optional; called only after a cancel-button dismissal, not on back or outside touches.
     */
    public CancelListener cancelListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.PopupDialogStyle);
        this.context = context;
        // Outside touches close the dialog without calling cancelListener.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.user_center_dialog);
        View rootLayout = findViewById(R.id.root_rl);
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // The root layout takes 70% of the screen width, for example 756 px on a 1080 px screen,
        // while the window itself is made full-width in show.
        layoutParams.width = (int) (DensityUtils.getScreenWidth() * 0.7);
        rootLayout.setLayoutParams(layoutParams);
        // The views must be found before the listeners below are set and before any setter runs.
        findViews();

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    public final void findViews() {
        titleView = (TextView) findViewById(R.id.dialog_title);
        cancelView = (TextView) findViewById(R.id.dialog_cancel);
        okView = (TextView) findViewById(R.id.dialog_ok);
        dividerView = findViewById(R.id.listDivider02);
    }

    /**
     * Hides or shows the cancel button together with its divider; OK stays visible.
     */
    public void setButtonsVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        cancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelTextColor(int colorredcolor) {
        if (cancelView != null) {
            cancelView.setTextColor(colorredcolor);
        }
    }

    public void setOkTextColor(int colorPrimary) {
        if (okView != null) {
            okView.setTextColor(colorPrimary);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_cancel) {
            // Dismisses first, then notifies the listener.
            dismiss();
            if (cancelListener != null)
                cancelListener.onCancel();
        } else if (id == R.id.dialog_ok) {
            okListener.onOkBtnClicked();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (blockBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public View getDividerView() {
        return dividerView;
    }

    public TextView getOkView() {
        return okView;
    }

    @Override
    public void setTitle(CharSequence title) {
        // The custom layout draws its own title view, so the text is set there as well as on the
        // dialog.
        super.setTitle(title);
        titleView.setText(title);
    }

    public void setOkListener(OkListener listener) {
        okListener = listener;
    }

    public void show() {
        super.show();
        // The window attributes are changed after super.show; match-parent width with centered
        // gravity leaves the root layout's 70% width to decide the visible size.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    public void setBlockBack(boolean isHandleBack) {
        blockBack = isHandleBack;
    }

    public void setTitle(int resid) {
        // Resolves through the stored context and goes through setTitle(CharSequence).
        setTitle(context.getString(resid));
    }

    public void setCancelText(int resid) {
        cancelView.setText(context.getString(resid));
    }

    public void setCancelTextValue(String value) {
        cancelView.setText(value);
    }

    /**
     * setOkText and setOkTextRes behave the same.
     */
    public void setOkText(int okText) {
        setOkTextValue(context.getString(okText));
    }

    public void setOkTextRes(int okText) {
        setOkTextValue(context.getString(okText));
    }

    public void setOkTextValue(String okText) {
        okView.setText(okText);
    }

    // The members above under the names that other callers give them.
    public void setOkTextFromRes(int okText) {
        setOkTextRes(okText);
    }

    public void setConfirmText(int okText) {
        setOkText(okText);
    }

    public void setShowCancel(boolean visible) {
        setButtonsVisible(visible);
    }

    public void setOnConfirmListener(OkListener listener) {
        setOkListener(listener);
    }

    public TextView getCancelButton() {
        return getCancelView();
    }

    public TextView getConfirmButton() {
        return getOkView();
    }

    /**
     * Shows a result that the task queue hands over from a background thread (the sign-in's
     * pull_new: action "1" adds the amount, "2" takes it away) on the activity's UI thread. OK
     * closes the dialog and hands the action to the callback; cancel only closes it.
     */
    public static void show(final Activity activity, final String action, final String amount, final ResultCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may finish before the posted task runs; the dialog is then skipped.
                if (activity.isFinishing()) {
                    return;
                }
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                // Only "2" gives a minus sign; any other action, null included, gives plus. Action
                // "2" with amount "10" formats "-10" into the pull_new_result string.
                dialog.setTitle(activity.getString(R.string.pull_new_result, ("2".equals(action) ? "-" : "+") + amount));
                dialog.setOkListener(new OkListener() {
                    @Override
                    public void onOkBtnClicked() {
                        // Closes the dialog before the callback, which gets the same action
                        // string.
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onResult(action);
                        }
                    }
                });
                dialog.show();
            }
        });
    }
}
