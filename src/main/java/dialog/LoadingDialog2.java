package dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * The pay pages' confirm and loading dialog under the names the finance pages use: PayDialog with a
 * second line for a title (the header), button setters by side (left = negative, right = positive)
 * and a night look. Setters return this dialog, so the pages chain them.
 */
public class LoadingDialog2 extends PayDialog {
    public boolean titleVisible = true;
    public String titleText = "";
    public boolean nightMode;

    public LoadingDialog2(Context context) {
        super(context);
    }

    public LoadingDialog2(Context context, View view) {
        super(context, view);
    }

    public static LoadingDialog2 create(Activity activity) {
        return new LoadingDialog2(activity);
    }

    public static LoadingDialog2 create(Activity activity, View view) {
        return new LoadingDialog2(activity, view);
    }

    public static LoadingDialog2 newDialog(Activity activity, View view) {
        return create(activity, view);
    }

    public static LoadingDialog2 newInstance(Activity activity, View view) {
        return create(activity, view);
    }

    public static LoadingDialog2 newLoadingDialog(Activity activity) {
        return new LoadingDialog2(activity);
    }

    public void showLoading() {
        showDefaultLoading();
    }

    /**
     * The header line; hidden while its text is empty or the title is turned off.
     */
    public TextView getHeaderView() {
        return subMessageView;
    }

    public LoadingDialog2 setTitleVisible(boolean visible) {
        titleVisible = visible;
        setSubMessage(visible ? titleText : "");
        return this;
    }

    public LoadingDialog2 setHeaderText(String text) {
        titleText = text;
        setSubMessage(titleVisible ? text : "");
        return this;
    }

    public LoadingDialog2 setTitleText(String text) {
        return setHeaderText(text);
    }

    public LoadingDialog2 setSubTitleText(String text) {
        return setHeaderText(text);
    }

    public LoadingDialog2 setHeaderTextSize(int dp) {
        setSubMessageSize(dp);
        return this;
    }

    public LoadingDialog2 setTitleSize(int dp) {
        return setHeaderTextSize(dp);
    }

    public LoadingDialog2 setTitleTextSize(int dp) {
        return setHeaderTextSize(dp);
    }

    @Override
    public LoadingDialog2 setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    public LoadingDialog2 setMessageText(String message) {
        return setMessage(message);
    }

    public LoadingDialog2 setContentText(String message) {
        return setMessage(message);
    }

    public LoadingDialog2 withMessage(String message) {
        return setMessage(message);
    }

    public LoadingDialog2 setMessageTextSize(float dp) {
        if (!hasCustomView) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        }
        return this;
    }

    public LoadingDialog2 setMessageSize(float dp) {
        return setMessageTextSize(dp);
    }

    public LoadingDialog2 withMessageSize(int dp) {
        return setMessageTextSize(dp);
    }

    @Override
    public LoadingDialog2 setPositiveButton(String text, OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    public LoadingDialog2 withPositive(String text, OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    /** How much the screen behind the dialog is dimmed, 0 to 1. */
    public LoadingDialog2 setDimValue(float amount) {
        if (getWindow() != null) {
            getWindow().setDimAmount(amount);
        }
        return this;
    }

    public LoadingDialog2 withNegative(String text, OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public LoadingDialog2 withPositiveSize(int dp) {
        setPositiveTextSize(dp);
        return this;
    }

    public LoadingDialog2 withNegativeSize(int dp) {
        setNegativeTextSize(dp);
        return this;
    }

    public LoadingDialog2 setPositiveButtonWithColor(String text, int color, OnClickListener listener) {
        setPositiveButton(text, listener);
        return setPositiveTextColor(color);
    }

    public LoadingDialog2 setPositiveButtonColored(String text, int color, OnClickListener listener) {
        return setPositiveButtonWithColor(text, color, listener);
    }

    public LoadingDialog2 setColoredButton(String text, int color, OnClickListener listener) {
        return setPositiveButtonWithColor(text, color, listener);
    }

    @Override
    public LoadingDialog2 setNegativeButton(String text, OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    /**
     * The left button's text alone: tapping it closes the dialog.
     */
    public LoadingDialog2 setNegativeText(String text) {
        return setNegativeButton(text, new OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * One button only: the left one has no text.
     */
    public boolean isSingleButton() {
        return negativeText == null || negativeText.isEmpty();
    }

    @Override
    public LoadingDialog2 setPositiveTextColor(int color) {
        super.setPositiveTextColor(color);
        return this;
    }

    @Override
    public LoadingDialog2 setNegativeTextColor(int color) {
        super.setNegativeTextColor(color);
        return this;
    }

    @Override
    public LoadingDialog2 setPositiveBackground(Drawable background) {
        super.setPositiveBackground(background);
        return this;
    }

    @Override
    public LoadingDialog2 setNegativeBackground(Drawable background) {
        super.setNegativeBackground(background);
        return this;
    }

    public LoadingDialog2 setButtonTextSize(float dp) {
        setPositiveTextSize(dp);
        setNegativeTextSize(dp);
        return this;
    }

    public LoadingDialog2 setButtonSize(float dp) {
        return setButtonTextSize(dp);
    }

    public LoadingDialog2 setButtonTextColor(int color) {
        return setPositiveTextColor(color);
    }

    public LoadingDialog2 setButtonBackground(Drawable background) {
        return setPositiveBackground(background);
    }

    public LoadingDialog2 setLeftButtonBackground(Drawable background) {
        return setNegativeBackground(background);
    }

    public LoadingDialog2 withNegativeBackground(Drawable background) {
        return setNegativeBackground(background);
    }

    public LoadingDialog2 setLeftButtonTextColor(int color) {
        return setNegativeTextColor(color);
    }

    public LoadingDialog2 withNegativeColor(int color) {
        return setNegativeTextColor(color);
    }

    public LoadingDialog2 setRightButtonBackground(Drawable background) {
        return setPositiveBackground(background);
    }

    public LoadingDialog2 withPositiveBackground(Drawable background) {
        return setPositiveBackground(background);
    }

    public LoadingDialog2 setRightButtonTextColor(int color) {
        return setPositiveTextColor(color);
    }

    public LoadingDialog2 withPositiveColor(int color) {
        return setPositiveTextColor(color);
    }

    public LoadingDialog2 setPositiveButtonColor(int color) {
        return setPositiveTextColor(color);
    }

    /**
     * The dialog's panel.
     */
    public LoadingDialog2 setBackground(Drawable background) {
        if (!hasCustomView && rootLayout != null) {
            rootLayout.setBackground(background);
        }
        return this;
    }

    /**
     * Night look: light text on the panel; day look: dark text.
     */
    public void applyNightMode(boolean night) {
        nightMode = night;
        if (!hasCustomView) {
            int text = night ? 0xFFE6E6E6 : 0xFF333333;
            setMessageColor(text);
            setSubMessageColor(text);
        }
    }

    public void refreshTheme() {
        applyNightMode(nightMode);
    }
}
