/*
 * Shows a one-button payment result dialog and closes the hosting screen when the button is
 * tapped. showDialog builds the dialog once per instance. The cashier theme is applied before
 * inflating, so the theme-keyed colors and backgrounds below resolve against it.
 */
package pay.result;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.activity.QYCommonPayActivity;

import cashierbase.BaseActivity2;
import config.CashierConfig;
import util.ViewStyleUtils;
import theme.CashierRefresher;
import theme.CashierThemeStore;

public class PayResultDialog implements View.OnClickListener {
    public Context context;
    public Dialog dialog;

    public PayResultDialog(Context context) {
        this.context = context;
    }

    public final void showDialog(String cashierText) {
        // Builds only when no dialog exists yet and a context is set. dialog is never cleared, so
        // later calls are ignored, including their text.
        if (dialog == null && context != null) {
            CashierThemeStore.apply(context, CashierConfig.nickName(context));
            CashierRefresher.refresh();
            View rootView = View.inflate(context, R.layout.p_qd_telpay_result, null);
            dialog = new Dialog(context, R.style.qy_pay_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(rootView);

            TextView resultMsgTV = rootView.findViewById(R.id.reult_msg_tv);
            TextView confirmTV = rootView.findViewById(R.id.confirm_tv);

            // Empty text keeps the message defined in the layout.
            if (!TextUtils.isEmpty(cashierText)) {
                resultMsgTV.setText(cashierText);
            }
            confirmTV.setOnClickListener(this);

            ViewStyleUtils.setBackground(dialog.findViewById(R.id.mainContainer), "dialog_bg_20dp_corner");
            ViewStyleUtils.setTextColor(resultMsgTV, "color_ff333333_dbffffff");
            ViewStyleUtils.setTextColor(confirmTV, "color_ffff7e00_ffeb7f13");
            ViewStyleUtils.setBackgroundColor(dialog.findViewById(R.id.line), "color_ffe6e6e6_14ffffff");

            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_tv) {
            // For QYCommonPayActivity the dialog is dismissed and a back press is sent. Any other
            // BaseActivity2 is finished directly, and other contexts do nothing.
            if (context instanceof BaseActivity2 && context instanceof QYCommonPayActivity) {
                if ((dialog != null) && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ((QYCommonPayActivity) context).onBackPressed();
            }else if (context instanceof BaseActivity2) {
                ((BaseActivity2) context).finish();
            }
        }
    }

    /**
     * Same as showDialog, so it also shows at most once per instance.
     */
    public void showResult(String cashierText) {
        showDialog(cashierText);
    }
}
