/*
 * Prepares and sends shares of a ShareBean to WeChat friends ("wechat") or the friend circle
 * ("wechatpyq") through the IWXAPI. canShare runs first: it picks a per-channel share type and
 * fills the bean's channel title, description, URL or image path. doShare later reads those
 * channel fields to build a WXMediaMessage. Most message types go through shareWithImage to get a
 * thumbnail, then sendThumbMessage or sendImageRequest builds the request and sendRequest submits
 * it. The api field is set by initApi inside doShare and is read by every send path, and failures
 * are reported through ShareResultTransfer and a toast.
 */
package share.channel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.LinkedHashMap;

import app.image2.ImageCallback;
import app.imageloader.ImageLoaderFacade;
import app.log3.Logger2;
import app.share.ShareDeliver;
import app.share.ShareQualityDeliver;
import app.share5.ShareConfig;
import sharemode.ShareModeManager;
import app.util6.UrlUtils;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import share2.ShareCodeModel;
import share2.ShareResultTransfer;
import share3.ShareChannels;
import share3.ShareFileCopier;
import share3.ShareToast;
import share3.ShareUtils;
import sharelog.ShareLog;

/**
 * 分享到微信好友和朋友圈的类
 */
public class WeixinShareHandler extends AbstractSharePlatform {
    /**
     * Created by initApi on every doShare call; sendRequest and isMiniProgramSupported read it, so
     * neither may run before initApi.
     */
    public IWXAPI api;

    @Override
    public void doShare(Context context, ShareBean bean) {
        shareWithDialog(context, bean);
    }

    /**
     * Must run before doShare: it stores the chosen type as the channel share type, and the
     * prepare methods fill the channel fields that the share methods read. Any type outside 0 to 6
     * gives false.
     */
    @Override
    public boolean canShare(Context context, ShareBean bean) {
        //根据渠道单独设置分享类型，微信好友和朋友圈的分享类型需要分开设置
        int shareType = bean.getShareType();
        // Friends get their own type when it is set; otherwise a circle type other than -1 is used
        // for any channel, friends included. Example: channel "wechat", wxShareType -1 and
        // wxCircleShareType 3 gives 3; if both are -1, the bean's general type stays.
        if ("wechat".equals(bean.getChannel()) && bean.getWxShareType() != -1) {
            shareType = bean.getWxShareType();
        } else if (bean.getWxCircleShareType() != -1) {
            shareType = bean.getWxCircleShareType();
        }
        bean.setChannelShareType(shareType);

        boolean result = false;
        // Types 0 and 1 share the webpage preparation, so video shares need the same URL and image
        // checks as web pages.
        switch (shareType) {
            //视频
            case 0:
            //网页
            case 1:
                result = prepareWebpageShare(context, bean);
                break;
            //纯文字
            case 2:
                result = prepareTextShare(context, bean);
                break;
            //单图
            case 3:
                result = prepareImageShare(context, bean);
                break;
            case 5:
                // May rewrite the bean to type 1 and prepare a web page instead.
                result = prepareMiniAppShare(context, bean);
                break;
            case 4:
                result = prepareGifShare(context, bean);
                break;
            case 6:
                result = checkFileShare(context, bean);
                break;
            default:
                break;
        }
        return result;
    }

    public final boolean checkFileShare(Context context, ShareBean bean){
        boolean result;
        String channelTitle = getChannelTitle(context, bean);
        String channelDes = getChannelDes(bean);
        bean.setChannelTitle(channelTitle);
        bean.setChannelDes(channelDes);
        //文件数据不超过10M时可直接分享，否则检查文件路径
        result = !(bean.getFileDatas() == null || bean.getFileDatas().length > 10*1024*1024) || ShareUtils.isFileAvailable(bean.getUrl());
        return result;
    }

    /**
     * GIF source order is wxGifPath, then gifImgPath, then the bean URL; the chosen value is
     * stored only if it is a URL or a file.
     */
    public final boolean prepareGifShare(Context context, ShareBean bean) {
        boolean result = false;
        String channelTitle = getChannelTitle(context, bean);
        String channelDes = getChannelDes(bean);
        bean.setChannelTitle(channelTitle);
        bean.setChannelDes(channelDes);
        String channelGifPath = bean.getUrl();
        if (!ShareUtils.isBlank(bean.getWxGifPath())) {
            channelGifPath = bean.getWxGifPath();
        } else if (!ShareUtils.isBlank(bean.getGifImgPath())) {
            channelGifPath = bean.getGifImgPath();
        }
        if (isValidUrl(channelGifPath)) {
            result = true;
            bean.setChannelGifPath(channelGifPath);
        }
        return result;
    }

    /**
     * 检查小程序分享的参数
     */
    public final boolean checkMiniAppBundle(Context context, ShareBean bean) {
        // Only the bundle's presence and a non-blank "miniPath" are checked; "miniUserName" and
        // "miniType" may be missing because shareMiniProgram supplies defaults for both.
        Bundle miniAppBundle = bean.getMiniAppBundle();
        if (miniAppBundle == null) {
            ShareLog.log("ShareWeiXin---> ", "error : share mini app without miniAppBundle");
            return false;
        }
        String miniAppPath = miniAppBundle.getString("miniPath");
        if (ShareUtils.isBlank(miniAppPath)) {
            ShareLog.log("ShareWeiXin---> ", "miniAppPath is empty");
            return false;
        }
        return true;
    }

    /**
     * Image source order: the friends' own image for "wechat", else any circle image, else the
     * bean's bitmap URL, else ShareConfig.shareImagePath.
     */
    public final boolean prepareImageShare(Context context, ShareBean bean) {
        boolean result = false;
        String channelTitle = getChannelTitle(context, bean);
        String channelDes = getChannelDes(bean);
        bean.setChannelTitle(channelTitle);
        bean.setChannelDes(channelDes);
        String channelImgUrlOrPath = bean.getBitmapUrl();
        if ("wechat".equals(bean.getChannel()) && !ShareUtils.isBlank(bean.getWxImgUrlOrPath())) {
            channelImgUrlOrPath = bean.getWxImgUrlOrPath();
        } else if (!ShareUtils.isBlank(bean.getWxCircleImgUrlOrPath())) {
            channelImgUrlOrPath = bean.getWxCircleImgUrlOrPath();
        }
        // Raw image bytes make the share valid at once, before the path checks. The channel image
        // path is then left unset because shareConditionAndCall uses the bytes instead.
        if (null != bean.getImageDatas() && bean.getImageDatas().length > 0) {
            return true;
        }
        if (ShareUtils.isBlank(channelImgUrlOrPath)) {
            channelImgUrlOrPath = ShareConfig.shareImagePath;
        }
        if (isValidUrl(channelImgUrlOrPath)) {
            result = true;
            bean.setChannelImgUrlOrPath(channelImgUrlOrPath);
        }
        return result;
    }

    /**
     * A blank page URL fails at once. Otherwise the result depends only on finding a usable
     * thumbnail path, and the channel URL, title and description are filled only when that
     * succeeds.
     */
    public final boolean prepareWebpageShare(Context context, ShareBean bean) {
        boolean result = false;
        if (!ShareUtils.isBlank(bean.getUrl())) {
            String channelImgUrlOrPath = bean.getBitmapUrl();
            // 微信好友优先使用单独配置的图片
            if ("wechat".equals(bean.getChannel()) && ShareUtils.isUrlOrFile(bean.getWxImgUrlOrPath())) {
                channelImgUrlOrPath = bean.getWxImgUrlOrPath();
            } else if (!ShareUtils.isBlank(bean.getWxCircleImgUrlOrPath()))
                channelImgUrlOrPath = bean.getWxCircleImgUrlOrPath();
            if (ShareUtils.isBlank(channelImgUrlOrPath)) {
                channelImgUrlOrPath = ShareConfig.shareImagePath;
            }
            if (isValidUrl(channelImgUrlOrPath)) {
                bean.setChannelImgUrlOrPath(channelImgUrlOrPath);
                // In share mode getChannelUrl may send a pingback, so this check can already
                // record it.
                String channelUrl = getChannelUrl(bean);
                bean.setChannelUrl(channelUrl);
                String channelTitle = getChannelTitle(context, bean);
                String channelDes = getChannelDes(bean);
                bean.setChannelTitle(channelTitle);
                bean.setChannelDes(channelDes);
                result = true;
            }
        } else {
            // Records the failure reason in ShareQualityDeliver's static tag.
            ShareQualityDeliver.pingbackTag = "url_empty";
            ShareLog.log("ShareWeiXin---> ", "url_empty");
        }
        return result;
    }

    /**
     * Both fallback branches rewrite the bean to webpage type 1, so later code treats it as a web
     * page. The share then succeeds only if prepareWebpageShare finds a URL and an image.
     */
    public final boolean prepareMiniAppShare(Context context, ShareBean bean) {
        boolean result = false;
        if (ShareUtils.canShareToWechat(context, bean)) {
            if (checkMiniAppBundle(context, bean)) {
                ShareLog.log("ShareWeiXin---> ", "check miniApp args");
                result = prepareMiniAppData(context, bean);
            } else {
                // 小程序参数不完整，改为网页分享
                bean.setShareType(1);
                bean.setChannelShareType(1);
                ShareLog.log("ShareWeiXin---> ", "type is miniApp, but not support, so set to ShareBean.WEBPAGE and check video or webpage");
                result = prepareWebpageShare(context, bean);
            }
        } else {
            // 不支持小程序分享，改为网页分享
            bean.setShareType(1);
            bean.setChannelShareType(1);
            ShareLog.log("ShareWeiXin---> ", "type is miniApp, but not support, so set to ShareBean.WEBPAGE and check video or webpage");
            result = prepareWebpageShare(context, bean);
        }
        return result;
    }

    /**
     * Always returns true, since the mini-program arguments are validated by checkMiniAppBundle.
     * The channel URL stored here becomes the web page URL of the mini-program object.
     */
    public final boolean prepareMiniAppData(Context context, ShareBean bean) {
        String channelUrl = getChannelUrl(bean);
        String channelTitle = getChannelTitle(context, bean);
        String channelDes = getChannelDes(bean);
        bean.setChannelUrl(channelUrl);
        bean.setChannelTitle(channelTitle);
        bean.setChannelDes(channelDes);
        return true;
    }

    /**
     * Text shares use getShareTitle, which allows 1024 characters and adds the watching prefix for
     * any channel. No description is stored because shareText sends only this title.
     */
    public final boolean prepareTextShare(Context context, ShareBean bean) {
        String channelTitle = getShareTitle(context, bean);
        bean.setChannelTitle(channelTitle);
        return true;
    }

    /**
     * Passes a null dialog, so listeners given here must not rely on their argument.
     */
    public final void dismissListener(DialogInterface.OnDismissListener listener){
        if (listener != null) {
            listener.onDismiss(null);
        }
    }

    public final void notifyNotInstalled(ShareBean.IOnNotInstallListener listener){
        if (null != listener) {
            listener.onNotInstalled("wechat");
        }
    }

    /**
     * Used by the image paths that run after loading or on the share thread. It reports code 2
     * with the given extra, shows a result toast for the bean and resets the shared share state.
     */
    public final void reportShareError(ShareBean bean, String extra){
        ShareResultTransfer.getInstance().notifyResultWithExtra(2, extra);
        ShareToast.showResultToastSimple(QyContext.getAppContext(), bean, 2);
        ShareBizHelper.resetShareState();
    }

    public final boolean isWeixinInstalled(Context context){
        return ShareChannels.isWechatAvailable(context);
    }

    public final boolean isWeixinSupportPyq(Context context){
        return ShareChannels.isWechatPyqAvailable(context);
    }

    public final void initApi(Context context){
        api = ShareChannels.createWxApi(context);
    }

    /**
     * The friend circle gets seat "clkshr_7" and target "7"; every other channel, not just
     * "wechat", gets "clkshr_8" and "8". The listener ends the share flow, and doShare calls it
     * only on its early-exit paths.
     */
    public void shareWithDialog(final Context context, ShareBean bean) {
        boolean isPyqShare = "wechatpyq".equals(bean.getChannel());
        String rseat = "clkshr_" + (isPyqShare ? "7" : "8");
        String shrtgt = isPyqShare ? "7" : "8";
        bean.setRseat(rseat);
        bean.setShrtgt(shrtgt);
        doShare(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShareBizHelper.finishShareFlow(context);
            }
        }, bean);
    }

    /**
     * Checks run in order: missing context, WeChat not installed, then circle support for
     * "wechatpyq". Each failure calls the dismiss listener and reports code 2 with its own extra;
     * only the missing-context case shows no toast.
     */
    public void doShare(Context context, DialogInterface.OnDismissListener listener, ShareBean bean) {
        if (context == null) {
            dismissListener(listener);
            ShareResultTransfer.getInstance().notifyResultWithExtra(2, "context_null");
        } else {
            // The API must exist before the install check and before any send path reads it.
            initApi(context);
            if (!isWeixinInstalled(context)) {
                ShareToast.showResultToast(context, bean, 2, R.string.share_msg_no_weixin_app, "");
                dismissListener(listener);
                notifyNotInstalled(bean.getNotInstallListener());
                ShareResultTransfer.getInstance().notifyResultWithExtra(2, "wx_not_install");
            } else if ("wechatpyq".equals(bean.getChannel()) && !isWeixinSupportPyq(context)) {
                ShareToast.showResultToast(context, bean, 2, R.string.weixin_dialog_msg_weixin_not_support, "");
                dismissListener(listener);
                ShareResultTransfer.getInstance().notifyResultWithExtra(2, "wx_version_low");
            } else {
                //回调协议设置分享实例
                ShareResultTransfer.getInstance().setShareBean(bean);
                // A bean whose mini-app bundle holds a "miniPath" key is sent as a mini-program
                // whatever its channel share type, unless share mode is enabled. Otherwise the
                // type chosen in canShare picks the sender.
                if (ShareModeManager.getInstance().isEnabled() || bean.getMiniAppBundle() == null || !bean.getMiniAppBundle().containsKey("miniPath")) {
                    switch (bean.getChannelShareType()) {
                        case 0:
                            shareVideo(context, bean);
                            break;
                        case 2:
                            shareText(context, bean.getChannelTitle(), "wechatpyq".equals(bean.getChannel()));
                            break;
                        case 3:
                            shareConditionAndCall(context, bean);
                            break;
                        case 1:
                            shareWebpage(context, bean);
                            break;
                        case 5:
                            shareMiniApp(context, bean);
                            break;
                        case 4:
                            shareConditionAndCallForGifEmoji(context, bean);
                            break;
                        case 6:
                            shareFile(context, bean);
                            break;
                        default:
                            break;
                    }
                } else {
                    shareMiniApp(context, bean);
                }
                // Runs right after dispatch, while image loading or share-thread work may still be
                // pending, so the panel can close before the request is sent.
                ShareBizHelper.finishSharePanel(context);
            }
        }
    }

    /**
     * Used for image requests. sendThumbMessage calls ShareUtils.appendTimestamp directly, and
     * shareText uses the bare millisecond time instead.
     */
    public final String getTransaction(String type){
        return ShareUtils.appendTimestamp(type);
    }

    /**
     * A true result only means the request was handed over, and it is just logged. On false the
     * failure is reported on the UI thread with the extra "sendReq_" plus the type, for example
     * "sendReq_webpage", and a toast with no bean.
     */
    public final void sendRequest(Activity activity, SendMessageToWX.Req req, final String type){
        if (api.sendReq(req)) {
            ShareLog.log("ShareWeiXin---> ", "Winxin share sendReq true, type is : ", type);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareLog.log("ShareWeiXin---> ", "Winxin share sendReq false, type is : ", type);
                    ShareResultTransfer.getInstance().notifyResultWithExtra(2, "sendReq_" + type);
                    ShareToast.showResultToastSimple(QyContext.getAppContext(), null, 2);
                    ShareBizHelper.resetShareState();
                }
            });
        }
    }

    /**
     * Both the WeChat API level threshold and Android API level 29 must be met, and api must
     * already be set by initApi.
     */
    public final boolean isMiniProgramSupported(){
        return api.getWXAppSupportAPI() >= 654314752 && Build.VERSION.SDK_INT >= 29;
    }

    /**
     * A copy into the share directory is needed only on such setups and only for files present
     * locally; network URLs and missing files are used as given.
     */
    public final boolean needsFileCopy(String filePath) {
        return isMiniProgramSupported() && ShareUtils.isLocalFileAvailable(filePath);
    }

    /**
     * Standard thumbnail route: the false flag selects the 150 by 150 scaled thumbnail, not the
     * mini-app rules.
     */
    public final void shareMessage(final Context context, WXMediaMessage message, ShareBean shareBean, String type) {
        shareWithImage(context,message,shareBean,type,false);
    }

    /**
     * Picks the thumbnail source. A network URL is loaded asynchronously, a local file is decoded
     * at 150 by 150 on the share thread, and anything else uses the bean's default drawable; each
     * route ends in sendThumbMessage.
     */
    public final void shareWithImage(final Context context, WXMediaMessage message, ShareBean shareBean, final String type, final boolean shareWithMiniAppImg) {
        String imgUrl = shareBean.getChannelImgUrlOrPath();
        // 来源为小程序
        if (shareWithMiniAppImg && "wechat".equals(shareBean.getChannel())) {
            // Needs a non-null mini-app bundle, which shareMiniApp checks before shareMiniProgram
            // calls this. Only friend shares use "mini_app_image".
            String miniAppImg = shareBean.getMiniAppBundle().getString("mini_app_image");
            if (!ShareUtils.isBlank(miniAppImg)) {
                imgUrl = miniAppImg;
            }
            ShareLog.log("ShareWeiXin---> ", "mini_app_image is : ", imgUrl);
        }
        if (ShareUtils.isNetworkUrl(imgUrl)) {
            final ShareBean bean = shareBean;
            final WXMediaMessage msg = message;
            ImageLoaderFacade.loadImageWithCallback(context, imgUrl, true, new ImageCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    ShareLog.log("ShareWeiXin---> ", "load imgurl", url, " successfule");
                    sendThumbMessage(msg, bitmap, context, bean, type, shareWithMiniAppImg);
                }

                @Override
                public void onError(String errCode) {
                    ShareLog.log("ShareWeiXin---> ", "load imgurl failed, so use default img, errcode is ", errCode);
                    // A failed load still shares, with the default image as the thumbnail.
                    shareDefaultImage(context, msg, bean, type, shareWithMiniAppImg);
                }
            });
        } else if (ShareUtils.isFileAvailable(imgUrl)) {
            final ShareBean bean = shareBean;
            final WXMediaMessage msg = message;
            final String s = imgUrl;
            ShareBizHelper.runOnShareThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap thumb = ShareUtils.decodeScaledBitmap(s, 150F, 150F);
                    sendThumbMessage(msg, thumb, context, bean, type, shareWithMiniAppImg);
                }
            });
        } else {
            ShareLog.log("ShareWeiXin---> ", "bitmapUrl is null, so use default img");
            shareDefaultImage(context, message, shareBean, type, shareWithMiniAppImg);
        }
    }

    /**
     * If the message, bitmap, context or bean is null, the share stops with only a log line and no
     * result is reported. Otherwise the thumbnail is compressed and the request is built and sent
     * on the share thread.
     */
    public final void sendThumbMessage(final WXMediaMessage message, final Bitmap bitmap, final Context context, final ShareBean bean, final String type, final boolean shareWithMiniAppImg) {
        if (message != null && bitmap != null && context != null && bean != null) {
            ShareBizHelper.runOnShareThread(new Runnable() {
                @Override
                public void run() {
                    // Mini-program messages are limited through compressBitmapUnderKb to 128. All
                    // others are scaled to 150 by 150 and kept under 32, matching the 32768-byte
                    // thumbnail limit logged in sendImageRequest.
                    message.thumbData = shareWithMiniAppImg ? ShareUtils.compressBitmapUnderKb(bitmap, 128.0) : ShareUtils.compressBitmapScaled(context, bitmap, bean.getDfPicId(), 150.0, 150.0, 32.0);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = ShareUtils.appendTimestamp(type);
                    req.message = message;
                    // Only "wechat" goes to a chat session; every other channel, including
                    // "wechatpyq", goes to the timeline.
                    req.scene = !"wechat".equals(bean.getChannel()) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    Bundle bundle = new Bundle();
                    req.toBundle(bundle);
                    // context must be an Activity, since it is cast here.
                    sendRequest((Activity) context, req, type);
                }
            });
        } else {
            ShareLog.log("ShareWeiXin---> ", "Param are not correct in onShareImagePrepared.");
        }
    }

    /**
     * Uses the bean's default picture resource id, which must name a real drawable or getDrawable
     * throws.
     */
    public final void shareDefaultImage(final Context context, final WXMediaMessage message, final ShareBean bean, final String type, final boolean shareWithMiniAppImg) {
        Bitmap bitmap = ShareUtils.drawableToBitmap(context.getResources().getDrawable(bean.getDfPicId(), null));
        sendThumbMessage(message, bitmap, context, bean, type, shareWithMiniAppImg);
    }

    /**
     * The video URL is the channel URL filled during canShare. Only friend shares carry a
     * description; circle posts send the title alone.
     */
    public final void shareVideo(Context context, final ShareBean bean) {
        if (context == null) {
            return;
        }
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = bean.getChannelUrl();
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = bean.getChannelTitle();
        if ("wechat".equals(bean.getChannel())) {
            msg.description = bean.getChannelDes();
        }
        shareMessage(context, msg, bean, "video");
    }


    /**
     * Fallback order: a real mini-program when WeChat can take it and a bundle exists, then video
     * when the bean came from the player, then a web page. The video and webpage fallbacks reuse
     * the bean's channel URL.
     */
    public final void shareMiniApp(Context context, final ShareBean bean) {
        if (ShareUtils.canShareToWechat(context, bean) && bean.getMiniAppBundle() != null) {
            shareMiniProgram(context, bean);
            ShareLog.log("ShareWeiXin---> ", "mini_app share to mini app real");
        } else if (bean.isFromPlayerVideo()) {
            // 来源为视频,判定微信是否支持小程序跳转,不支持就用视频分享
            shareVideo(context, bean);
            ShareLog.log("ShareWeiXin---> ", "mini_app share to video");
        } else {
            // 兜底使用网页分享
            shareWebpage(context, bean);
            ShareLog.log("ShareWeiXin---> ", "mini_app share to webpage");
        }
    }

    /**
     * Same shape as shareVideo with a web page object. The "webpage" type appears in the
     * transaction and in any send failure extra.
     */
    public final void shareWebpage(Context context, final ShareBean bean) {
        if (context == null) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = bean.getChannelUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = bean.getChannelTitle();
        if ("wechat".equals(bean.getChannel())) {
            msg.description = bean.getChannelDes();
        }
        shareMessage(context, msg, bean, "webpage");
    }

    /**
     * A null result means no extra parameters are added to the mini-program path.
     */
    public final LinkedHashMap<String, String> getExtraParams(ShareBean bean) {
        return ShareBizHelper.buildVfmParams(bean);
    }

    /**
     * Appended to the channel URL in share mode and to every mini-program path.
     */
    public final String getShareParams() {
        return ShareBizHelper.getEmptyValue();
    }

    /**
     * Accepts both network URLs and local paths, as ShareUtils.isUrlOrFile decides.
     */
    public final boolean isValidUrl(String channelImgUrlOrPath) {
        return ShareUtils.isUrlOrFile(channelImgUrlOrPath);
    }

    /**
     * Sends at once without a thumbnail. The transaction is the bare current time, and the text
     * also serves as the description.
     */
    public final void shareText(Context context, String shareContent, boolean isPyQ) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareContent;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = shareContent;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isPyQ ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        // context must be an Activity, since it is cast here.
        sendRequest((Activity) context, req, "TEXT");
    }

    /**
     * Title rules for text shares: a non-blank channel override, then the watching prefix when the
     * view count is non-empty and non-zero for any channel, then a cut to 1024 characters, then
     * one space for a blank result. The prefix is added before the cut, so it counts toward the
     * 1024.
     */
    public final String getShareTitle(Context context, ShareBean bean) {
        String channelTitle = bean.getTitle();
        // A String switch throws NullPointerException on a null channel, so callers need a
        // non-null channel.
        switch (bean.getChannel()) {
            case "wechat":
                String wxTitle = bean.getWxTitle();
                if (!ShareUtils.isBlank(wxTitle)) {
                    channelTitle = wxTitle;
                }
                break;
            case "wechatpyq":
                String wxFriendTitle = bean.getWxFriendTitle();
                if (!ShareUtils.isBlank(wxFriendTitle)) {
                    channelTitle = wxFriendTitle;
                }
                break;
            default:
                break;
        }
        if (!ShareUtils.isEmptyOrZero(bean.getVv())) {
            channelTitle = context.getString(R.string.sns_share_everyone_is_watching) +channelTitle;
        }
        if (!ShareUtils.isBlank(channelTitle) && channelTitle.length() > 1024) {
            channelTitle = channelTitle.substring(0, 1024);
        }
        if (ShareUtils.isBlank(channelTitle)) {
            channelTitle = " ";
        }
        return channelTitle;
    }

    /**
     * Differs from getShareTitle: the prefix applies only to "wechatpyq" and only to a non-blank
     * title, and the cut is at 512. Example: a 600-character circle title without a prefix comes
     * back as its first 512 characters; a blank one becomes a single space.
     */
    public final String getChannelTitle(Context context, ShareBean bean) {
        String channelTitle = bean.getTitle();
        switch (bean.getChannel()) {
            case "wechat":
                String wxTitle = bean.getWxTitle();
                if (!ShareUtils.isBlank(wxTitle)) {
                    channelTitle = wxTitle;
                }
                break;
            case "wechatpyq":
                String wxFriendTitle = bean.getWxFriendTitle();
                if (!ShareUtils.isBlank(wxFriendTitle)) {
                    channelTitle = wxFriendTitle;
                }
                // The prefix is added to the chosen title, so a friend-circle title override
                // is kept here. Titles containing the marker text keep their text unprefixed.
                if (!ShareUtils.isEmptyOrZero(bean.getVv()) && !ShareUtils.isBlank(channelTitle) && !channelTitle.contains("[示例直播]")) {
                    channelTitle = context.getString(R.string.sns_share_everyone_is_watching) +channelTitle;
                }
                break;
            default:
                break;
        }
        if (ShareUtils.isBlank(channelTitle)) {
            channelTitle = " ";
        }
        // Applied after the blank check, so text is never null here.
        channelTitle = truncateText(channelTitle, 512);
        return channelTitle;
    }

    /**
     * Cuts to at most length characters, for example ("abcdef", 4) gives "abcd". text must not be
     * null.
     */
    public final String truncateText(String text, int length){
        return text.length() > length ? text.substring(0, length) : text;
    }

    /**
     * Outside share mode only the social_platform parameter is added and the method returns early,
     * so getShareParams is appended only in share mode.
     */
    public final String getChannelUrl(ShareBean bean) {
        String channelUrl;
        if (!ShareModeManager.getInstance().isEnabled()) {
            channelUrl = bean.getUrl();
            switch (bean.getChannel()) {
                case "wechat":
                    channelUrl = ShareUtils.appendParamToUrl(channelUrl, "social_platform=wechat_friend");
                    break;
                case "wechatpyq":
                    channelUrl = ShareUtils.appendParamToUrl(channelUrl, "social_platform=wechat_circle");
                    break;
                default:
                    break;
            }
            // This return skips the final getShareParams append below.
            return channelUrl;
        } else {
            channelUrl = bean.getUrl();
            if (ShareUtils.isBlank(channelUrl)) {
                // In share mode a blank URL is replaced by this default page.
                channelUrl = "http://m.video.example/play.html";
                ShareLog.log("ShareWeiXin---> ", "传入的url为空，故设置默认的url为 " + "http://m.video.example/play.html");
            }
            // The pingback fires on every call, and the canShare paths call this method, so
            // checking a share already sends it.
            if (ShareUtils.isWechatJumpEnabled(QyContext.getAppContext(), bean) && !bean.getDisableAutoAddUrlParams()) {
                channelUrl = ShareUtils.appendParamToUrl(channelUrl, "wtq=1");
                ShareDeliver.sendPingbackFromFields("", "", "wtq_prepare", "22", "");
            }
            switch (bean.getChannel()) {
                case "wechat":
                    // With automatic parameters disabled, the raw bean URL replaces everything
                    // built above, the default page included, so a blank input URL comes back
                    // blank apart from getShareParams.
                    if (bean.getDisableAutoAddUrlParams()) {
                        channelUrl = bean.getUrl();
                    } else {
                        // Example: location "2202_2" from the player gives the URL plus
                        // p1=2_22_222&social_platform=wechat_friend, then vfm=m_553_wxfx, then
                        // src=micromsg_circl, appended in that order. Any other location adds no
                        // src.
                        channelUrl = ShareUtils.appendParamToUrl(channelUrl, "p1=2_22_222&social_platform=wechat_friend");
                        if (ShareBizHelper.isFromPlayerShare(bean)) {
                            channelUrl = ShareUtils.appendParamToUrl(channelUrl, "vfm=m_553_wxfx");
                        }
                        if ("2202_1".equals(bean.getShareLocation())) {
                            channelUrl = ShareUtils.appendParamToUrl(channelUrl, "src=micromsg");
                        } else if ("2202_2".equals(bean.getShareLocation())) {
                            channelUrl = ShareUtils.appendParamToUrl(channelUrl, "src=micromsg_circl");
                        }
                    }
                    break;
                case "wechatpyq":
                    if (bean.getDisableAutoAddUrlParams()) {
                        channelUrl = bean.getUrl();
                    } else {
                        // Mirrors the friends branch with social_platform=wechat_circle and the
                        // frdcircle src values.
                        channelUrl = ShareUtils.appendParamToUrl(channelUrl, "p1=2_22_222&social_platform=wechat_circle");
                        if (ShareBizHelper.isFromPlayerShare(bean)) {
                            channelUrl = ShareUtils.appendParamToUrl(channelUrl, "vfm=m_553_wxfx");
                        }
                        if ("2202_1".equals(bean.getShareLocation())) {
                            channelUrl = ShareUtils.appendParamToUrl(channelUrl, "src=frdcircle");
                        } else if ("2202_2".equals(bean.getShareLocation())) {
                            channelUrl = ShareUtils.appendParamToUrl(channelUrl, "src=frdcircle_circ");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        channelUrl = ShareUtils.appendParamToUrl(channelUrl, getShareParams());
        return channelUrl;
    }

    /**
     * Friend shares prefer wxText and circle shares wxFriendText. A blank result becomes one
     * space, and the text is cut to 1024 characters.
     */
    public final String getChannelDes(ShareBean shareBean) {
        String channelDes = shareBean.getDes();
        switch (shareBean.getChannel()) {
            case "wechat":
                String wxText = shareBean.getWxText();
                if (!ShareUtils.isBlank(wxText)) {
                    channelDes = wxText;
                }
                break;
            case "wechatpyq":
                String wxFriendText = shareBean.getWxFriendText();
                if (!ShareUtils.isBlank(wxFriendText)) {
                    channelDes = wxFriendText;
                }
                break;
            default:
                break;
        }
        if (ShareUtils.isBlank(channelDes)) {
            channelDes = " ";
        }
        channelDes = truncateText(channelDes, 1024);
        return channelDes;
    }

    /**
     * When a copy is needed, the GIF is copied into the share directory under its own file name
     * and the copied path is shared. That happens inside the directory callback, so the share is
     * asynchronous in that case.
     */
    public final void shareConditionAndCallForGifEmoji(Context context, ShareBean bean) {
        String gifPath = bean.getChannelGifPath();
        if (needsFileCopy(gifPath)) {
            final String gifPath_ = gifPath;
            final Context context_ = context;
            final ShareBean bean_ = bean;
            ShareUtils.getShareDir(context, new Callback<File>() {
                @Override
                public void onSuccess(File shareDir) {
                    File gifFile = new File(gifPath_);
                    File copiedFile = new File(shareDir, gifFile.getName());
                    ShareFileCopier.copyFile(gifFile, copiedFile);
                    String copiedPath = ShareFileCopier.getCopiedPath(context_, copiedFile);
                    shareEmojiObject(context_, bean_, copiedPath);
                }
            });
        } else {
            shareEmojiObject(context, bean, gifPath);
        }
    }

    /**
     * The emoji message still gets a thumbnail through shareMessage, taken from the bean's channel
     * image path or the default drawable.
     */
    public final void shareEmojiObject(Context context, ShareBean bean, String emojiPath) {
        WXEmojiObject emojiObject = new WXEmojiObject();
        emojiObject.emojiPath = emojiPath;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = emojiObject;
        msg.title = bean.getChannelTitle();
        msg.description = bean.getChannelDes();
        shareMessage(context, msg, bean, "emoji");
    }

    /**
     * 在子线程中执行压缩图片的操作
     */
    public final void shareBitmapAsImage(final Context context, final ShareBean bean, final Bitmap bitmap) {
        final byte[] imageData;
        // The thumbnail is made first, on the calling thread, and is used whatever happens to the
        // full-image compression below.
        byte[] thumbData = ShareUtils.compressBitmapScaled(context, bitmap, bean.getDfPicId(), 150.0, 150.0, 32.0);
        final WXMediaMessage msg = new WXMediaMessage();
        final WXImageObject imageObject = new WXImageObject();
        //compress image
        try {
            // If compression throws, or the result is 450 or more whole kilobytes, imageData stays
            // unset and only the saved file path is shared. Example: 461,000 bytes / 1024 = 450 in
            // integer division, so it is dropped; 460,000 bytes gives 449 and is kept.
            imageData = ShareUtils.compressBitmapUnderKb(bitmap, 450.0);
            final int imgSize = imageData.length / 1024;
            if (imgSize < 450) {
                imageObject.imageData = imageData;
            }
        } catch (IllegalStateException e) {
            ShareLog.log("ShareWeiXin---> ", "compressImage Illegal");
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalArgumentException e) {
            ShareLog.log("ShareWeiXin---> ", "compressImage Illegal");
            ExceptionUtils.printStackTrace(e);
        }
        ShareUtils.getShareDir(context, new Callback<File>() {
            @Override
            public void onSuccess(File shareDir) {
                // Prefixing the current milliseconds keeps saves made at different times from
                // sharing a file name.
                File sharedFile = new File(shareDir, System.currentTimeMillis() + "_" + ShareUtils.getTempFileName());
                String imageFilePath = sharedFile.getAbsolutePath();
                ShareUtils.saveBitmapToFile(imageFilePath, bitmap);
                // Copy the img file
                sendImageFile(context, bean, msg, imageObject, imageFilePath, thumbData);
            }

            @Override
            public void onFail(Object e) {
                // Ends the share with the extra "checkDir_err" and closes any loading dialog.
                reportShareError(bean, "checkDir_err");
                ShareUtils.dismissLoadingDialog();
            }
        });
    }

    /**
     * 创建分享图片的请求
     */
    public final void sendImageRequest(final Context context,
                                  final ShareBean bean, WXMediaMessage msg, WXImageObject imageObject, String imageFilePath, byte[] thumbData) {
        // The file path is set even when imageData was filled, so the object can carry both.
        imageObject.imagePath = imageFilePath;
        msg.mediaObject = imageObject;
        msg.thumbData = thumbData;
        // thumbData must not be null, since its length is logged here.
        ShareLog.log("ShareWeiXin---> ", "thumbData size is (max is 32768): " + String.valueOf(msg.thumbData.length));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = getTransaction("Image");
        req.message = msg;
        req.scene = !"wechat".equals(bean.getChannel()) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Activity activity = (Activity) context;
        // This may run off the UI thread, so the loading dialog is closed there, and only then is
        // the request sent.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.dismissLoadingDialog();
            }
        });
        sendRequest(activity, req, "Image");
    }


    /**
     * 分享图片文件，需要时先复制到分享目录再分享
     */
    public final void sendImageFile(final Context context,
                               final ShareBean bean, final WXMediaMessage msg, final WXImageObject imageObject, final String imageFilePath, final byte[] thumbData) {
        // Same copy rule as GIF shares: on supporting setups the saved image is copied into the
        // share directory and the copied path is sent; otherwise the saved path is sent directly.
        if (needsFileCopy(imageFilePath)) {
            ShareUtils.getShareDir(context, new Callback<File>() {
                @Override
                public void onSuccess(File shareDir) {
                    File gifFile = new File(imageFilePath);
                    File copiedFile = new File(shareDir, gifFile.getName());
                    ShareFileCopier.copyFile(gifFile, copiedFile);
                    String copiedPath = ShareFileCopier.getCopiedPath(context, copiedFile);
                    sendImageRequest(context, bean, msg, imageObject, copiedPath, thumbData);
                }
            });
        } else {
            sendImageRequest(context, bean, msg, imageObject, imageFilePath, thumbData);
        }
    }

    /**
     * 分享图片：有图片字节数据时直接使用，否则加载图片后分享
     */
    public final void shareConditionAndCall(final Context context, final ShareBean bean) {
        // Bytes take priority over the image path. Decoding runs on the share thread, and a failed
        // decode ends the share with the extra "bitmap_null".
        String imagePath = bean.getChannelImgUrlOrPath();
        if (bean.getImageDatas() != null && bean.getImageDatas().length > 0) {
            ShareLog.log("ShareWeiXin---> ", "share by bytes");
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    byte[] imageData = bean.getImageDatas();
                    Bitmap bitmap = ShareUtils.bytesToBitmap(imageData);
                    if (bitmap != null) {
                        shareBitmapAsImage(context, bean, bitmap);
                    } else {
                        ShareLog.log("ShareWeiXin---> ", "bitmap is null");
                        reportShareError(bean, "bitmap_null");
                    }
                }
            };
            ShareBizHelper.runOnShareThread(runnable);
        } else {
            // The dialog stays up until sendImageRequest or the directory failure closes it, and
            // context must be an Activity.
            ShareUtils.showLoadingDialog((Activity) context, context.getString(R.string.share_handing_image));
            // The callback holds this handler, the context and the bean; BitmapRunnable uses such
            // a callback to pass the loaded bitmap to shareBitmapAsImage.
            ImageLoaderFacade.loadImageWithCallback(context, imagePath, true, new ImageLoadCallback(this, context, bean, imagePath));
        }
    }

    /**
     * Sends both the bean URL as the file path and the in-memory file data, so whichever one
     * checkFileShare accepted is present. No description is set.
     */
    public final void shareFile(Context context, ShareBean bean){
        WXFileObject fileObject = new WXFileObject();
        fileObject.filePath = bean.getUrl();
        fileObject.fileData = bean.getFileDatas();
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = fileObject;
        message.title = bean.getChannelTitle();
        shareMessage(context, message, bean, "File");
    }

    /**
     * Needs a non-null mini-app bundle, which shareMiniApp checks. The channel URL becomes the
     * object's web page URL, and the path is "miniPath" plus the share parameters, the share-code
     * parameters and any extra parameters, in that order.
     */
    public final void shareMiniProgram(Context context, ShareBean bean) {
        ShareDeliver.sendPingbackFromFields("", "", "share_wx_xcx", "", "");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = bean.getChannelUrl();
        Bundle miniAppBundle = bean.getMiniAppBundle();
        String miniAppPath = miniAppBundle.getString("miniPath");
        miniAppPath = ShareUtils.appendParamToUrl(miniAppPath, getShareParams());
        miniAppPath = ShareCodeModel.appendShareCodeParams(miniAppPath);
        LinkedHashMap<String,String> extraParams = getExtraParams(bean);
        miniProgramObj.path = extraParams == null ? miniAppPath : UrlUtils.appendParams(miniAppPath, extraParams);
        Logger2.log("ShareWeiXin---> ", "path is : " + miniProgramObj.path);
        String miniAppId = miniAppBundle.getString("miniUserName");
        // A blank "miniUserName" falls back to the placeholder user name.
        miniProgramObj.userName = ShareUtils.isBlank(miniAppId) ? "YOUR_MINI_PROGRAM_USER_NAME" : miniAppId;
        // A missing "miniType" reads as 0, the default of Bundle.getInt.
        miniProgramObj.miniprogramType = miniAppBundle.getInt("miniType");

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = bean.getChannelTitle();
        msg.description = bean.getChannelDes();

        // true selects the mini-app thumbnail rules: "mini_app_image" for friend shares and the
        // 128 compression limit.
        shareWithImage(context, msg, bean, "miniApp",true);
    }
}
