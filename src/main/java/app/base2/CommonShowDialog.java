/*
 * Confirm dialog with a title, an optional warning line and OK/cancel buttons whose clicks go to a
 * DialogListener. Each setter stores its value in a field and applies it at once if the views are
 * already bound. findViews applies all stored values when the view is built, so configuration
 * works before or after showing. A static sShowing flag is set in the constructor and cleared in
 * onDestroyView, which lets obtainIfNotShowing refuse a second dialog while one exists;
 * obtain(true) skips that check. onCreate, onConfigWindow and onCreateView set the style, a
 * centered window size and a layout that is inflated once per view lifetime.
 */
package app.base2;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.widget.DensityUtils;
import com.iqiyi.ishow.qxcommon.R;

public class CommonShowDialog extends BaseDialogFragment implements View.OnClickListener {
    public TextView titleView;
    public TextView cancelButton;
    public View divideLine;
    public TextView okButton;
    public View rootView;

    public CharSequence titleText;
    public boolean warnVisible;
    public CharSequence warnText;
    public TextView warnTitleView;

    public DialogListener listener;
    public String cancelText;
    public String okText;
    /**
     * Opaque ARGB default for both button texts; setCancelColor, setOkColor and setButtonsColor
     * replace it.
     */
    public int cancelColor = 0xFF9B87ED;
    public int okColor = 0xFF9B87ED;
    public boolean buttonsHidden = false;

    /**
     * Title height in pixels, applied only when above 0; the -1 default keeps the layout's height
     * and also disables titleMargin.
     */
    public int titleHeight = -1;
    public int titleGravity = Gravity.CENTER;
    /**
     * Top margin of the title in dp, converted with dip2px in findViews and used only when both it
     * and titleHeight are above 0. For example, height 120 with margin 10 gives a 120 px title
     * with dip2px(10) px above it.
     */
    public float titleMargin = 0;

    /**
     * Window width in pixels; -1 selects WRAP_CONTENT in onConfigWindow.
     */
    public int dialogWidth = -1;

    /**
     * Shared by all instances: it is true from construction until onDestroyView.
     */
    public static boolean sShowing = false;

    /**
     * Read in onCreate, so it must be set before the dialog is shown; onDestroyView resets it to
     * false.
     */
    public boolean noTitle = false;

    public CommonShowDialog() {
        // 创建即视为正在展示，onDestroyView 时复位
        sShowing = true;
        noTitle = false;
    }

    public interface DialogListener {
        void onCancel();

        void onOk();
    }

    @Nullable
    public static CommonShowDialog obtainIfNotShowing() {
        // Returns null while another instance is alive, so callers must check the result.
        if (sShowing) {
            return null;
        } else {
            return new CommonShowDialog();
        }
    }

    @Nullable
    public static CommonShowDialog obtain(boolean force) {
        // force bypasses the sShowing check, so two dialogs can exist at the same time.
        if (force) {
            return new CommonShowDialog();
        } else {
            return obtainIfNotShowing();
        }
    }

    public void setTitle(CharSequence text) {
        this.titleText = text;
        // Before findViews the view is null, so the text is only stored and is applied once the
        // view is bound.
        if (text != null && titleView != null) {
            titleView.setText(text);
        }
    }

    /** The dialog's text: it has one text view, the title, so the content goes there. */
    public void setContent(String text) {
        setTitle(text);
    }

    public void hideButtons() {
        // Only cancel and the divider are hidden, and OK stays. The flag lets findViews hide them
        // again in a freshly built view.
        buttonsHidden = true;
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
        if (divideLine != null) {
            divideLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void findViews(View view) {
        warnTitleView = (TextView) view.findViewById(R.id.title_warn);
        titleView = (TextView) view.findViewById(R.id.title);
        cancelButton = (TextView) view.findViewById(R.id.cancel_button);
        divideLine = view.findViewById(R.id.divide_line);
        okButton = (TextView) view.findViewById(R.id.ok_button);
        warnTitleView.setVisibility(warnVisible ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        if (warnText != null) {
            warnTitleView.setText(warnText);
        }
        if (titleText != null) {
            titleView.setText(titleText);
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        if (okText != null) {
            okButton.setText(okText);
        }

        // Colors are applied unconditionally because they have non-null defaults, unlike the
        // texts, which keep the layout's text when null.
        okButton.setTextColor(okColor);
        cancelButton.setTextColor(cancelColor);
        if (buttonsHidden) {
            cancelButton.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
        }
        if (titleHeight > 0) {
            // This cast requires the title's parent in common_show_dialog to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.height = titleHeight;
            if (titleMargin > 0) {
                layoutParams.setMargins(0, DensityUtils.dip2px(getContext(), titleMargin), 0, 0);
            }
            titleView.setLayoutParams(layoutParams);
        }
        titleView.setGravity(titleGravity);
    }

    public void setWarnTitle(CharSequence text) {
        this.warnText = text;
        if (text != null && titleView != null) {
            warnTitleView.setText(text);
        }
    }

    public static CommonShowDialog create() {
        return new CommonShowDialog();
    }

    @Override
    public void onClick(View view) {
        // Neither button dismisses the dialog here; with no listener, a click does nothing.
        int id = view.getId();
        if (id == R.id.cancel_button) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.ok_button) {
            if (listener != null) {
                listener.onOk();
            }
        }
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams attributes) {
        attributes.gravity = Gravity.CENTER;
        // The -1 default means wrap content, and because MATCH_PARENT is also -1, passing it gives
        // wrap content too. Any other value, such as 600, is used directly as the width.
        if (dialogWidth != -1) {
            attributes.width = dialogWidth;
        } else {
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the no-title style is set here; otherwise the base class style stays.
        if (noTitle) {
            setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached until onDestroyView, which clears it so a shown-again
        // instance inflates a fresh view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_show_dialog, container);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing sShowing lets obtainIfNotShowing hand out a new dialog, and clearing rootView
        // forces a fresh inflate next time.
        sShowing = false;
        noTitle = false;
        rootView = null;
    }

    public void setWarnVisible(boolean warnVisible) {
        // Only stored: findViews applies the visibility, so call this before the view is built.
        this.warnVisible = warnVisible;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelText != null && cancelButton != null) {
            cancelButton.setText(cancelText);
        }
    }

    public void setOkText(String okText) {
        this.okText = okText;
        if (okText != null && okButton != null) {
            okButton.setText(okText);
        }
    }

    public void setCancelColor(@ColorInt int cancelColor) {
        this.cancelColor = cancelColor;
        if (cancelButton != null) {
            cancelButton.setTextColor(cancelColor);
        }
    }

    public void setOkColor(@ColorInt int okColor) {
        this.okColor = okColor;
        if (okButton != null) {
            okButton.setTextColor(okColor);
        }
    }

    public void setButtonsColor(@ColorInt int color) {
        // Both fields are set so that a rebuilt view keeps the shared color.
        this.okColor = this.cancelColor = color;
        if (cancelButton != null) {
            cancelButton.setTextColor(color);
        }
        if (okButton != null) {
            okButton.setTextColor(color);
        }
    }

    /** With setNoTitle, Kotlin callers' `isNoTitle` property. */
    public boolean isNoTitle() {
        return noTitle;
    }

    public void setNoTitle(boolean noTitle) {
        this.noTitle = noTitle;
    }

    public void setDialogWidth(int dialogWidth) {
        this.dialogWidth = dialogWidth;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setTitleGravity(int gravity) {
        this.titleGravity = gravity;
    }

    public void setTitleHeight(int height) {
        this.titleHeight = height;
    }

    public void setTitleMargin(float dp) {
        this.titleMargin = dp;
    }
}
