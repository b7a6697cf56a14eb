/*
 * Validates a share request and hands it to the share module. Webpage shares, and every QZone
 * share, go straight to buildAndShare. Other shares first download the image to a fixed local file
 * and then share that file path. buildAndShare maps the platform name onto builder settings and
 * wraps the caller's ShareCallback in a result listener.
 */
package app.share3;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.iqiyi.melmetor.R;

import java.util.HashMap;

import share3.ShareUtils;
import app.share6.ShareModule;
import app.util4.BitmapUtils;
import app.util4.EmotionDownloader;
import app.util4.ToastHelper;

import org.velreren.share.bean.ShareParams;

/**
 * 分享助手
 */
public class ShareHelper {

    /**
     * Checks run in this order: platform present, URL present for webpage shares, then image URL
     * well formed. Each failure shows a toast and returns without calling the callback.
     */
    public static void share(final Context context, final boolean isWebpage, final String platform, final
    String title, String description, final String url, final String imgUrl, final ShareCallback callback) {
        if (TextUtils.isEmpty(platform)) {
            ToastHelper.showLayoutResMessage(R.layout.qiyi_toast_style, R.string.share_error);
            return;
        }
        // QZone 只能以网页形式分享
        boolean isQZone = TextUtils.equals(platform, "QZone");
        if ((isWebpage || isQZone) && TextUtils.isEmpty(url)) {
            ToastHelper.showLayoutResMessage(R.layout.qiyi_toast_style, R.string.share_url_empty);
            return;
        }
        // An empty image URL is allowed for webpage shares; only a non-empty one must be a network
        // URL.
        if ((isWebpage || isQZone) && !TextUtils.isEmpty(imgUrl)) {
            if (!ShareUtils.isNetworkUrl(imgUrl)) {
                ToastHelper.showLayoutResMessage(R.layout.qiyi_toast_style, R.string.share_url_error);
                return;
            }
        }
        if (isWebpage || isQZone) {
            // The flag passed here is always true, so QZone is shared as a webpage even when
            // isWebpage is false.
            buildAndShare(context, isWebpage || isQZone, platform, title, description, url, imgUrl, callback);
        } else {
            // Every image share writes to the same file name, so a later share overwrites the file
            // an earlier one saved.
            final String filePath = context.getExternalFilesDir(null).getPath() + "/share_pic.png";
            EmotionDownloader.downloadFile(imgUrl, filePath, new EmotionDownloader.DownloadListener() {
                @Override
                public void onSuccess() {
                    try {
                        // The downloaded image is decoded as RGB_565 and saved back over the same
                        // path before sharing, so the file path, not the URL, reaches
                        // buildAndShare.
                        Bitmap bitmap = BitmapUtils.decodeBitmap(filePath, Bitmap.Config.RGB_565);
                        BitmapUtils.saveBitmapToFile(bitmap, 100, filePath);
                        shareWithParams(context, isWebpage, platform, title, description, url, filePath, callback);
                    } catch (Exception e) {
                        // Any decode, save or share error shows a toast; the callback is not told.
                        ToastHelper.showShortRes(R.string.share_error);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ToastHelper.showShortRes(R.string.share_error);
                }
            });
        }
    }

    public static void buildAndShare(Context context, boolean isWebpage, final String platform, String title,
                                      String description, String url, final String imgUrl, final ShareCallback callback) {
        // Image shares need a non-empty imgUrl that names an existing local file.
        if (!isWebpage) {
            if (TextUtils.isEmpty(imgUrl) || (!TextUtils.isEmpty(imgUrl) &&
                    !ShareUtils.isLocalFileAvailable(imgUrl))) {
                ToastHelper.showLayoutResMessage(R.layout.qiyi_toast_style, R.string.share_url_error);
                return;
            }
        }
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.addWeiboCommonTitle(false);
        builder.shareType(isWebpage ? "webpage" : "image");
        // Five platform names are recognised. Any other name leaves the platform unset but still
        // starts the share. For example "WechatMoments" maps to "wechat_pyq".
        if (TextUtils.equals(platform, "qq")) {
            builder.platfrom("qq");
            builder.title(title);
            builder.description(description);
            builder.url(url);
            if (!TextUtils.isEmpty(imgUrl)) {
                builder.imgUrl(imgUrl);
            }
        } else if (TextUtils.equals(platform, "QZone")) {
            builder.platfrom("qqzone");
            builder.title(title);
            builder.description(description);
            builder.url(url);
            if (!TextUtils.isEmpty(imgUrl)) {
                builder.imgUrl(imgUrl);
            }
        } else if (TextUtils.equals(platform, "Wechat")) {
            builder.title(title);
            builder.url(url);
            builder.platfrom("wechat");
            builder.description(description);
            if (!TextUtils.isEmpty(imgUrl)) {
                builder.imgUrl(imgUrl);
            }
        } else if (TextUtils.equals(platform, "WechatMoments")) {
            builder.title(title);
            builder.description(description);
            builder.url(url);
            builder.platfrom("wechat_pyq");
            if (!TextUtils.isEmpty(imgUrl)) {
                builder.imgUrl(imgUrl);
            }
        } else if (TextUtils.equals(platform, "SinaWeibo")) {
            builder.title(title);
            builder.platfrom("sina");
            builder.url(url);
            // The URL is appended directly to the description, so description "abc" with url "u"
            // gives "abcu".
            builder.description(description + url);
            if (!TextUtils.isEmpty(imgUrl)) {
                builder.imgUrl(imgUrl);
            }
        }
        // The toast appears before the share starts, whether or not the share later succeeds.
        ToastHelper.showLayoutResMessage(R.layout.qiyi_toast_style, R.string.share);
        // Without a callback the share's own toasts say the result.
        builder.shareResultListener(callback == null ? null : new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String result, String params) {
                if (callback != null) {
                    // The raw params string is wrapped in a ShareResult, and the int argument is
                    // always 0. Result strings other than these three are ignored.
                    if (result.equals("success")) {
                        callback.onSuccess(ShareResult.fromString(params), 0, null);
                    } else if (result.equals("failed")) {
                        callback.onFailure(ShareResult.fromString(params), 0, new Throwable("分享错误"));
                    } else if (result.equals("cancel")) {
                        callback.onCancel(ShareResult.fromString(params), 0);
                    }
                }
            }
        });
        // Share parameters are fixed at this point; later builder changes would not reach the
        // share.
        ShareModule.startShare(context, builder.build());
    }

    /**
     * Delegates unchanged to buildAndShare; the download path in share calls this one.
     */
    public static void shareWithParams(Context context, boolean isWebpage, String platform, String title, String
            description, String url, String imgUrl, ShareCallback callback) {
        buildAndShare(context, isWebpage, platform, title, description, url, imgUrl, callback);
    }

    /**
     * Callers get 0 for the int arguments and null for the map from this helper.
     */
    public interface ShareCallback {

        void onSuccess(ShareResult shareResult, int i, HashMap<String, Object> map);

        void onFailure(ShareResult shareResult, int error, Throwable throwable);

        void onCancel(ShareResult shareResult, int i);

    }
}
