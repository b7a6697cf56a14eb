/*
 * Builds a centred, dimmed payment dialog that either shows a caller-supplied view or inflates its
 * own layout with a message, a sub-message and up to two buttons. Texts are stored in public
 * fields and applied only in show(). show() hides empty text views, restyles or hides the button
 * area, shows the dialog and then installs customView as its content. When a view is supplied, the
 * text and button helpers return at once because the built-in views are never looked up.
 */
package dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.finance.bankcardscan.R;

public class PayBaseDialog extends AlertDialog {
    public Context context;
    public LinearLayout dialogLayout;
    public View customView;
    public TextView msgView;
    public String msg;
    public TextView subMsgView;
    public String subMsg;
    public TextView confirmButton;
    public String confirmText;
    public TextView cancelButton;
    public String cancelText;
    public View buttonLine;
    public View buttonDivider;
    public LinearLayout buttonLayout;
    public boolean isCustomView;
    /**
     * When true, a dialog with only confirm text gets the filled confirm background in
     * updateButtons.
     */
    public boolean showConfirmStyle = true;

    public PayBaseDialog(Context context, View view) {
        super(context);
        this.context = context;
        initWindow();
        // initViews runs only when no view is supplied. With a supplied view, the TextView and
        // layout fields stay null.
        if (view != null) {
            isCustomView = true;
            customView = view;
        } else {
            isCustomView = false;
            initViews(context);
        }
    }

    public final void initViews(Context context) {
        customView = View.inflate(context, R.layout.f_card_scan_base_pay_dialog, null);
        dialogLayout = (LinearLayout) customView.findViewById(R.id.p_dialog_layout);
        msgView = (TextView) customView.findViewById(R.id.p_view_dialog_msg);
        subMsgView = (TextView) customView.findViewById(R.id.p_view_dialog_msgsub);
        confirmButton = (TextView) customView.findViewById(R.id.qy_dialog_orange_btn);
        cancelButton = (TextView) customView.findViewById(R.id.qy_dialog_white_btn);
        buttonLine = customView.findViewById(R.id.qy_dialog_line);
        buttonDivider = customView.findViewById(R.id.dialog_divider);
        buttonLayout = (LinearLayout) customView.findViewById(R.id.qy_dialog_btn_layout);
    }

    public final void updateButtons() {

        if (isCustomView) {
            return;
        }

        // Confirm text alone restyles the confirm button, and no text on either button hides the
        // line and the button row. Any cancel text leaves the layout as inflated. For example,
        // confirm "OK" with a null cancel takes the first branch.
        if (!TextUtils.isEmpty(confirmText) && TextUtils.isEmpty(cancelText) && showConfirmStyle) {
            confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.p_draw_10dp_ff7e00));
        } else if (TextUtils.isEmpty(confirmText) && TextUtils.isEmpty(cancelText)) {
            buttonLine.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Null and "" both hide the view. Otherwise the text is assigned and the view is made visible.
     */
    public final void setTextOrHide(TextView view, String text) {
        if (isCustomView) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public final void initWindow() {
        // Called from the constructor before any view is set up. Touches outside the dialog do not
        // close it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0.3f);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void show() {
        // msg, subMsg, confirmText and cancelText must be set before show(), since they are read
        // here.
        setTextOrHide(msgView, msg);
        setTextOrHide(subMsgView, subMsg);
        setTextOrHide(confirmButton, confirmText);
        setTextOrHide(cancelButton, cancelText);
        updateButtons();
        super.show();
        // AlertDialog installs its own content when it is first shown, so setting customView after
        // super.show() keeps it from being replaced.
        setContentView(customView);
    }

    public static PayBaseDialog create(Activity context, View customView) {
        return new PayBaseDialog(context, customView);
    }
}
