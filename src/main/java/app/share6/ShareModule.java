/*
 * Starts a share from plain share parameters. The parameters become a ShareBean, and the caller's
 * result, item-click and dismiss listeners are handed to the shared ShareResultTransfer. The bean
 * then goes either to a dispatcher or to a panel activity.
 */
package app.share6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.share.SharePanelActivity;

import share2.ShareBeanConverter;
import share2.ShareResultTransfer;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.share.bean.ShareParams;

import share3.ShareResultDispatcher;
import sharelog.ShareLog;

public class ShareModule extends ShareSession {

    public static void startShare(Context context, ShareParams params) {

        ShareBean shareBean = ShareBeanConverter.toShareBean(context, params);
        shareBean.context = context;
        // A caller that hands its own result listener shows the result itself, so the module's toasts stay off.
        boolean moduleToasts = params.getShareResultListener() == null;
        shareBean.setShowSuccessResultToast(moduleToasts);
        shareBean.setShowFailResultToast(moduleToasts);
        shareBean.setShowCancelResultToast(moduleToasts);

        /**
         * 分享回调函数，分享结果回调，dismiss回调，分享panel item click 回调
         */
        ShareResultTransfer shareResultTransfer = ShareResultTransfer.getInstance();
        // The transfer is a single shared instance, so these listeners are set afresh on every
        // share, including null ones when the caller gave none.
        shareResultTransfer.setParamsResultListener(params.getShareResultListener());
        shareResultTransfer.setParamsItemClickListener(params.getShareItemClickListener());
        shareResultTransfer.setParamsDismissListener(params.getDismissListener());

        ShareLog.log("ShareModule--ShareResultTransfer:", "shareResultListener : " + shareResultTransfer.getResultListener());
        if (context instanceof Activity) {
            // An Activity context uses the dispatcher stored statically in ShareSession, which is
            // created on first use and reused until clearDispatcher drops it.
            if (resultDispatcher == null) {
                resultDispatcher = new ShareResultDispatcher();
            }
            resultDispatcher.dispatch(shareBean);
        } else {
            Intent intent = new Intent(context, SharePanelActivity.class);
            // Any other context needs NEW_TASK to start an activity; the bean travels as a
            // Parcelable under "bean" inside a bundle stored under "bundle".
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", shareBean);
            intent.putExtra("bundle", bundle);
            if (context != null) {
                context.startActivity(intent);
            }
        }
    }
}
