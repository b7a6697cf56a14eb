/*
 * Shares by copying the link to the clipboard. canShare builds the channel URL from the bean, and
 * doShare copies it on the main thread. The copy reports result 1, or result 2 with a reason code,
 * through ShareResultTransfer.
 */
package share.channel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringCodec;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;

import app.log9.LogBridge;
import app.weltevo.WelteVoUtils;
import share2.ShareResultTransfer;
import share3.ShareThread;
import share3.ShareToast;
import share3.ShareUtils;
import sharelog.ShareLog;
import ui.toast.ToastHelper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;

public class LinkSharePlatform extends AbstractSharePlatform {
    @Override
    public boolean canShare(Context context, ShareBean shareBean) {
        // An empty URL fails only in debug test mode; otherwise canShare always succeeds after
        // setting the channel URL.
        if (WelteVoUtils.isDebugTest()) {
            if ((TextUtils.isEmpty(shareBean.getUrl()))) {
                return false;
            }
        }

        shareBean.setChannelUrl(buildLinkUrl(shareBean));
        return true;
    }


    @Override
    public void doShare(Context context, ShareBean shareBean) {
        ShareLog.log("ShareLink---->", "enter share");
        copyLink(context, shareBean);
    }


    public final void copyToClipboard(Context context, ShareBean shareBean, String shareContent) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The same text serves as both the plain and the HTML content of the clip.
        ClipData clipData = ClipData.newHtmlText("Html Text", shareContent, shareContent);
        if (clipboardManager != null) {
            try {
                clipboardManager.setPrimaryClip(clipData);
            } catch (SecurityException e) {
                reportCopyFailure(context, shareBean, "setPrimaryClip_SecurityException");
                return;
            }
            // hasPrimaryClip confirms the clip was stored. The success toast depends on the bean,
            // while result 1 is reported either way.
            if (clipboardManager.hasPrimaryClip()) {
                if (shareBean.isShowSuccessResultToast()) 
                {
                    ToastHelper.showToastText(QyContext.getAppContext(), context.getString(R.string.copy_success));
                    LogBridge.info(5, "share_link");
                }
                ShareResultTransfer.getInstance().notifyResult(1);
            } else {
                reportCopyFailure(context, shareBean, "hasPrimaryClip_false");
            }
        } else {
            reportCopyFailure(context, shareBean, "clipboardManager_null");
        }
    }

    public final void reportCopyFailure(Context context, ShareBean shareBean, String failedReason) {
        ShareToast.showResultToast(context, shareBean, 2, R.string.copy_failed, "");
        ShareResultTransfer.getInstance().notifyResultWithExtra(2, failedReason);
    }

    public final void copyLink(final Context context, final ShareBean shareBean) {
        // Off the main thread the copy is posted, so finishShareFlow below runs without waiting
        // for it.
        if(ShareUtils.isMainThread())
        {
            copyToClipboard(context, shareBean, shareBean.getChannelUrl());
        }
        else
        {
        ShareThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                copyToClipboard(context, shareBean, shareBean.getChannelUrl());
            }
        });
        }

        ShareBizHelper.finishShareFlow(context);
    }


    /**
     * A non-empty linkText takes the place of the URL. When auto parameters are disabled, as
     * applyPlatformData does for stored URLs, the URL is returned unchanged. Otherwise the fixed
     * link-channel parameters are appended.
     */
    public static String buildLinkUrl(ShareBean shareBean) {
        String url = shareBean.getUrl();
        if (!StringCodec.isEmpty(shareBean.getLinkText())) {
            url = shareBean.getLinkText();
        }
        if (shareBean.getDisableAutoAddUrlParams()) {
            return url;
        }
        return ShareUtils.appendParamToUrl(url, "p1=2_22_222&social_platform=link");
    }
}
