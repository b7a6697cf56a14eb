package share.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.wrapper.ShareSinaActivity;

import java.io.File;

import app.image2.ImageCallback;
import app.imageloader.ImageLoaderFacade;
import app.share5.ShareConfig;
import app.util.FileUtils2;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.LargeImageDownloader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import com.velreren.baselib.utils.StringCodec;
import sharemode.ShareModeManager;
import share2.ShareResultTransfer;
import share3.ShareToast;
import share3.ShareUtils;
import share3.SharePlugin;
import sharelog.ShareLog;

public class WeiboShareChannel extends AbstractSharePlatform {

    public static String buildWeiboUrl(ShareBean shareBean) {
        String url;
        if (!ShareModeManager.getInstance().isEnabled()) {
            url = ShareUtils.appendParamToUrl(shareBean.getUrl(), "social_platform=weibo");
            if (!StringCodec.isNullOrEmpty(shareBean.getWbUrlSuffix())) {
                url += shareBean.getWbUrlSuffix();
            }

            return url;
        }
        url = shareBean.getUrl();
        if (!shareBean.getDisableAutoAddUrlParams()) {
            url = ShareUtils.appendParamToUrl(url, "p1=2_22_222&social_platform=weibo");
            if (ShareBizHelper.isFromPlayerShare(shareBean)) {
                url = ShareUtils.appendParamToUrl(url, "");
            }

            if ("2202_1".equals(shareBean.getShareLocation())) {
                url = ShareUtils.appendParamToUrl(url, "src=weibo");
            } else if ("2202_2".equals(shareBean.getShareLocation())) {
                url = ShareUtils.appendParamToUrl(url, "src=weibo_circl");
            }
        }

        url = ShareUtils.appendParamToUrl(url, ShareBizHelper.getEmptyValue());

        return url;
    }

    public final boolean prepareTextAndUrl(Context context, ShareBean shareBean) {
        shareBean.setChannelUrl(buildWeiboUrl(shareBean));
        shareBean.setChannelImgUrlOrPath(getWeiboImagePath(shareBean));
        shareBean.setChannelDes(buildWeiboText(context, shareBean));
        return true;
    }

    public final void reportShareError(String extraMsg, ShareBean shareBean) {
        ShareToast.showResultToastSimple(QyContext.getAppContext(), shareBean, 2);
        ShareBizHelper.resetShareState();
        ShareResultTransfer.getInstance().notifyResultWithExtra(2, extraMsg);
    }

    public final void shareImageFile(final Context context, final File imgFile, final ShareBean shareBean) {
        String path = imgFile.getAbsolutePath();
        if (ShareUtils.isFileAvailable(path)) {
            shareBean.setChannelImgUrlOrPath(path);
            ShareResultTransfer.getInstance().setShareBean(shareBean);
            ShareUtils.dismissLoadingDialog();
            shareToWeibo(context, shareBean, null);
        } else {
            reportShareError("path_not_exist", shareBean);
            ShareUtils.dismissLoadingDialog();
            ShareLog.log("ShareWeibo-----> ", "file save to ", path, " failed");
        }
    }

    public final void shareToWeibo(Context context, ShareBean shareBean, final Callback<PluginExBean> callback) {
        if (ShareModeManager.getInstance().isEnabled()) {
            if (shareBean != null && shareBean.getShareBundle() != null) {
                shareBean.getShareBundle().putBoolean("weibo_login_agree_info", SharedPreferencesFactory.get(context, "weibo_login_agree_info", false));
            }
            if (shareBean != null && shareBean.getShareBundle() == null) {
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("weibo_login_agree_info", SharedPreferencesFactory.get(context, "weibo_login_agree_info", false));
                shareBean.setShareBundle(mBundle);
            }

            SharePlugin.shareViaPluginFromLink(QyContext.getAppContext(), shareBean, callback);
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("bean", shareBean);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent shareIntent = new Intent(activity, ShareSinaActivity.class);
                shareIntent.putExtra("bundle", mBundle);
                activity.startActivity(shareIntent);
                ShareBizHelper.finishShareFlow(context);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, ShareSinaActivity.class);
                intent.putExtra("bundle", mBundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public final String getWeiboImagePath(ShareBean shareBean) {
        String path = shareBean.getBitmapUrl();
        if (ShareUtils.isUrlOrFile(shareBean.getWbImgUrlOrPath())) {
            path = shareBean.getWbImgUrlOrPath();
        }

        if (ShareUtils.isBlank(path)) {
            path = ShareConfig.shareImagePath;
        }

        return path;
    }

    public final String buildWeiboText(Context context, ShareBean shareBean) {
        String text = shareBean.getTitle();
        if (!TextUtils.isEmpty(shareBean.getWbTitle())) {
            text = shareBean.getWbTitle();
        }

        if ((!TextUtils.isEmpty(text)) && shareBean.isAddWeiboCommonTitle()) {
            text = context.getResources().getString(R.string.share_sina_new_title, text);
        }

        if (!text.contains("http")) {
            //微博分享截至100字
            if (!TextUtils.isEmpty(text) && text.length() > 100) {
                text = text.substring(0, 100);
            }
            String weiboUrl = shareBean.getChannelUrl();
            if (!TextUtils.isEmpty(weiboUrl)) {
                text = String.format("", text, weiboUrl);
            }
        }

        return text;
    }

    public final String buildWeiboDescription(Context context, ShareBean shareBean) {
        String description = shareBean.getTitle();
        if (!TextUtils.isEmpty(shareBean.getWbTitle())) {
            description = shareBean.getWbTitle();
        }
        if (TextUtils.isEmpty(description)) {
            description = context.getResources().getString(R.string.capture_image_default_tips);
        }

        if (" ".equals(description)) {
            description = "";
        }

        return description;
    }

    public final String buildWeiboTitleWithUrl(Context context, ShareBean shareBean) {
        String text = shareBean.getTitle();
        if (!TextUtils.isEmpty(shareBean.getWbTitle())) {
            text = shareBean.getWbTitle();
        }

        if (!text.contains("http") && ShareUtils.isWeiboInstalled(context) && SharePlugin.isSharePluginInstalled()) {
            String weiboUrl = shareBean.getChannelUrl();
            if (!TextUtils.isEmpty(weiboUrl)) {
                text = String.format("", text, weiboUrl);
            }
        }

        return text;
    }

    public final void shareImageBytes(final Context context, final ShareBean shareBean, final byte[] bytes) {
        if (bytes.length > (450 * 1024)) {
            ShareUtils.getShareDir(context, new Callback<File>() {

                @Override
                public void onSuccess(File result) {
                    Bitmap bitmap = ShareUtils.bytesToBitmap(bytes);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        byte[] compressResult = ShareUtils.compressBitmapUnderKb(bitmap, 450.0);
                        shareBean.setImageDatas(compressResult);
                        ShareUtils.dismissLoadingDialog();
                        shareToWeibo(context, shareBean, null);
                        ShareResultTransfer.getInstance().setShareBean(shareBean);
                    } else {
                        File file = new File(result, ShareUtils.getTempFileName());
                        ShareUtils.saveBitmapToFile(file.getAbsolutePath(), bitmap);
                        shareBean.setImageDatas(null);
                        shareImageFile(context, file, shareBean);
                    }
                }

                @Override
                public void onFail(Object data) {
                    reportShareError("checkDir_err", shareBean);
                    ShareUtils.dismissLoadingDialog();
                }
            });
        } else {
            shareBean.setImageDatas(bytes);
            ShareUtils.dismissLoadingDialog();
            shareToWeibo(context, shareBean, null);
            ShareResultTransfer.getInstance().setShareBean(shareBean);
        }
    }

    public final void shareChannelImage(final Context context, final ShareBean shareBean) {
        int shareType = shareBean.getChannelShareType();
        String path = shareBean.getChannelImgUrlOrPath();
        if (shareType == 4) {
            path = shareBean.getChannelGifPath();
        }
        final String url = path;
        if (shareBean.getImageDatas() != null && shareBean.getImageDatas().length > 0) {
            shareImageBytes(context, shareBean, shareBean.getImageDatas());
        } else if (shareType != 4 && ShareUtils.isNetworkUrl(url) && ShareConfig.useNativeShare) {
            Activity activity = (Activity) context;
            ShareUtils.showLoadingDialog(activity, context.getString(R.string.share_handing_image));
            ImageLoaderFacade.loadImage(context, url, new LargeImageDownloader.FileResultCallback() {
                @Override
                public void onFileReady(File result) {
                    byte[] bytes = FileUtils2.readBytes(result);
                    shareImageBytes(context, shareBean, bytes);
                }

                @Override
                public void onFailure() {
                    reportShareError("load_large_error_" + url, shareBean);
                    ShareUtils.dismissLoadingDialog();
                    ShareLog.log("ShareWeibo-----> ", "file is not avaliable");
                }
            });
        } else if (ShareUtils.isUrlOrLocalFile(url)) {
            ImageLoaderFacade.loadImageWithCallback(context, url, true, new ImageCallback() {
                @Override
                public void onError(String msg) {
                    reportShareError("load_error_" + msg, shareBean);
                    ShareUtils.dismissLoadingDialog();
                    ShareLog.log("ShareWeibo-----> ", "file is not avaliable");
                }

                @Override
                public void onSuccess(String path, Bitmap bitmap) {
                    byte[] compressResult = ShareUtils.compressBitmapUnderKb(bitmap, 450.0);
                    shareBean.setImageDatas(compressResult);
                    ShareUtils.dismissLoadingDialog();
                    shareToWeibo(context, shareBean, null);
                    ShareResultTransfer.getInstance().setShareBean(shareBean);
                }
            });
        } else if (ShareUtils.isLocalFileAvailable(url)) {
            shareToWeibo(context, shareBean, null);
            ShareResultTransfer.getInstance().setShareBean(shareBean);
        } else if (shareType == 2) {
            shareToWeibo(context, shareBean, null);
        } else {
            reportShareError("data_err", shareBean);
        }
    }

    public void shareInternal(Context context, ShareBean shareBean) {
        shareBean.setRseat("2");
        shareBean.setShrtgt("2");
        // Only shares when Weibo and the share plugin are both available
        if (ShareUtils.isWeiboInstalled(context) && SharePlugin.isSharePluginInstalled()) {
            shareChannelImage(context, shareBean);
            ShareBizHelper.setSharing(false);
        }
    }

    @Override
    public boolean canShare(Context context, ShareBean shareBean) {
        int shareType = shareBean.getShareType();
        if (shareBean.getWbShareType() != -1) {
            shareType = shareBean.getWbShareType();
        }
        shareBean.setChannelShareType(shareType);

        if (shareType == 0 || shareType == 1) {
            return prepareTextAndUrl(context, shareBean);
        } else if (shareType == 2) {
            return shareWebLink(context, shareBean);
        } else if (shareType == 3) {
            return shareImageWithDesc(context, shareBean);
        } else if (shareType == 4) {
            return shareGif(context, shareBean);
        } else if (shareType == 5) {
            return prepareTextAndUrl(context, shareBean);
        } else {
            return false;
        }
    }

    @Override
    public void doShare(Context context, ShareBean shareBean) {
        ShareLog.log("ShareWeibo-----> ", "enter share");
        shareInternal(context, shareBean);
    }

    public final boolean shareGif(Context context, ShareBean shareBean) {
        String desc = buildWeiboDescription(context, shareBean);
        shareBean.setChannelDes(desc);

        String path = shareBean.getUrl();
        if (!ShareUtils.isBlank(shareBean.getGifImgPath())) {
            path = shareBean.getGifImgPath();
        }
        if (!ShareUtils.isBlank(shareBean.getWbGifPath())) {
            path = shareBean.getWbGifPath();
        }
        if (isValidImagePath(path)) {
            shareBean.setChannelGifPath(path);
            return true;
        } else {
            return false;
        }
    }

    public final boolean shareImageWithDesc(Context context, ShareBean shareBean) {
        String desc = buildWeiboDescription(context, shareBean);
        if (shareBean.isAddUrlForWbImageShare() && !desc.contains("http")) {
            String weiboUrl = buildWeiboUrl(shareBean);
            desc = String.format("", desc, weiboUrl);
        }
        shareBean.setChannelDes(desc);
        shareBean.setChannelImgUrlOrPath(getWeiboImagePath(shareBean));
        return true;
    }

    public final boolean shareWebLink(Context context, ShareBean shareBean) {
        shareBean.setChannelUrl(buildWeiboUrl(shareBean));
        shareBean.setChannelTitle(buildWeiboTitleWithUrl(context, shareBean));
        return true;
    }

    public final boolean isValidImagePath(String path) {
        return ShareUtils.isNetworkUrl(path) || ShareUtils.isFileAvailable(path);
    }

}
