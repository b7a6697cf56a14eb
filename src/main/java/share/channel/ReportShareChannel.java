/*
 * Share entry that offers only reporting. canShare accepts the bean when its bundle has a
 * key_report_url or ShareResultTransfer holds extras; failing both, it accepts only a bean with a
 * tvid. doShare shows the qypage negative dialog with those extras when present and finishes the
 * share flow on its success callback; otherwise it runs ShareUtils.reportAfterLogin. On either
 * path it sends an error pingback tagged report.
 */
package share.channel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.share.ShareBizHelper;

import app.share.ShareQualityDeliver;
import share2.ShareResultTransfer;
import share3.ShareUtils;
import sharelog.ShareLog;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 仅有举报入口的分享
 */
public class ReportShareChannel extends AbstractSharePlatform {

    @Override
    public boolean canShare(Context context, ShareBean shareBean) {
        boolean isValid = true;
        Bundle bundle = shareBean.getShareBundle();
        // Without a report URL, pending extras in ShareResultTransfer are enough; with neither, an
        // empty tvid disables the channel.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("key_report_url"))) {
            if (ShareResultTransfer.getInstance().getExtras() == null) {
                if (TextUtils.isEmpty(shareBean.getTvid())) {
                    isValid = false;
                    ShareLog.log("ShareReport--->", "tvid is Null, so return false");
                }
                return isValid;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public void doShare(final Context context, final ShareBean shareBean) {

        if (ShareResultTransfer.getInstance().getExtras() != null) {
            IQYPageApi iqyPageApi = ModuleManager.getModule("qypage", IQYPageApi.class);
            iqyPageApi.showNegativeDialogWithListener(context, ShareResultTransfer.getInstance().getExtras(), ShareResultTransfer.getInstance().getResultCallbackObject(),
                    new Callback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            ShareBizHelper.finishShareFlow(context);
                        }
                    });
        } else {
            ShareUtils.reportAfterLogin(context, shareBean);
        }
        // Sent after either branch, with code 1 and an empty message.
        ShareQualityDeliver.sendErrorPingback(shareBean, 1, "report", "");
    }


}
