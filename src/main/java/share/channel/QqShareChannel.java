/*
 * Prepares and launches shares for the qq and qqsp channels. canShare validates the bean and fills
 * its channel fields (type, title, description, image, URL and GIF path), with separate rules and
 * length limits for each channel. doShare sets tracking values and decides how the image reaches
 * the share screen. Raw bytes and image URLs or files are turned into a Bitmap and saved to a
 * share directory, and on Android Q and later a GIF is copied there. launchQqShare then either
 * goes through the share plugin or starts ShareQQActivity. Results reach ShareResultTransfer
 * through QqPluginCallback or reportFailure.
 */
package share.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.wrapper.ShareQQActivity;

import app.image2.ImageCallback;
import app.imageloader.ImageLoaderFacade;
import app.share.ShareDeliver;
import app.share5.ShareConfig;
import app.util6.UrlUtils;
import sharemode.ShareModeManager;
import share2.ShareCodeModel;
import share2.ShareResultTransfer;
import share3.ShareFileCopier;
import share3.SharePlugin;
import share3.ShareToast;
import share3.ShareUtils;
import sharelog.ShareLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * QQ、QQ空间分享
 */
public class QqShareChannel extends AbstractSharePlatform {
    /**
     * Turns the plugin's result bundle into a result code. shareToast is compared with the
     * localized success, cancel and fail strings, giving 1, 3 or 2, and any other text leaves 0.
     * The code and errStr are then forwarded to ShareResultTransfer.
     */
    public static class QqPluginCallback extends Callback<PluginExBean> {
        public WeakReference<Context> contextRef;
        public ShareBean shareBean;

        public QqPluginCallback(Context context, ShareBean shareBean) {
            contextRef = new WeakReference<>(context);
            this.shareBean = shareBean;
        }

        @Override
        public void onSuccess(PluginExBean data) {
            // Ends the flow through the screen when it is still reachable; otherwise it only
            // resets the shared share state.
            if (contextRef.get() != null) {
                ShareBizHelper.finishShareFlow(contextRef.get());
            } else {
                ShareBizHelper.resetShareState();
            }
            Context context = contextRef.get();
            Bundle bundle = data.getBundle();
            String shareResult = bundle.getString("shareToast");
            String errStr = bundle.getString("errStr");

            int code = 0;
            if (context == null) {
                context = QyContext.getAppContext();
            }
            // Matching is exact string equality with the resources, so any other text yields code
            // 0 and shows no toast.
            if (context != null && context.getResources().getString(R.string.sns_share_success).equals(shareResult)) {
                ShareDeliver.sendShareSuccessQos(QyContext.getAppContext(), shareBean);
                ShareToast.showResultToastSimple(context, shareBean, 1);
                code = 1;
            } else if (context != null && context.getString(R.string.sns_share_cancel).equals(shareResult)) {
                ShareToast.showResultToastSimple(context, shareBean, 3);
                code = 3;
            } else if (context != null && context.getString(R.string.sns_share_fail).equals(shareResult)) {
                ShareToast.showResultToastSimple(context, shareBean, 2);
                code = 2;
            }
            ShareResultTransfer.getInstance().notifyResultWithExtra(code, errStr);
        }
    }

    public final boolean checkAndPrepareImageShare(Context context, ShareBean shareBean) {
        // Type 3 needs only a valid image URL or file; every other type needs
        // ShareUtils.isValidShareUrls to accept both the page URL and the image URL.
        if (shareBean.getShareType() == 3) {
            if (!isValidUrl(shareBean.getBitmapUrl())) {
                return false;
            }
        } else if (!ShareUtils.isValidShareUrls(shareBean.getUrl(), shareBean.getBitmapUrl())) {
            return false;
        }
        shareBean.setChannelShareType(shareBean.getShareType());
        // qqsp limits: the title is cut to 200 characters and the description to 600, against 30
        // and 40 in prepareTextShare for qq.
        shareBean.setChannelTitle(pickZoneTitle(context, shareBean, 200));
        shareBean.setChannelDes(pickZoneDescription(shareBean, 600));
        shareBean.setChannelImgUrlOrPath(pickImageUrl(shareBean)); //本地文件或者网络图片
        shareBean.setChannelUrl(buildShareUrl(shareBean));
        // Only type 4 carries a GIF path.
        if (shareBean.getShareType() == 4) {
            shareBean.setChannelGifPath(pickGifUrl(shareBean));
        }
        return true;
    }

    /**
     * Used for qq channel types 0, 1, 2 and 5.
     */
    public final boolean prepareTextShare(ShareBean shareBean) {
        if (!ShareUtils.isValidShareUrls(shareBean.getUrl(), shareBean.getBitmapUrl())) return false;
        shareBean.setChannelUrl(buildShareUrl(shareBean));
        shareBean.setChannelTitle(pickQqTitle(shareBean, 30));
        shareBean.setChannelDes(pickDescription(shareBean, 40));
        shareBean.setChannelImgUrlOrPath(pickImageUrl(shareBean));
        return true;
    }

    /**
     * Shows the failure toast with the application context, resets share state and reports code 2
     * with the given tag, such as bitmap_null or checkDir_err.
     */
    public final void reportFailure(String extra, ShareBean b) {
        ShareToast.showResultToastSimple(QyContext.getAppContext(), b, 2);
        ShareBizHelper.resetShareState();
        ShareResultTransfer.getInstance().notifyResultWithExtra(2, extra);
    }

    public final void saveImageAndShare(Context context, File dir, Bitmap bitmap, ShareBean shareBean) {
        // The current time in milliseconds prefixes the temp file name inside the share directory.
        File file = new File(dir, System.currentTimeMillis() + "_" + ShareUtils.getTempFileName());
        String path = file.getAbsolutePath();
        ShareUtils.saveBitmapToFile(path, bitmap);
        // The save is checked afterwards. Only when the file exists does the bean point at the
        // path and ShareResultTransfer receive the bean; a missing file reports path_not_exist.
        if (ShareUtils.isFileAvailable(path)) {
            shareBean.setChannelImgUrlOrPath(path);
            ShareResultTransfer.getInstance().setShareBean(shareBean);
            ShareUtils.dismissLoadingDialog();
            launchQqShare(context, shareBean, new QqPluginCallback(context, shareBean));
        } else {
            reportFailure("path_not_exist", shareBean);
            ShareUtils.dismissLoadingDialog();
            ShareLog.log("ShareQQ----> ", "file save to " + path + " failed");
        }
    }

    public final void launchQqShare(Context context, ShareBean shareBean, QqPluginCallback callback) {
        // The mini-app bundle is finalized just before launch, so both the plugin path and the
        // activity path see it.
        prepareMiniApp(context, shareBean);
        // Plugin mode hands off with the application context and the callback; the activity path
        // never uses the callback.
        if (ShareModeManager.getInstance().isPluginMode()) {
            SharePlugin.shareViaPluginFromPoster(QyContext.getAppContext(), shareBean, callback);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", shareBean);
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                Intent intent = new Intent(act, ShareQQActivity.class);
                intent.putExtra("bundle", bundle);
                act.startActivity(intent);
                // finishShareFlow runs only when launching from an Activity; a non-Activity
                // context starts ShareQQActivity in a new task and leaves the flow open.
                ShareBizHelper.finishShareFlow(context);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, ShareQQActivity.class);
                intent.putExtra("bundle", bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Image priority: the qq image when the channel is qq and it is a valid URL or file, else a
     * non-blank qqsp image, else the bitmap URL. A non-blank mini-app qq image overrides all of
     * these, and a blank result falls back to a fixed default picture URL.
     */
    public final String pickImageUrl(ShareBean bean) {
        String url = bean.getBitmapUrl();
        if ("qq".equals(bean.getChannel()) && isValidUrl(bean.getQqImgUrlOrPath())) {
            url = bean.getQqImgUrlOrPath();
        } else if (!ShareUtils.isBlank(bean.getQqZoneImgUrl())) {
            url = bean.getQqZoneImgUrl();
        }
        if (isMiniAppShare(QyContext.getAppContext(), bean)) {
            String miniImageUrl = bean.getMiniAppBundle().getString("mini_app_qq_image");
            if (!ShareUtils.isBlank(miniImageUrl)) {
                url = miniImageUrl;
            }
            ShareLog.log("ShareQQ----> ", "mini_app_image is : ", url);
        }
        if (ShareUtils.isBlank(url)) {
            url = "http://pic.example/common/20151208/87b50785390941e58c30b681d82d76b9.png";
        }
        return url;
    }

    /**
     * Prefers qqText over des and substitutes a single space for blank text, so the field is never
     * empty; then it truncates.
     */
    public final String pickDescription(ShareBean shareBean, int len) {
        String desc = shareBean.getDes();
        if (!ShareUtils.isBlank(shareBean.getQqText())) {
            desc = shareBean.getQqText();
        }
        if (ShareUtils.isBlank(desc)) {
            desc = " ";
        }
        return truncate(desc, len);
    }

    /**
     * Cuts to at most len characters; for example, a 45-character description with len 40 keeps
     * its first 40 characters.
     */
    public final String truncate(String s, int len) {
        return s.length() > len ? s.substring(0, len) : s;
    }

    /**
     * GIF source priority: qqGifPath, then gifImgPath, and the page URL when both are blank.
     */
    public final String pickGifUrl(ShareBean bean) {
        String url = bean.getUrl();
        if (!ShareUtils.isBlank(bean.getQqGifPath())) {
            url = bean.getQqGifPath();
        } else if (!ShareUtils.isBlank(bean.getGifImgPath())) {
            url = bean.getGifImgPath();
        }
        return url;
    }

    public final String pickZoneDescription(ShareBean shareBean, int maxLen) {
        String desc = shareBean.getDes();
        if (!ShareUtils.isBlank(shareBean.getZoneText())) {
            desc = shareBean.getZoneText();
        }
        if (ShareUtils.isBlank(desc)) {
            desc = " ";
        }
        return truncate(desc, maxLen);
    }

    /**
     * With no zone title but a vv that is neither empty nor zero, the localized
     * everyone-is-watching text is prepended to the plain title before the length cut.
     */
    public final String pickZoneTitle(Context context, ShareBean shareBean, int maxLen) {
        String title = shareBean.getTitle();
        if (!ShareUtils.isBlank(shareBean.getZoneTitle())) {
            title = shareBean.getZoneTitle();
        } else if (!ShareUtils.isEmptyOrZero(shareBean.getVv())) {
            title = context.getResources().getString(R.string.sns_share_everyone_is_watching) + shareBean.getTitle();
        }
        if (ShareUtils.isBlank(title)) {
            title = " ";
        }
        return truncate(title, maxLen);
    }

    public final String pickQqTitle(ShareBean shareBean, int maxLen) {
        String title = shareBean.getTitle();
        if (!ShareUtils.isBlank(shareBean.getQqTitle())) {
            title = shareBean.getQqTitle();
        }
        if (ShareUtils.isBlank(title)) {
            title = " ";
        }
        return truncate(title, maxLen);
    }

    /**
     * In plugin mode, the qq and qqsp branches set the channel's tracking values. Unless auto
     * parameters are disabled, they also append the fixed p1 value and social_platform, a vfm
     * value for player shares and a src value chosen by share location. Every plugin-mode URL then
     * gets ShareBizHelper.getEmptyValue appended, even with auto parameters off. Non-plugin mode
     * appends only social_platform and returns early, skipping that final append.
     */
    public final String buildShareUrl(ShareBean bean) {
        String url;
        if (ShareModeManager.getInstance().isPluginMode()) {
            url = bean.getUrl();
            if ("qq".equals(bean.getChannel())) {
                bean.setRseat("clkshr_6");
                bean.setShrtgt("6");
                if (!bean.getDisableAutoAddUrlParams()) {
                    String shareCodeCaf = "p1=2_22_222" + "&social_platform=" + "qq_friend";
                    url = ShareUtils.appendParamToUrl(url, shareCodeCaf);
                    if (ShareBizHelper.isFromPlayerShare(bean)) {
                        url = ShareUtils.appendParamToUrl(url, "vfm=m_556_qqhy");
                    }
                    // Location 2202_1 maps to src=qq and 2202_2 to src=qq_circl here; qqsp below
                    // uses src=zone and src=qqzone_circl; any other location adds no src.
                    if ("2202_1".equals(bean.getShareLocation())) {
                        url = ShareUtils.appendParamToUrl(url, "src=qq");
                    } else if ("2202_2".equals(bean.getShareLocation())) {
                        url = ShareUtils.appendParamToUrl(url, "src=qq_circl");
                    }
                }
            } else if ("qqsp".equals(bean.getChannel())) {
                bean.setRseat("clkshr_4");
                bean.setShrtgt("4");
                if (!bean.getDisableAutoAddUrlParams()) {

                    String shareCodeCaf = "p1=2_22_222" + "&social_platform=" + "qq_zone";
                    url = ShareUtils.appendParamToUrl(url, shareCodeCaf);
                    if (ShareBizHelper.isFromPlayerShare(bean)) {
                        url = ShareUtils.appendParamToUrl(url, "vfm=m_556_qqhy");
                    }
                    if ("2202_1".equals(bean.getShareLocation())) {
                        url = ShareUtils.appendParamToUrl(url, "src=zone");
                    } else if ("2202_2".equals(bean.getShareLocation())) {
                        url = ShareUtils.appendParamToUrl(url, "src=qqzone_circl");
                    }
                }
            }

        } else {
            url = bean.getUrl();
            String channel = bean.getChannel();
            switch (channel) {
                case "qq":
                    url = ShareUtils.appendParamToUrl(url, "social_platform=qq_friend");
                    break;
                case "qqsp":
                    url = ShareUtils.appendParamToUrl(url, "social_platform=qq_zone");
                    break;
                default:
                    break;
            }
            return url;
        }
        url = ShareUtils.appendParamToUrl(url, ShareBizHelper.getEmptyValue());

        return url;
    }

    /**
     * Called only from checkQqShareType for type 3. Unlike pickImageUrl, it ignores the qqsp and
     * mini-app images and falls back to ShareConfig.shareImagePath.
     */
    public final String pickQqImage(ShareBean bean) {
        String url = bean.getBitmapUrl();
        if ("qq".equals(bean.getChannel()) && !ShareUtils.isBlank(bean.getQqImgUrlOrPath())) {
            url = bean.getQqImgUrlOrPath();
        }
        if (ShareUtils.isBlank(url)) {
            url = ShareConfig.shareImagePath;
        }
        return url;
    }

    /**
     * True only when the mini app is enabled for this bean and its bundle contains miniQQPath.
     */
    public final boolean isMiniAppShare(Context context, ShareBean bean) {
        boolean isMiniAppValid = ShareUtils.isQqMiniAppEnabled(context, bean)
                && bean.getMiniAppBundle() != null
                && bean.getMiniAppBundle().containsKey("miniQQPath");
        return isMiniAppValid;
    }

    /**
     * Builds miniPath from miniQQPath by appending the empty value, the share-code parameters and
     * any vfm parameters, and writes it into the same bundle. When mini-app sharing does not
     * apply, the bundle is removed from the bean.
     */
    public final void prepareMiniApp(Context context, ShareBean shareBean) {
        if (isMiniAppShare(context, shareBean)) {
            Bundle bundle = shareBean.getMiniAppBundle();
            String miniAppPath = bundle.getString("miniQQPath");
            miniAppPath = ShareUtils.appendParamToUrl(miniAppPath, ShareBizHelper.getEmptyValue());
            miniAppPath = ShareCodeModel.appendShareCodeParams(miniAppPath);
            LinkedHashMap<String, String> vfmMiniApp = ShareBizHelper.buildVfmParams(shareBean);
            if (vfmMiniApp != null) {
                miniAppPath = UrlUtils.appendParams(miniAppPath, vfmMiniApp);
            }
            bundle.putString("miniPath", miniAppPath);
        } else {
            shareBean.setMiniAppBundle(null);
        }
    }

    public final boolean isValidUrl(String url) {
        return ShareUtils.isUrlOrFile(url);
    }

    public final boolean checkQqShareType(ShareBean shareBean) {
        boolean valid;
        String pictureUrlOrPath;
        int shareType = shareBean.getShareType();
        // A qqShareType other than -1 overrides the generic share type, and the chosen type is
        // stored on the bean before validation.
        if (shareBean.getQqShareType() != -1) {
            shareType = shareBean.getQqShareType();
        }
        shareBean.setChannelShareType(shareType);
        switch (shareType) {
            case 0:
            case 1:
            case 2:
            case 5:
                valid = prepareTextShare(shareBean);
                break;
            case 3:
                pictureUrlOrPath = pickQqImage(shareBean);
                valid = isValidUrl(pictureUrlOrPath);
                if (valid) {
                    shareBean.setChannelImgUrlOrPath(pictureUrlOrPath);
                }
                break;
            // A GIF must be an existing file; a URL is not accepted here.
            case 4:
                pictureUrlOrPath = pickGifUrl(shareBean);
                valid = ShareUtils.isFileAvailable(pictureUrlOrPath);
                if (valid) {
                    shareBean.setChannelGifPath(pictureUrlOrPath);
                }
                break;
            // Unknown types make the qq channel unavailable.
            default:
                valid = false;
                break;
        }

        return valid;
    }


    @Override
    public boolean canShare(Context context, ShareBean shareBean) {
        // Only qq goes through checkQqShareType; every other channel, qqsp included, uses the qqsp
        // preparation path.
        if ("qq".equals(shareBean.getChannel())) {
            return checkQqShareType(shareBean);
        }
        return checkAndPrepareImageShare(context, shareBean);
    }

    @Override
    public void doShare(final Context context, final ShareBean bean) {
        ShareLog.log("ShareQQ----> ", "enter share");
        shareToQq(context, bean);
    }


    /**
     * Image delivery is chosen in this order: raw image bytes, then a type-3 image URL or local
     * file, then a type-4 GIF on Android Q or later, and otherwise a direct launch with the
     * already prepared fields.
     */
    public void shareToQq(Context context, ShareBean shareBean) {
        if ("qq".equals(shareBean.getChannel())) {
            shareBean.setRseat("clkshr_6");
            shareBean.setShrtgt("6");
        } else if ("qqsp".equals(shareBean.getChannel())) {
            shareBean.setRseat("clkshr_4");
            shareBean.setShrtgt("4");
        }

        String imagePathOrUrl = shareBean.getChannelImgUrlOrPath();  //本地文件或者网络图片

        if (shareBean.getImageDatas() != null && shareBean.getImageDatas().length > 0) {
            ShareLog.log("ShareQQ----> ", "share ");
            byte[] bytes = shareBean.getImageDatas();
            Bitmap bitmap = ShareUtils.bytesToBitmap(bytes);
            // The bytes are dropped from the bean once decoded, so the bean parceled at launch no
            // longer carries them.
            shareBean.setImageDatas(null);
            if (bitmap != null) {
                saveBitmapToDir(bitmap, context, shareBean);
            } else {
                ShareLog.log("ShareQQ----> ", "bitmap is null");
                reportFailure("bitmap_null", shareBean);
            }
        } else if (shareBean.getChannelShareType() == 3 && ShareUtils.isUrlOrLocalFile(imagePathOrUrl)) {
            ShareLog.log("ShareQQ----> ", "iamge share for net imageUrl");

            // The loading dialog opened here is dismissed in saveImageAndShare or on a load error
            // or directory error.
            ShareUtils.showLoadingDialog(((Activity) context), context.getString(R.string.share_handing_image));
            ImageLoaderFacade.loadImageWithCallback(context, imagePathOrUrl, true, new ImageCallback() {
                @Override
                public void onSuccess(String url, Bitmap resource) {
                    saveBitmapToDir(resource, context, shareBean);
                }

                @Override
                public void onError(String url) {
                    reportFailure("load_error_" + url, shareBean);
                    ShareUtils.dismissLoadingDialog();
                    ShareLog.log("ShareQQ----> ", " image shareType ,load image from net is error");
                }
            });

        } else if (shareBean.getChannelShareType() == 4 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ShareUtils.getShareDir(context, new Callback<File>() {
                @Override
                public void onSuccess(File file) {
                    File gifFile = new File(shareBean.getChannelGifPath());
                    File qzoneShareFile = new File(file, gifFile.getName());
                    ShareFileCopier.copy(gifFile, qzoneShareFile);
                    shareBean.setChannelGifPath(qzoneShareFile.getPath());
                    launchQqShare(context, shareBean, new QqPluginCallback(context, shareBean));
                }

                @Override
                public void onFail(Object object) {
                    reportFailure("checkDir_err", shareBean);
                }
            });
        } else {
            launchQqShare(context, shareBean, new QqPluginCallback(context, shareBean));
        }
    }


    /**
     * Resolves the share directory asynchronously, then saves the bitmap and launches; a directory
     * failure reports checkDir_err and closes the loading dialog.
     */
    public final void saveBitmapToDir(final Bitmap bitmap, final Context context, final ShareBean b) {

        ShareUtils.getShareDir(context, new Callback<File>() {
            @Override
            public void onSuccess(File f) {

                saveImageAndShare(context, f, bitmap, b);
            }

            @Override
            public void onFail(Object object) {
                reportFailure("checkDir_err", b);
                ShareUtils.dismissLoadingDialog();
            }
        });


    }


}
