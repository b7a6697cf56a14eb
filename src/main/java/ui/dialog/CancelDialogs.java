/*
 * Builds the dialogs shown when a user tries to leave the cashier. showRetainDialog first applies
 * the configured theme. It then picks an image-based RetainDialog when the response's activity has
 * an image, or falls back to showCancelDialog with text. It then records a continue statistic.
 * showCancelDialog builds a themed two-button PayDialog, and both buttons dismiss the dialog
 * before calling the given listener.
 */
package ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import com.iqiyi.commoncashier.R;

import config.CashierConfig;
import app.cashier2.CashierResponse;
import cashier3.CashierStat;
import theme.CashierRefresher;
import theme.CashierThemeStore;
import dialog.PayDialog;
import util.StringUtils2;
import util.ThemeManager;

public class CancelDialogs {
    /**
     * Yields the response's exit tip, or an empty string when the response is null or the tip is
     * empty.
     */
    public static String getMessage(CashierResponse data) {
        if (data != null && !StringUtils2.isEmpty(data.exitTip)) {
            return data.exitTip;
        }
        return "";
    }

    /**
     * data must be non-null because its activity field is read directly. With no activity, the
     * text dialog falls back to the exit tip. With an activity but no image, the activity copy
     * becomes the sub-message. The statistic is reported in all three branches.
     */
    public static void showRetainDialog(Context context, final CashierResponse data,
                                        String pre, String next, final RetainDialog.RetainListener listener) {
        CashierThemeStore.apply(context, CashierConfig.getThemeMode(context));
        CashierRefresher.refresh();

        CashierResponse.CashierActivity activity = data.activity;
        if (activity == null) {
            showCancelDialog(context, data, "", listener);
        } else if (StringUtils2.isEmpty(activity.activityImg)) {
            showCancelDialog(context, data, activity.activityCopy, listener);
        } else {
            RetainDialog dialog = new RetainDialog(context);
            dialog.setListener(listener);
            dialog.showWithData(activity);
        }
        CashierStat.reportContinueWithId(pre, next);
    }

    public static void showCancelDialog(Context context, final CashierResponse data,
                                        String msg, final RetainDialog.RetainListener listener) {
        PayDialog payDialog = PayDialog.createWithViewContext(context, null);

        String contentText = context.getString(R.string.p_pc_dialog_content_cancel);
        String okText = context.getString(R.string.p_pc_dialog_cancel_btn_ok);
        String cancelText = context.getString(R.string.p_pc_dialog_cancel_btn_cancel);

        // Cashier types 1 and 2 swap all three strings for the alternative set.
        if (data != null && (data.cashierType == 1 || data.cashierType == 2)) {
            contentText = context.getString(R.string.p_pc_dialog_content_cancel2);
            okText = context.getString(R.string.p_pc_dialog_cancel_btn_ok2);
            cancelText = context.getString(R.string.p_pc_dialog_cancel_btn_cancel2);
        }

        payDialog.setBackgroundRes(ThemeManager.getInstance().getDrawable("dialog_bg_8dp_corner"));
        payDialog.setDividerColor(ThemeManager.getInstance().getColor("color_ffeeeeee_26ffffff"));
        payDialog.setMessage(contentText);
        payDialog.setMessageSize(18);
        payDialog.setMessageColor(ThemeManager.getInstance().getColor("color_ff333333_dbffffff"));
        payDialog.setSubMessageColor(ThemeManager.getInstance().getColor("color_ff333333_dbffffff"));
        payDialog.setSubMessageSize(15);
        String subMsg = getMessage(data);
        // The explicit msg wins over the exit tip; when both are empty no sub-message is set.
        if (!StringUtils2.isEmpty(msg)) {
            payDialog.setSubMessage(msg);
        } else if (!StringUtils2.isEmpty(subMsg)) {
            payDialog.setSubMessage(subMsg);
        }
        // The negative button carries the "ok" text and means giving up; the positive button
        // carries the "cancel" text and means continuing.
        payDialog.setNegativeButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                listener.onGiveUp();
            }
        });
        payDialog.setNegativeTextSize(18.0F);
        payDialog.setNegativeTextColor(ThemeManager.getInstance().getColor("color_ff666666_a9ffffff"));
        // A ColorDrawable with color 0 is fully transparent, so the buttons show the dialog
        // background.
        payDialog.setNegativeBackground(new ColorDrawable(0));

        payDialog.setPositiveButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                listener.onContinue();
            }
        });
        payDialog.setPositiveTextSize(18.0F);
        payDialog.setPositiveBackground(new ColorDrawable(0));
        payDialog.setPositiveTextColor(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"));

        payDialog.show();
    }
}
