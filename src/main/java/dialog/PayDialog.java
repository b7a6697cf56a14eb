/*
 * A centered, dimmed AlertDialog that shows either a built-in layout (message, sub message and up
 * to two text buttons) or a view supplied by the caller, plus two loading modes that inflate their
 * own layouts. The builder-style setters change the built-in views only when no custom view was
 * given. show() then hides each text view whose stored text is empty, hides the divider along with
 * the negative button, collapses the button area when neither button has text, and installs
 * contentView once the window is up. showCustomLoading can arm a Timer that dismisses the dialog
 * later; dismiss() and any later custom loading cancel it first, so at most one timer is pending.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.R;
import org.velreren.basecore.widget.CircleLoadingView;

import java.util.Timer;
import java.util.TimerTask;

import log2.LogUtils2;
import util.StringUtils2;

public class PayDialog extends AlertDialog {
    public Context context;
    public TextView messageView;
    public TextView subMessageView;
    public TextView positiveButton;
    public TextView negativeButton;
    public String message;
    public String subMessage;
    public String positiveText;
    public String negativeText;
    public View divider;
    public ViewGroup rootLayout;
    public View contentView;
    public boolean hasCustomView;
    public View line;
    public LinearLayout buttonLayout;
    /**
     * Pending auto-dismiss timer from showCustomLoading, or null; guarded by the synchronized
     * cancelLoadingTimer.
     */
    private Timer loadingTimer;

    /**
     * Inflates the built-in layout right away, so every setter has views to work on.
     */
    public PayDialog(Context context) {
        super(context);
        this.context = context;
        initWindow();
        hasCustomView = false;
        initViews(context);
    }

    public PayDialog(Context context, View view) {
        super(context);
        this.context = context;
        initWindow();
        // A non-null view only becomes the content in show(); the built-in views stay null, and
        // every setter and bindTextView returns early because hasCustomView is true.
        if (view != null) {
            hasCustomView = true;
            this.contentView = view;
        } else {
            hasCustomView = false;
            initViews(context);
        }
    }

    public static PayDialog create(Activity activity) {
        return new PayDialog(activity);
    }

    public static PayDialog createWithView(Activity activity, View view) {
        return new PayDialog(activity, view);
    }

    public static PayDialog createWithViewContext(Context context, View view) {
        return new PayDialog(context, view);
    }

    public void showCustomLoading(String text, int progressId, String animationName, int time) {
        // Replaces whatever contentView held, including a custom view, with the loading layout.
        contentView = View.inflate(context, R.layout.p_base_common_dialog_loading, null);
        contentView.setVisibility(View.VISIBLE);
        if (!StringUtils2.isEmpty(text)) {
            ((TextView) contentView.findViewById(R.id.loadingtext)).setText(text);
        }
        final ProgressBar progressBarView = contentView.findViewById(R.id.progressbar);
        final LottieAnimationView pLottieAnimationView = contentView.findViewById(R.id.p_progressbar);
        // A non-empty animation name picks the Lottie view; otherwise the plain ProgressBar shows,
        // and its drawable is replaced only when progressId is above zero.
        if (!StringUtils2.isEmpty(animationName)) {
            pLottieAnimationView.setAnimation(animationName);
            progressBarView.setVisibility(View.GONE);
            pLottieAnimationView.setVisibility(View.VISIBLE);
        } else {
            Drawable progressDrawable;
            if (progressId > 0) {
                progressDrawable = context.getResources()
                        .getDrawable(progressId);
                progressBarView.setIndeterminateDrawable(progressDrawable);
            }
            progressBarView.setVisibility(View.VISIBLE);
            pLottieAnimationView.setVisibility(View.GONE);
        }
        // Uses super.show(), so the text binding in this class's show() does not run. Setting the
        // content after showing lets the loading layout replace the one AlertDialog installs when
        // it is first created.
        super.show();
        if (contentView != null) {
            setContentView(contentView);
        }
        // Drops any timer from an earlier call, so an old countdown cannot close this new loading
        // dialog.
        cancelLoadingTimer();
        // For example, time 3000 dismisses the dialog about 3000 ms after this call; 0 or less
        // keeps it open until closed by hand or with the back key.
        if (time > 0) {
            final Timer timer = new Timer();//timer 在界面固定时间后销毁
            loadingTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the task ends the timer's thread after its single run.
                    timer.cancel();
                    PayDialog.this.dismiss();
                }
            }, time);
        }
        // Back dismisses the dialog, which also cancels the timer. Menu is consumed and does
        // nothing. Any other key returns false so default handling goes on.
        setOnKeyListener(new OnKeyListener() { // 返回键关闭，菜单键拦截
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    PayDialog.this.dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Looks up the built-in views by id; all later setters and show() rely on these fields.
     */
    public final void initViews(Context context) {
        contentView = View.inflate(context, R.layout.p_base_pay_dialog, null);
        rootLayout = contentView.findViewById(R.id.p_dialog_layout);
        messageView = contentView.findViewById(R.id.p_view_dialog_msg);
        subMessageView = contentView.findViewById(R.id.p_view_dialog_msgsub);
        positiveButton = contentView.findViewById(R.id.qy_dialog_orange_btn);
        negativeButton = contentView.findViewById(R.id.qy_dialog_white_btn);
        divider = contentView.findViewById(R.id.dialog_divider);
        line = contentView.findViewById(R.id.qy_dialog_line);
        buttonLayout = contentView.findViewById(R.id.qy_dialog_btn_layout);
    }

    public PayDialog setBackgroundRes(int res) {
        if (!hasCustomView && rootLayout != null) {
            rootLayout.setBackgroundResource(res);
        }
        return this;
    }

    /**
     * Only ever hides the button area, never shows it again. With positiveText "OK" and
     * negativeText null, it stays visible.
     */
    public final void updateButtonVisibility() {
        if (hasCustomView) {
            return;
        }
        // 两个按钮都没有文字时隐藏按钮区域
        if (StringUtils2.isEmpty(positiveText) && StringUtils2.isEmpty(negativeText)) {
            line.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }
    }

    public PayDialog setDividerColor(int color) {
        if (!hasCustomView) {
            divider.setBackgroundColor(color);
            line.setBackgroundColor(color);
        }
        return this;
    }

    public PayDialog setSubMessage(String message) {
        if (!hasCustomView) {
            subMessage = message;
            subMessageView.setText(message);
        }
        return this;
    }

    public PayDialog setSubMessageColor(int color) {
        if (!hasCustomView) {
            subMessageView.setTextColor(color);
        }
        return this;
    }

    public PayDialog setSubMessageSize(int dp) {
        if (!hasCustomView) {
            subMessageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        }
        return this;
    }

    public PayDialog setNegativeBackground(Drawable background) {
        if (!hasCustomView) {
            negativeButton.setBackgroundDrawable(background);
        }
        return this;
    }

    public PayDialog setNegativeButton(String text, final OnClickListener listener) {
        if (!hasCustomView) {
            // The text is kept so show() can hide the button when it is empty.
            negativeText = text;
            negativeButton.setText(text);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes -2, the value of DialogInterface.BUTTON_NEGATIVE. The click does not
                    // dismiss the dialog; the listener must do that, and a null listener throws
                    // here on click.
                    listener.onClick(PayDialog.this, -2);
                }
            });
        }
        return this;
    }

    public PayDialog setNegativeTextColor(int color) {
        if (!hasCustomView) {
            negativeButton.setTextColor(color);
        }
        return this;
    }

    public PayDialog setNegativeTextSize(float dp) {
        if (!hasCustomView) {
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        }
        return this;
    }

    public PayDialog setPositiveBackground(Drawable background) {
        // Unlike setNegativeBackground, a null drawable is ignored.
        if (!hasCustomView && background != null) {
            positiveButton.setBackgroundDrawable(background);
        }
        return this;
    }

    public PayDialog setPositiveButton(String text, final OnClickListener listener) {
        if (!hasCustomView) {
            positiveText = text;
            positiveButton.setText(text);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes -1, the value of DialogInterface.BUTTON_POSITIVE; the dialog stays
                    // open unless the listener closes it.
                    listener.onClick(PayDialog.this, -1);
                }
            });
        }
        return this;
    }

    public PayDialog setPositiveTextColor(int color) {
        if (!hasCustomView) {
            positiveButton.setTextColor(color);
        }
        return this;
    }

    public PayDialog setPositiveTextSize(float dp) {
        // Sizes of zero or less are ignored, unlike setNegativeTextSize.
        if (!hasCustomView && dp > 0) {
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        }
        return this;
    }

    public PayDialog setMessage(String message) {
        if (!hasCustomView) {
            this.message = message;
            messageView.setText(message);
        }
        return this;
    }

    public void showDefaultLoading() {
        showDefaultLoading("");
    }

    public void showDefaultLoading(String message) {
        showDefaultLoading(message, 0);
    }

    /**
     * An empty or null message falls back to the p_loading string. A color of 0 keeps the loading
     * view's own color. Any exception is logged and swallowed, so the dialog may simply not
     * appear.
     */
    public void showDefaultLoading(final String message, final int color) {
        try {
            contentView = View.inflate(context, R.layout.p_base_default_loading, null);
            if (contentView != null) {
                TextView loadingText = contentView.findViewById(R.id.textView1);
                if (!StringUtils2.isEmpty(message)) {
                    loadingText.setText(message);
                } else {
                    loadingText.setText(context.getString(R.string.p_loading));
                }
                CircleLoadingView footerCicleView = contentView.findViewById(R.id.lab_footer_circle_loading);
                if (footerCicleView != null && color != 0) {
                    footerCicleView.setLoadingColor(color);
                }
                super.show();
                setContentView(contentView);
            }
        } catch (Exception e) {
            LogUtils2.logDebug("showDefaultLoading", e.getMessage());
        }
    }

    @Override
    public void show() {
        // Texts are bound before the window shows, so empty labels are already gone when it first
        // draws.
        bindTextView(messageView, message);
        bindTextView(subMessageView, subMessage);
        bindTextView(positiveButton, positiveText);
        bindTextView(negativeButton, negativeText);
        // The divider follows the negative button: when bindTextView has just hidden that button,
        // the divider goes too.
        if (negativeButton != null && divider != null) {
            if (negativeButton.getVisibility() == View.GONE) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
        updateButtonVisibility();
        super.show();
        if (contentView != null) {
            setContentView(contentView);
        }

    }

    @Override
    public void dismiss() {
        // Cancels before dismissing so a pending timer cannot fire later on a dialog that is
        // already closed.
        cancelLoadingTimer();
        super.dismiss();
    }

    /**
     * Synchronized because the timer task calls dismiss() on its own thread while the UI thread
     * may also call this.
     */
    private synchronized void cancelLoadingTimer() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
    }

    public PayDialog setMessageColor(int color) {
        if (!hasCustomView) {
            messageView.setTextColor(color);
        }
        return this;
    }

    public PayDialog setMessageSize(int dp) {
        if (!hasCustomView) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        }
        return this;
    }

    public final void bindTextView(TextView textView, String text) {
        if (hasCustomView) {
            return;
        }
        // Null or empty text gives GONE; any other text gives VISIBLE.
        if (!StringUtils2.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from both constructors before any content is set. Tapping outside does not close the
     * dialog; the window is transparent, dimmed to 0.3 and centered.
     */
    public final void initWindow() {
        setCanceledOnTouchOutside(false); // 点dialog外面不消失
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            dialogWindow.setDimAmount(0.3f);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setFlags(1024, 1024);
        }
    }
}
