/*
 * Share channel whose canShare checks the bean by share type and fills its channel fields, and
 * whose doShare tags the bean and hands it to SharePlugin. ShareCallback then finishes the share
 * flow, maps the returned toast text to a result code and reports it to ShareResultTransfer.
 */
package share.channel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import app.share.ShareDeliver;
import share2.ShareResultTransfer;
import share3.SharePlugin;
import share3.ShareToast;
import share3.ShareUtils;
import sharelog.ShareLog;

/**
 ** 分享到支付宝
 */
public class ZfbShare extends AbstractSharePlatform {
    @Override
    public boolean canShare(Context context, ShareBean shareBean) {
        // canShare changes the bean. Types 0, 1 and 5 get url, title, description and image; type
        // 2 gets only a title; type 3 is checked without changes; any other type is refused.
        switch (shareBean.getShareType()) {
            case 0:
            case 1:
            case 5:
                return prepareShare(shareBean);
            case 3:
                return canShareImage(shareBean);
            case 2:
                return shareTitleOnly(shareBean);
            default:
                return false;
        }
    }

    @Override
    public void doShare(Context context, ShareBean shareBean) {
        ShareLog.log("ShareZFB--->", "enter share");
        launchShare(context, shareBean);
    }

    public final boolean canShareImage(ShareBean shareBean) {
        return isValidImage(shareBean.getBitmapUrl());
    }

    /**
     * 校验链接并填充渠道数据
     * @param shareBean  bean
     * @return 链接是否有效
     */
    public final boolean prepareShare(ShareBean shareBean) {
        // When the URL pair fails validation, this returns false before any channel field is
        // written.
        if (!ShareUtils.isValidShareUrls(shareBean
                .getUrl(), shareBean.getBitmapUrl())) {
            return false;
        }

        shareBean.setChannelUrl(buildChannelUrl(shareBean));
        shareBean.setChannelTitle(pickTitle(shareBean));
        shareBean.setChannelDes(pickDescription(shareBean));
        shareBean.setChannelImgUrlOrPath(pickImageUrl(shareBean));
        return true;
    }

    public final String pickImageUrl(ShareBean shareBean) {
        String imgUrl = shareBean.getBitmapUrl();

        if (TextUtils.isEmpty(imgUrl)) {
            // Fixed default image, used when the bean has no bitmap URL.
            imgUrl = "http://img.example/common/20151208/87b50785390941e58c30b681d82d76b9.png";
        }
        return imgUrl;
    }

    public final String pickDescription(ShareBean shareBean) {
        String des = shareBean.getDes();

        // The order is aliText, then des, then the literal des; for example, des "A" with an empty
        // aliText gives "A", and both empty give "des".
        if (!TextUtils.isEmpty(shareBean.getAliText())) {
            des = shareBean.getAliText();
        }

        if (TextUtils.isEmpty(des)) {
            des = "des";
        }

        return des;
    }

    public final String pickTitle(ShareBean shareBean) {
        String title = shareBean.getTitle();

        // Same order as pickDescription: aliTitle, then title, then the literal title.
        if (!TextUtils.isEmpty(shareBean.getAliTitle())) {
            title = shareBean.getAliTitle();
        }

        if (TextUtils.isEmpty(title)) {
            title = "title";
        }
        return title;
    }

    /**
     * 拼接支付宝分享链接参数。
     * @param shareBean 供获取包装参数的bean
     * @return 生成channelurl。
     */
    public final String buildChannelUrl(ShareBean shareBean) {
        String channelUrl;


        String url;
        // With auto params turned off the URL is left as is; otherwise the fixed platform
        // parameters are appended first.
        if (shareBean.getDisableAutoAddUrlParams()) {
            url = shareBean.getUrl();
        } else {
            url = ShareUtils.appendParamToUrl(shareBean
                            .getUrl(),
                    "p1=2_22_222&social_platform=zhifubao_friend"
            );
        }

        // ShareBizHelper.getEmptyValue() is appended in both branches.
        channelUrl = ShareUtils.appendParamToUrl(url, ShareBizHelper.getEmptyValue());

        return channelUrl;
    }

    public final boolean isValidImage(String bitmapUrl) {
        // Accepts either a network URL or a file that ShareUtils reports as available.
        return ShareUtils.isNetworkUrl(bitmapUrl)
                || ShareUtils.isFileAvailable(bitmapUrl);
    }

    public final boolean shareTitleOnly(ShareBean shareBean) {
        // Type 2 needs no URL check, so this always returns true.
        shareBean.setChannelTitle(pickTitle(shareBean));
        return true;
    }

    public final void launchShare(Context context, ShareBean shareBean) {
        shareBean.setRseat("clkshr_21");
        shareBean.setShrtgt("21");
        // The plugin gets the application context, while the callback holds the caller's context
        // only weakly.
        SharePlugin.shareViaPluginFromSns(QyContext.getAppContext(), shareBean,
                new ShareCallback(context, shareBean));

    }


    public static class ShareCallback extends Callback<PluginExBean> {
        public WeakReference<Context> contextRef;
        public ShareBean shareBean;

        public ShareCallback(Context context, ShareBean shareBean) {
            // A weak reference, so the pending plugin callback does not keep the caller's context
            // from being garbage collected.
            this.contextRef = new WeakReference<>(context);
            this.shareBean = shareBean;
        }

        @Override
        public void onSuccess(PluginExBean obj) {
            int errorCode = 0;
            // Ends the flow with the context when it is still reachable; otherwise it only resets
            // the share state.
            if (contextRef.get() != null) {
                ShareBizHelper.finishShareFlow(contextRef.get());
            } else {
                ShareBizHelper.resetShareState();
            }

            Context context = contextRef.get();
            Bundle data = obj.getBundle();
            // The toast text sets the result code by comparison with resource strings: success
            // gives 1, cancel gives 3, fail gives 2, and anything else stays 0.
            String shareToast = data.getString("shareToast");
            String errStr = data.getString("errStr");
            // If the context has been collected no branch runs, so even a success reports 0 and no
            // toast is shown.
            if (context != null && context.getResources().getString(R.string.sns_share_success).equals(shareToast)) {
                errorCode = 1;
                // Only the success branch also sends a success QoS event.
                ShareDeliver.sendShareSuccessQos(QyContext.getAppContext(), shareBean);
                ShareToast.showResultToastSimple(context, shareBean, 1);

            } else if (context != null && context.getString(R.string.sns_share_cancel).equals(shareToast)) {
                errorCode = 3;
                ShareToast.showResultToastSimple(context, shareBean, 3);

            } else if (context != null && context.getString(R.string.sns_share_fail).equals(shareToast)) {
                errorCode = 2;
                ShareToast.showResultToastSimple(context, shareBean, 2);
            }
            // Always notified, with errStr passed through unchanged.
            ShareResultTransfer.getInstance().notifyResultWithExtra(errorCode, errStr);
        }
    }
}
