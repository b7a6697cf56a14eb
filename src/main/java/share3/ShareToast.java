/*
 * Shows toasts for share results. showResultToast picks the default string and the bean's show
 * flag by result type. showShareResultToast then chooses between an explicit resource, a message
 * and that default. The two show methods make sure the toast is raised on the main thread.
 */
package share3;

import android.content.Context;
import android.os.Looper;

import com.velreren.share.R;

import org.velreren.android.corejar.deliver.share.ShareBean;
import com.velreren.baselib.utils.StringCodec;
import share2.ShareResultTransfer;
import sharelog.ShareLog;
import ui.toast.ToastHelper;

public class ShareToast {

    public static void showShareResultToast(Context context, int toastStringId, String toStr, int defaultStringId) {
        // Priority: a nonzero resource id wins, then a non-empty message, then the default. For
        // example, (0, "Saved", id) shows "Saved".
        if (toastStringId != 0) {
            showToastResource(context, toastStringId);
        } else if (!StringCodec.isEmpty(toStr)) {
            showToastMessage(context, toStr);
        } else {
            showToastResource(context, defaultStringId);
        }
    }

    public static void showShareResultTip(Context context, ShareBean shareBean, int type) {
        // Passes no resource and an empty message, so the type's default string is always the one
        // shown.
        showResultToast(context, shareBean, type, 0, "");
    }

    public static void showResultToastSimple(Context context, ShareBean shareBean, int type) {
        showShareResultTip(context, shareBean, type);
    }

    public static void showResultToast(Context context, ShareBean shareBean, int type, int toastStringId, String toastMessage) {
        // A null bean falls back to the one held by ShareResultTransfer. If that is null too, the
        // toast is still shown, since every suppression test requires a bean.
        if (shareBean == null)
            shareBean = ShareResultTransfer.getInstance().getShareBean();
        if (shareBean == null) {
            ShareLog.log("ShareToastUtils ", "toast shareBean is null");
        }
        switch (type) {
            // Type 1 pairs with the success flag, 2 with the fail flag and 3 with the cancel flag;
            // each skips the toast when the bean's flag is false.
            case 1:
                if (shareBean != null && !shareBean.isShowSuccessResultToast()) {
                    ShareLog.log("ShareToastUtils ", "not show success toast");
                    break;
                }
                showShareResultToast(context, toastStringId, toastMessage, R.string.sns_share_success);
                break;
            case 2:
                if (shareBean != null && !shareBean.isShowFailResultToast()) {
                    ShareLog.log("ShareToastUtils ", "not show fail toast");
                    break;
                }
                showShareResultToast(context, toastStringId, toastMessage, R.string.sns_share_fail);
                break;
            case 3:
                if (shareBean != null && !shareBean.isShowCancelResultToast()) {
                    ShareLog.log("ShareToastUtils ", "not show cancel toast");
                    break;
                }
                showShareResultToast(context, toastStringId, toastMessage, R.string.sns_share_cancel);
                break;
            default:
                // Any other type reuses the success flag but shows the share_share_wx_thanks
                // string.
                if (shareBean != null && !shareBean.isShowSuccessResultToast()) {
                    ShareLog.log("ShareToastUtils ", "not show toast");
                    break;
                }
                showShareResultToast(context, toastStringId, toastMessage, R.string.share_share_wx_thanks);
                break;
        }
    }

    public static void showToastResource(final Context context, final int resId) {
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main handler and shown later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ToastHelper.showToastResId(context, resId);
        } else {
            ShareThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToastResId(context, resId);
                }
            });
        }
    }

    public static void showToastMessage(final Context context, final String msg) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ToastHelper.showToastText(context, msg);
        } else {
            ShareThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToastText(context, msg);
                }
            });
        }
    }
}
