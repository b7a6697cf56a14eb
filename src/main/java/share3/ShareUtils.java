/*
 * Static helpers for the share feature. They check share URLs and local files, recording why a
 * check failed in ShareQualityDeliver.pingbackTag. They also encode, scale and decode bitmaps
 * within KB limits, and map channel keys to titles, statistic names, icons and the third-party
 * enum. Other helpers check installed apps and their versions, and read feature switches from
 * SharedPreferences. The static usePng flag is shared state: compression, saving and
 * getTempFileName all read it, and compressBitmapUnderKb clears it when a PNG is over the limit.
 * The report flow runs reportAfterLogin, then login through ShareReportCallback, then
 * openReportWebview, which uses setTvidFromUrl; other modules are reached by sending ExBean
 * messages through ModuleManager.
 */
package share3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import router.IntentUtils;
import app.util5.PackageUtils;
import com.facebook.FbNoop;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.CollectionUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import com.velreren.baselib.utils.StringCodec;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import device.DisplayUtils;
import app.download2.FileUtils2;
import app.log3.Logger2;
import app.share.ShareQualityDeliver;
import app.device.RomUtils;
import app.share4.ShareInfo2;
import sharelog.ShareLog;
import sharemode.ShareModeManager;
import share2.ShareResultTransfer;
import split.MixLaunchHelper;
import storage.StorageUtils;
import app.theme4.ThemeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.QYTips;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.paopao.exbean.PaopaoThirdPartyShareData;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class ShareUtils {
    /**
     * Built at class load by replacing each '|' with '.', giving the dotted package name that
     * isSelfPackage compares against context.getPackageName().
     */
    public static final String APP_PACKAGE_NAME = "tv|pps|mobile".replace('|', '.');
    /**
     * Shared, mutable format switch: true selects PNG in compressBitmapUnderKb, saveBitmapToFile
     * and getTempFileName. compressBitmapUnderKb sets it to false the first time a PNG encoding is
     * over the size limit, so later calls in the process use JPEG until something sets it again.
     */
    public static boolean usePng;
    /**
     * Public and read by isNightMode; when true, isNightTheme reports night without looking at the
     * bean or the app theme.
     */
    public static boolean nightMode;

    /**
     * Throwing here keeps the class from being instantiated; every member is used statically.
     */
    public ShareUtils() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Passport callback that reportAfterLogin registers while the login page is shown: success
     * opens the report webview, failure finishes the activity. Both references are weak, so a
     * pending callback does not keep the activity or the bean reachable; if either has been
     * collected, onSuccess does nothing.
     */
    public static class ShareReportCallback extends Callback {
        public WeakReference<Context> contextRef;
        public WeakReference<ShareBean> beanRef;

        public ShareReportCallback(Context mContext, ShareBean shareBean) {
            contextRef = new WeakReference<>(mContext);
            beanRef = new WeakReference<>(shareBean);
        }

        @Override
        public void onSuccess(Object o) {
            if (contextRef != null && contextRef.get() != null && beanRef != null && beanRef.get() != null) {
                openReportWebview(contextRef.get(), beanRef.get());
            }
        }

        @Override
        public void onFail(Object o) {
            // Only an Activity context is finished on failure; any other context is left alone.
            if (contextRef.get() instanceof Activity) {
                ((Activity) contextRef.get()).finish();
            }
        }
    }

    /**
     * Encodes at quality 100 first, then re-encodes at 90, 80 and so on down to 10 until the size
     * in whole KB drops below maxSize truncated to int. The size uses integer division, so 100.9
     * KB counts as 100 and still fails a limit of 100. Example: a 250 KB JPEG with maxSize 100
     * tries 90, 80 and so on; after quality 10 the scale reaches 0 and the loop stops, returning
     * the quality-10 bytes even if they are still too big.
     */
    public static byte[] compressBitmapUnderKb(Bitmap bitmap, double maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap.CompressFormat compressFormat = usePng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        bitmap.compress(compressFormat, 100, baos);
        // larger than maxSize KB, need to compress; quit the loop when quality drops to 0
        int scale = 90;
        while (baos.toByteArray().length / 1024 >= (int) maxSize) {
            // PNG ignores quality, so re-encoding cannot shrink it; the shared flag is cleared and
            // the call restarts with JPEG. The recursion happens at most once because usePng is
            // now false.
            if (usePng) {
                // at first use PNG format to scale and compress, if failed, used the jpeg format later.
                usePng = false;
                return compressBitmapUnderKb(bitmap, maxSize);
            }
            baos.reset();
            bitmap.compress(compressFormat, scale, baos);
            scale -= 10;
            if (scale <= 0) {
                break;
            }
        }
        return baos.toByteArray();
    }

    /**
     * Only BitmapDrawable is supported; any other Drawable subclass throws ClassCastException, and
     * null yields null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        return drawable != null ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * The extension follows the current usePng, so it should be read after any compression that
     * may have switched the format.
     */
    public static String getTempFileName() {
        return usePng ? "share_temp.png" : "share_temp.jpg";
    }

    public static boolean isNightMode() {
        return nightMode;
    }

    /**
     * Sends a fixed action code to the player module; no reply is read.
     */
    public static void sendPlayerSignal() {
        PlayerExBean bean = PlayerExBean.obtain(212);
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayerModule().sendDataToModule(bean);
    }

    /**
     * All three must hold: the channel key is exactly "wechat" (a null channel just fails the
     * equals), the mini-app switch allows it, and the installed version passes
     * isWechatVersionSupported.
     */
    public static boolean canShareToWechat(Context context, ShareBean shareBean) {
        return "wechat".equals(shareBean.getChannel()) && ShareUtils.isWechatMiniAppEnabled(context, shareBean) && ShareUtils.isWechatVersionSupported(context);
    }

    /**
     * Null, empty, "paopao" and any unrecognised key all fall back to PAOPAO.
     */
    public static PaopaoThirdPartyShareData.Channel parseThirdPartyChannel(String channel) {
        PaopaoThirdPartyShareData.Channel type = PaopaoThirdPartyShareData.Channel.PAOPAO;
        if (TextUtils.isEmpty(channel)) {
            return type;
        }
        switch (channel) {
            case "wechat":
                type = PaopaoThirdPartyShareData.Channel.WE_CHAT;
                break;

            case "wechatpyq":
                type = PaopaoThirdPartyShareData.Channel.WE_CHAT_PYQ;
                break;

            case "qq":
                type = PaopaoThirdPartyShareData.Channel.QQ;
                break;

            case "qqsp":
                type = PaopaoThirdPartyShareData.Channel.QQ_ZONE;
                break;

            case "xlwb":
                type = PaopaoThirdPartyShareData.Channel.WB;
                break;

            case "link":
                type = PaopaoThirdPartyShareData.Channel.LINK;
                break;

            case "zfb":
                type = PaopaoThirdPartyShareData.Channel.ZFB;
                break;

            case "line":
                type = PaopaoThirdPartyShareData.Channel.LINE;
                break;

            case "fb":
                type = PaopaoThirdPartyShareData.Channel.FB;
                break;

            case "paopao":
            default:
                break;
        }
        return type;
    }

    /**
     * Reports synchronously through the callback. It calls onSuccess with the directory when the
     * directory already exists or mkdir succeeds, and onFail(null) when StorageUtils returns null
     * or mkdir fails. mkdir creates only the last path segment, so a missing parent also ends in
     * onFail.
     */
    public static void getShareDir(Context context, final Callback<File> callback) {
        File dir = StorageUtils.getSubDir(context, "plugins/com.iqiyi.share/share");
        if (dir != null) {
            if (!dir.exists()) {
                if (dir.mkdir()) {
                    callback.onSuccess(dir);
                } else {
                    ShareLog.print("ShareUtils--->", "make a dir to save image failed");
                    callback.onFail(null);
                }
            } else {
                callback.onSuccess(dir);
            }
        } else {
            ShareLog.print("ShareUtils--->", "file is not avaliable");
            callback.onFail(null);
        }
    }

    /**
     * Returns an empty string for blank keys and for keys without a title; isBlank also treats the
     * text "null" as blank. Both keys of the same platform family share one string resource.
     */
    public static String getChannelTitle(Context context, ShareBean shareBean) {
        String channel = shareBean.getChannel();
        if (isBlank(channel)) {
            return "";
        }
        String title = "";
        switch (channel) {
            case "wechat":
            case "wechatpyq":
                title = context.getString(R.string.sns_channel_wechat);
                break;

            case "qq":
            case "qqsp":
                title = context.getString(R.string.sns_title_qq);
                break;

            case "xlwb":
                title = context.getString(R.string.sns_channel_weibo);
                break;

            case "zfb":
                title = context.getString(R.string.sns_title_zhifubao);
                break;

            default:
                break;
        }

        return title;
    }

    /**
     * A null channel throws NullPointerException from the switch, so callers must pass a non-null
     * key; unknown keys give an empty name.
     */
    public static String getChannelStatName(String channel) {
        String channelStatName = "";
        switch (channel) {
            case "wechat":
                channelStatName = "share_wechat_friend";
                break;

            case "wechatpyq":
                channelStatName = "share_wechat_circle";
                break;

            case "qq":
                channelStatName = "share_qq_friend";
                break;

            case "qqsp":
                channelStatName = "share_qq_zone";
                break;

            case "xlwb":
                channelStatName = "share_weibo";
                break;

            case "zfb":
                channelStatName = "share_zhifubao";
                break;

            case "paopao":
                channelStatName = "share_paopao";
                break;

            case "poster":
                channelStatName = "generate_poster";
                break;

            case "shortcut":
                channelStatName = "share_desktop";
                break;

            case "link":
                channelStatName = "share_link";
                break;

            case "chatroom":
                channelStatName = "yiqikan_click";
                break;

            default:
                break;
        }
        return channelStatName;
    }

    /**
     * A failure also writes its reason into the static ShareQualityDeliver.pingbackTag,
     * overwriting any earlier value; success leaves the tag untouched. Only existence is checked,
     * not readability or whether the path is a directory.
     */
    public static boolean isFileAvailable(String path) {
        if (isBlank(path)) {
            ShareQualityDeliver.pingbackTag = "filePath_empty";
            Logger2.debug("ShareUtils--->", "filepath is empty");
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            ShareQualityDeliver.pingbackTag = "filePath_not_exist_" + path;
            Logger2.debug("ShareUtils--->", "file is not exists");
            return false;
        }

        return true;
    }

    public static boolean isLocalFileAvailable(String path) {
        return isFileAvailable(path);
    }

    /**
     * A prefix test only: any trimmed value starting with "http", including "https", passes; null
     * or empty gives false.
     */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        return url.trim().startsWith("http");
    }

    /**
     * Same prefix test as isHttpUrl, but whitespace-only text and the literal "null" are also
     * rejected.
     */
    public static boolean isNetworkUrl(String url) {
        return !isBlank(url) && url.trim().startsWith("http");
    }

    /**
     * An absent optional URL counts as valid. A present one must be a network URL or an existing
     * file, and the file check may rewrite pingbackTag.
     */
    public static boolean isValidOptionalUrl(String url) {
        if (StringCodec.isEmpty(url)) {
            return true;
        }
        return isUrlOrFile(url);
    }

    public static boolean isUrlOrFile(String url) {
        return isNetworkUrl(url) || isFileAvailable(url);
    }

    /**
     * Local files are accepted only on API 29 or later; below that only network URLs pass.
     */
    public static boolean isUrlOrLocalFile(String url) {
        return isNetworkUrl(url) || (Build.VERSION.SDK_INT >= 29 && isLocalFileAvailable(url));
    }

    /**
     * The share URL is checked first, so when both values are bad only "url_err" is recorded. A
     * bitmap failure first lets isFileAvailable set its own tag, then replaces it with
     * "bitmapUrl_err_" followed by url.
     */
    public static boolean isValidShareUrls(String url, String bitmapUrl) {
        if (!isHttpUrl(url)) {
            ShareQualityDeliver.pingbackTag = "url_err";
            Logger2.logMessage("ShareUtils--->", "url is empty or url is not a network address");
            return false;
        }
        if (!isValidOptionalUrl(bitmapUrl)) {
            ShareQualityDeliver.pingbackTag = "bitmapUrl_err_" + url;
            Logger2.logMessage("ShareUtils--->", "bitmapUrl is not avaliable, must be a network address");
            return false;
        }

        return true;
    }

    /**
     * Writes the bitmap as lossless PNG into the "share" subdirectory, named with the current
     * epoch milliseconds plus ".png". On API 29 and later it also inserts the image into
     * MediaStore, and then broadcasts a media scan for the file. Returns the absolute path, or an
     * empty string when writing throws IOException.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        File appDir = StorageUtils.getSubDir(context, "share");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String time = System.currentTimeMillis() + ".png";
        File storage = new File(appDir, time);
        try {
            FileOutputStream fos = new FileOutputStream(storage);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), storage.getAbsolutePath(), time, null);
            }
            Uri uri = Uri.fromFile(storage);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            Logger2.logException("ShareUtils--->", e);
            return "";
        }

        return storage.getAbsolutePath();
    }

    /**
     * compress bitmap and write it to the given path
     */
    public static void saveBitmapToFile(String savePath, Bitmap bitmap) {
        // An existing file is deleted first so the new bytes are not mixed with an old image. The
        // bitmap is encoded fully in memory at quality 100, in the format usePng selects, and
        // written in one call. IOException is only printed, so the caller gets no signal of
        // failure.
        File saveFile = new File(savePath);
        if (saveFile.exists()) {
            saveFile.delete();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(savePath);
            Bitmap.CompressFormat compressFormat = usePng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(compressFormat, 100, baos);
            byte[] bytes = baos.toByteArray();
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            FileUtils2.closeQuietly(outputStream);
        }
    }

    public static void showLoadingDialog(Activity activity, String msg) {
        if (activity.isFinishing()) {
            return;
        }
        QYTips.showVertLoadingDialog(activity, msg);
    }

    public static void dismissLoadingDialog() {
        QYTips.dismissDialog();
    }

    /**
     * Returns null for null or empty input; otherwise it returns what BitmapFactory decodes, which
     * is null for undecodable bytes.
     */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    /**
     * A null bitmap is replaced by the decoded drawableId resource. An IllegalStateException from
     * compress, as for a recycled bitmap, is only printed, leaving the returned array empty or
     * partial. With isClose the bitmap is recycled after encoding; the returned bytes do not
     * depend on it.
     */
    public static byte[] bitmapToPngBytes(Context context, int drawableId, Bitmap bitmap, boolean isClose) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IllegalStateException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (isClose) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        byte[] shareByte = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (IOException e) {
            Logger2.logException("ShareUtils--->", e);
        }

        return shareByte;
    }

    /**
     * Encodes once as PNG and returns those bytes if they are under maxSize KB. Otherwise both
     * sides are divided by the ceiling of size over maxSize. Example: a 300 KB image with maxSize
     * 100 gives multiple 3, so a 900x600 bitmap becomes 300x200, about a ninth of the pixels. The
     * smaller bitmap is encoded again without a further size check.
     */
    public static byte[] compressBitmapScaled(Context context, int drawableId, Bitmap bitmap, double maxSize, boolean isClose) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        }
        // Passing false keeps the bitmap alive for the scaling branch; recycling is decided below.
        byte[] baos = bitmapToPngBytes(context, drawableId, bitmap, false);
        int baosLen = baos.length;
        double sizeKB = baosLen / 1024.0;
        if (sizeKB < maxSize) {
            if (isClose) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            // 原图大小小于maxSize不缩放，直接返回
            return baos;
        } else {
            if (bitmap != null) {
                double multiple = Math.ceil(sizeKB / maxSize);
                Bitmap scaledMap = scaleBitmap(bitmap, bitmap.getWidth() / multiple, bitmap.getHeight() / multiple);
                // Here isClose applies to the scaled copy that was just created.
                baos = bitmapToPngBytes(context, drawableId, scaledMap, isClose);
            }
        }

        return baos;
    }

    /**
     * scaleWidth and scaleHeight are target sizes in pixels, not factors; each matrix factor is
     * target divided by current size, so width 900 with target 300 gives 0.333. Filtering is on,
     * and a null origin yields null.
     */
    public static Bitmap scaleBitmap(Bitmap origin, double scaleWidth, double scaleHeight) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) scaleWidth / width, (float) scaleHeight / height);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * Presence test for a fixed package name: NameNotFoundException means not installed and is
     * logged. Signatures are requested but not inspected.
     */
    public static boolean isWechatInstalled(Context context) {
        PackageInfo packageInfo;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logException("ShareUtils--->", e);
            return false;
        }

        return packageInfo != null;
    }

    /**
     * Uses StringCodec.compareVersion, not this class's compareVersion, against the minimum
     * "6.5.6"; the version name is logged before the comparison.
     */
    public static boolean isWechatVersionSupported(Context context) {
        String wechatVersion = PackageUtils.getVersionName(context, "com.tencent.mm");
        Logger2.logValues("ShareUtils--->", "wechat version is : ", wechatVersion);
        return StringCodec.compareVersion(wechatVersion, "6.5.6") >= 0;
    }

    /**
     * Same presence test as isWechatInstalled, for a different fixed package.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static boolean isLineInstalled(Context context) {
        PackageInfo packageInfo;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo("jp.naver.line.android", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logException("ShareUtils--->", e);
            return false;
        }
        return packageInfo != null;
    }

    /**
     * 判断特定shortcutId的快捷方式是否已经添加到桌面
     */
    public static boolean hasPinnedShortcut(Context context, String shortcutId) {
        boolean pinned = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                List<ShortcutInfo> shortcuts = shortcutManager.getPinnedShortcuts();
                for (ShortcutInfo shortcut : shortcuts) {
                    if (shortcut.getId().equals(shortcutId)) {
                        pinned = true;
                    }
                }
            }
        }
        return pinned;
    }

    /**
     * Night and day variants share the same key set; any unknown key falls back to the poster
     * icon. A null channel throws NullPointerException from the switch.
     */
    public static int getShareIconRes(boolean isNight, String channel) {
        int resId;
        if (isNight) {
            switch (channel) {
                case "wechat":
                    resId = R.drawable.share_login_wx_dark_new;
                    break;

                case "wechatpyq":
                    resId = R.drawable.share_login_pyq_dark_new;
                    break;

                case "qq":
                    resId = R.drawable.share_login_qq_dark_new;
                    break;

                case "qqsp":
                    resId = R.drawable.share_login_qzone_dark_new;
                    break;

                case "xlwb":
                    resId = R.drawable.share_login_sina_dark_new;
                    break;

                case "zfb":
                    resId = R.drawable.share_login_zfb_dark_new;
                    break;

                case "link":
                    resId = R.drawable.share_login_link_dark_new;
                    break;

                case "paopao":
                    resId = R.drawable.share_login_pp_dark_new;
                    break;

                case "poster":
                    resId = R.drawable.share_login_poster_dark_new;
                    break;

                case "shortcut":
                    resId = R.drawable.share_login_shortcut_dark_new;
                    break;

                case "chatroom":
                    resId = R.drawable.share_chat_add_dark_new;
                    break;

                default:
                    resId = R.drawable.share_login_poster_dark_new;
                    break;
            }
        } else {
            switch (channel) {
                case "wechat":
                    resId = R.drawable.share_login_wx_light;
                    break;

                case "wechatpyq":
                    resId = R.drawable.share_login_pyq_light;
                    break;

                case "qq":
                    resId = R.drawable.share_login_qq_light;
                    break;

                case "qqsp":
                    resId = R.drawable.share_login_qzone_light;
                    break;

                case "xlwb":
                    resId = R.drawable.share_login_sina_light;
                    break;

                case "zfb":
                    resId = R.drawable.share_login_zfb_light;
                    break;

                case "link":
                    resId = R.drawable.share_login_link_light;
                    break;

                case "paopao":
                    resId = R.drawable.share_login_pp_light;
                    break;

                case "poster":
                    resId = R.drawable.share_login_poster_light;
                    break;

                case "shortcut":
                    resId = R.drawable.share_login_shortcut_light;
                    break;

                case "chatroom":
                    resId = R.drawable.share_chat_add_light;
                    break;

                default:
                    resId = R.drawable.share_login_poster_light;
                    break;
            }
        }
        return resId;
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static boolean isWeiboInstalled(Context context) {
        PackageInfo packageInfo;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo("com.sina.weibo", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logException("ShareUtils--->", e);
            return false;
        }

        return packageInfo != null;
    }

    /**
     * Being installed is not enough: the package's versionCode must also be at least 77.
     */
    public static boolean isAlipayInstalled(Context context) {
        PackageInfo packageInfo;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_SIGNATURES);
            return packageInfo != null && packageInfo.versionCode >= 77;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logException("ShareUtils--->", e);
            return false;
        }
    }

    /**
     * Uses the local compareVersion with minimum "4.1": "8.9.0" passes because 8 > 4, while
     * "4.0.9" fails on 0 < 1. A null versionName compares as -1 and fails.
     */
    public static boolean isQqVersionSupported(Context context) {
        PackageInfo packageInfo;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo("com.tencent.mobileqq", PackageManager.GET_META_DATA);
            String qqVersion = packageInfo.versionName;
            return compareVersion(qqVersion, "4.1") >= 0;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logException("ShareUtils--->", e);
            return false;
        }
    }

    /**
     * Compares numerically, segment by segment split on '.', with null sorting lowest. When all
     * shared segments are equal, the longer string wins: "4.1.2" against "4.1" returns 1 from the
     * length check, and "4.1" against "4.1.2" reaches compareInts(3, 2), which gives -1. Equal
     * lengths give 0. A non-numeric segment falls back to String.compareTo, whose result can be
     * any int, so callers should test only the sign.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1 == null && version2 == null) {
            return 0;
        }
        if (version1 != null && version2 == null) {
            return 1;
        }
        if (version1 == null) {
            return -1;
        }
        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");
        try {
            int i;
            for (i = 0; i < v1.length && i < v2.length; i++) {
                int v1i = Integer.parseInt(v1[i]);
                int v2i = Integer.parseInt(v2[i]);
                if (v1i < v2i) {
                    return -1;
                } else if (v1i > v2i) {
                    return 1;
                }
            }
            return v1.length > i ? 1 : compareInts(v2.length, i);
        } catch (NumberFormatException e) {
            Logger2.logException("ShareUtils--->", e);
            return version1.compareTo(version2);
        }
    }

    /**
     * Helper for compareVersion's tail: -1 when i1 is greater, otherwise 0; it never returns 1.
     */
    public static int compareInts(int i1, int i2) {
        return i1 > i2 ? -1 : 0;
    }

    public static boolean isAlipayAvailable(Context context) {
        return isAlipayInstalled(context);
    }

    /**
     * Scales to exact pixel targets first. If the source is null, the drawableId resource is
     * decoded and used at its own size without scaling. The result then goes through
     * compressBitmapUnderKb, which reads and may clear usePng.
     */
    public static byte[] compressBitmapScaled(Context context, Bitmap bitmap, final int drawableId, double scaleWidth, double scaleHeight, double maxSize) {
        Bitmap result = scaleBitmap(bitmap, scaleWidth, scaleHeight);
        if (result == null) {
            result = BitmapFactory.decodeResource(context.getResources(), drawableId);
        }
        return compressBitmapUnderKb(result, maxSize);
    }

    /**
     * 获取本地图片的缩小比率
     *
     * @param options   图片的options
     * @param reqWidth  请求的压缩宽度
     * @param reqHeight 请求的压缩高度
     * @return 缩小的比率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            float reqWidth, float reqHeight) {
        // Raw height and width of image
        final int width = options.outWidth;
        final int height = options.outHeight;
        // Starts at 1, meaning no subsampling. When either side exceeds the request, the smaller
        // of the two rounded ratios wins, so neither side is shrunk more than the other needs.
        // Example: 4000x3000 with a 1000x1000 request gives a width ratio of 4 and a height ratio
        // of 3, so 3.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 缩小bitmap
     *
     * @param imagePath 本地图片路径
     * @param reqWidth  请求的压缩宽度
     * @param reqHeight 请求的压缩高度
     */
    public static Bitmap decodeScaledBitmap(String imagePath, float reqWidth, float reqHeight) {
        // Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and
        // outHeight; the second decodes pixels with the computed inSampleSize. BitmapFactory
        // rounds a sample size down to a power of two, so a computed 3 decodes at half size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input; an empty decode result
     * yields null.
     */
    public static Bitmap decodeBase64Bitmap(String pngBase64) {
        return bytesToBitmap(Base64.decode(pngBase64, Base64.DEFAULT));
    }

    public static void showShareWebview(Activity activity, String url, String bizAlias, String rpage) {
        // The final -1 is passed through as the request code to the page module.
        IQYPageApi api = ModuleManager.getModule("qypage", IQYPageApi.class);
        api.openShareWebview(activity, url, bizAlias, rpage, -1);
    }

    /**
     * Joins entries as key=value separated by '&', in the map's iteration order and without URL
     * encoding; null or empty values become empty, and the trailing '&' is trimmed. Example: {a=1,
     * b=null} gives "a=1&b=". A null map gives null, and an empty map gives an empty string.
     */
    public static String buildQueryString(Map<String, String> params) {
        String query = null;
        if (null != params) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                builder.append(key).append('=').append(value).append('&');
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            query = builder.toString();
        }
        return query;
    }

    public static void printStackTrace(Throwable e) {
        ExceptionUtils.printStackTrace(e);
    }

    /**
     * Defaults to true when the preference has never been written.
     */
    public static boolean isRpageBlocked(Context context) {
        return SharedPreferencesFactory.get(context, "SHARE_BLOCK_NOT_RPAGE", true);
    }

    public static void setRpageBlocked(Context context, boolean blocked) {
        SharedPreferencesFactory.set(context, "SHARE_BLOCK_NOT_RPAGE", blocked);
    }

    /**
     * Off unless the preference was explicitly enabled; even then, only beans from player video
     * qualify.
     */
    public static boolean isWechatJumpEnabled(Context context, ShareBean shareBean) {
        if (!SharedPreferencesFactory.get(context, "WECHAT_JUMP_ENABLE", false)) {
            return false;
        }
        return shareBean.isFromPlayerVideo();
    }

    /**
     * With share mode disabled, the switch is open whatever the preference says. A bean that
     * ignores the switch is also allowed; otherwise the preference decides and defaults to off.
     */
    public static boolean isWechatMiniAppEnabled(Context context, ShareBean shareBean) {
        if (!ShareModeManager.getInstance().isEnabled()) {
            return true;
        }
        if (shareBean.isIgnoreMiniAppSwitch()) {
            return true;
        }
        return SharedPreferencesFactory.get(context, "WECHAT_MINI_APP_ENABLE", false);
    }

    /**
     * Unlike the check above, this one does not consult ShareModeManager.
     */
    public static boolean isQqMiniAppEnabled(Context context, ShareBean shareBean) {
        if (shareBean.isIgnoreMiniAppSwitch()) {
            return true;
        }
        return SharedPreferencesFactory.get(context, "QQ_MINI_APP_ENABLE", false);
    }

    /**
     * Precedence: the static nightMode flag first, then the bean's own night value if it carries a
     * skin, then the app theme.
     */
    public static boolean isNightTheme(ShareBean shareBean) {
        if (ShareUtils.isNightMode()) {
            return true;
        }
        if (shareBean != null && shareBean.isHitSkin()) {
            return shareBean.isNight();
        }
        return ThemeUtils.shouldUseNightMode(QyContext.getAppContext());
    }

    public static boolean isTablet(Context context) {
        if (ShareModeManager.getInstance().isEnabled()) {
            IQYPageApi iqyPageApi = ModuleManager.getModule("qypage", IQYPageApi.class);
            return iqyPageApi.isTabletDevice(context);
        }
        // 只有ShareModeManager.getInstance().isEnabled()为true的时候才区分
        return false;
    }

    public static boolean shouldUseCompactLayout() {
        return RomUtils.isVivoRom();
    }

    /**
     * Decides whether the cached share data in ShareInfo2 already belongs to this request. Missing
     * cached data or an empty platform list is never a match, and an equal non-empty requestId is
     * always one.
     */
    public static boolean isSameShareRequest(String tvid, String rpage, Bundle bundle, String requestId) {
        ShareModuleData moduleData = ShareInfo2.getInstance().getShareData();
        if (moduleData == null || CollectionUtils.isEmpty(moduleData.getPlatformDataList())) {
            return false;
        }
        if (!StringCodec.isEmpty(requestId) && requestId.equals(moduleData.getRequestId())) {
            return true;
        }
        // requestId不存在或不匹配的情况，用rpage和aid
        if (!StringCodec.isEmpty(rpage)) {
            if (!rpage.equals(moduleData.getRpage())) {
                return false;
            }
        }
        // A given rpage or album_id acts only as a filter: it must equal the cached value, and
        // when absent it is skipped.
        String aid = bundle != null ? bundle.getString("album_id") : "";
        if (!isBlank(aid)) {
            if (!aid.equals(moduleData.getAid())) {
                return false;
            }
        }
        // 上面条件都不满足，判断最后两个参数
        if (!StringCodec.isEmpty(tvid)) {
            return tvid.equals(moduleData.getId());
        }
        // Without a tvid, only a non-empty extra_params equal to the cached one matches. Example:
        // no requestId, an equal rpage, no album_id and tvid "123" against cached id "123" gives
        // true above.
        String uri = bundle != null ? bundle.getString("extra_params") : "";
        return !StringCodec.isEmpty(uri) && uri.equals(moduleData.getExtraParams());
    }

    public static boolean isOfficialApp(Context context) {
        // Both conditions must hold: the FbNoop flag is off and ApkInfoUtil recognises the
        // package.
        return !FbNoop.isNoop && ApkInfoUtil.isQiyiPackage(context);
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        return IntentUtils.canResolve(context, intent);
    }

    public static boolean shouldShowChatRoom(ShareBean shareBean, Context context) {
        // A stored value equal to its own key "yiqikan_new" hides the entry outright. Otherwise
        // the bean must ask for it and isTablet must be false, which is always the case while
        // share mode is disabled.
        String yiqikanNew = SharedPreferencesFactory.get(QyContext.getAppContext(), "yiqikan_new", "");
        if ("yiqikan_new".equals(yiqikanNew)) {
            return false;
        }
        return shareBean.isShowChatRoom() && !ShareUtils.isTablet(context);
    }

    /** The QR code of text (black on white, 400px square); null for empty text or text it cannot encode. */
    public static Bitmap createQrCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        int size = 400;
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
            // The fill is row-major, with index y * size + x, while BitMatrix.get takes the column
            // first, so the loop order and the index must stay matched.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (com.google.zxing.WriterException e) {
            return null;
        }
    }

    /**
     * The panel's icons need 22dp more when the caller highlights platforms: the highlight badge
     * sits beside an icon.
     */
    public static boolean needsExtraWidth(ShareBean shareBean, Activity activity) {
        // A null bean, null bundle, missing key or empty list all mean no extra width; the
        // activity argument is not read.
        Bundle extras = shareBean == null ? null : shareBean.getDialogBundle();
        List<String> highlight = extras == null ? null : extras.getStringArrayList("share_highlight_platforms");
        return highlight != null && !highlight.isEmpty();
    }

    public static boolean isSelfPackage(Context context) {
        final String packageName = context.getPackageName();
        return APP_PACKAGE_NAME.equals(packageName);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Counts null, whitespace-only text and the literal "null" in any letter case as blank.
     */
    public static boolean isBlank(String value) {
        return value == null || "".equals(value.trim()) || "null".equalsIgnoreCase(value);
    }

    /**
     * Only the exact string "0" counts as zero; "00" and " 0" do not.
     */
    public static boolean isEmptyOrZero(String value) {
        return TextUtils.isEmpty(value) || "0".equals(value);
    }

    /**
     * The millisecond timestamp is appended directly, with no separator or parameter name; a null
     * url yields just the timestamp.
     */
    public static String appendTimestamp(String url) {
        if (url == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return url + System.currentTimeMillis();
        }
    }

    public static boolean isWechatAvailable(Context context) {
        return isWechatInstalled(context);
    }

    /**
     * Returns false for a null, finishing or destroyed activity.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 在查询参数上添加指定的query，并且处理锚点
     * 例如：http://host.example?headParam1=value&headParam2=value#anchor=value&anchor1=value1
     */
    public static String appendParamToUrl(String originUrl, String paramUrl) {
        // Splits at the last '#' so the new parameters go into the query before the fragment:
        // "p?a=1#x" with "b=2" becomes "p?a=1&b=2#x". Null or empty input comes back unchanged.
        if (TextUtils.isEmpty(originUrl)) return originUrl;
        if (originUrl.contains("#")) {
            // 包含锚点，判断在前还是在后
            int index = originUrl.lastIndexOf('#');
            String queryStr = originUrl.substring(0, index);
            String anchorStr = originUrl.substring(index);
            return appendQuery(queryStr, paramUrl) + anchorStr;
        } else {
            return appendQuery(originUrl, paramUrl);
        }
    }

    public static String appendQuery(String originUrl, String paramUrl) {
        // Chooses the joiner: nothing after a trailing '?' or '&', '&' when a query already
        // exists, and '?' otherwise. paramUrl is appended as given, without encoding.
        if (originUrl.contains("?")) {
            // uri原有参数，再添加参数
            if (originUrl.endsWith("?") || originUrl.endsWith("&")) {
                return originUrl + paramUrl;
            }
            return originUrl + "&" + paramUrl;
        }
        return originUrl + "?" + paramUrl;
    }

    /**
     * If the passport module answers true, the report page opens at once. Otherwise the callback
     * is registered before the login page starts, so the report opens after a successful login and
     * the activity finishes after a failed one.
     */
    public static void reportAfterLogin(Context context, ShareBean shareBean) {
        PassportExBean baseExBean = PassportExBean.obtain(100);
        boolean isLogin = (Boolean) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(baseExBean);
        if (isLogin) {
            openReportWebview(context, shareBean);
        } else {
            PassportExBean exBean = PassportExBean.obtain(220);
            org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().sendDataToModule(exBean, new ShareReportCallback(context, shareBean));
            QYIntent intent = new QYIntent("iqiyi://router/passport/lite");
            intent.withParams("actionid", 17);
            // Landscape is requested only on HD devices that are currently in landscape.
            if (MixLaunchHelper.isHdDevice(context) && DisplayUtils.isLandscape(context)) {
                intent.withParams("key_landscape", true);
            }
            intent.withParams("rpage", "share");
            intent.setRequestCode(20001);
            // An Activity context starts the login page for a result with request code 20001; any
            // other context starts it without one.
            if (context instanceof Activity) {
                ActivityRouter.getInstance().startForResult((Activity) context, intent);
            } else {
                ActivityRouter.getInstance().start(context, intent);
            }
        }
    }

    /**
     * Builds the default report URL from the current user's id, which stays empty when there is no
     * login response. A non-empty "key_report_url" in the share bundle replaces that page: its
     * tvid query parameter, if present, is copied into the bean, and uid, platform and isHideNav
     * are appended with appendQuery. In both branches the bean goes to ShareResultTransfer only
     * when ShareBizHelper.checkShareReady returns true.
     */
    public static void openReportWebview(Context context, ShareBean shareBean) {
        String uid = "";
        UserInfo userInfo = (UserInfo) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        if (userInfo != null) {
            UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
            if (loginResponse != null) {
                uid = loginResponse.getUserId();
            }
        }
        String url = "http://m.video.example/m5/feedback/videoReport.html?uid="
                + uid + "&tvid=" + shareBean.getTvid() + "&platform=2&isHideNav=true";
        Bundle extra = shareBean.getShareBundle();
        if (extra != null && !TextUtils.isEmpty(extra.getString("key_report_url"))) {
            String h5Url = extra.getString("key_report_url");
            if (!TextUtils.isEmpty(h5Url)) {
                url = h5Url;
                if (ShareBizHelper.checkShareReady()) {
                    ShareResultTransfer.getInstance().setShareBean(shareBean);
                    setTvidFromUrl(shareBean, url);
                }
                url = appendQuery(url, "uid=" + uid + "&platform=2&isHideNav=true");
            }
        } else {
            if (ShareBizHelper.checkShareReady()) {
                ShareResultTransfer.getInstance().setShareBean(shareBean);
            }
        }
        IQYPageApi api = ModuleManager.getModule("qypage", IQYPageApi.class);
        String title = context.getString(R.string.sns_title_report);
        // Opened with request code 20000 and a caller tag built from this class's name.
        api.openShareWebview(context, url, title, ShareUtils.class.getName() + ",ShareUtils", 20000);
    }

    /**
     * Takes the first tvid query parameter; a blank url or a blank tvid leaves the bean unchanged.
     */
    public static void setTvidFromUrl(ShareBean shareBean, String url) {
        if (isBlank(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        List<String> list = uri.getQueryParameters("tvid");
        String tvid = list.isEmpty() ? null : list.get(0);
        if (!isBlank(tvid)) {
            shareBean.setTvid(tvid);
        }
    }

    public static void sendPluginPackageName(String packageName) {
        PluginCenterExBean bean = PluginCenterExBean.obtain(104);
        bean.packageName = packageName;
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(bean);
    }

    /**
     * Channel keys pass through parseThirdPartyChannel, so unknown keys are sent as PAOPAO.
     */
    public static void sendPaopaoShare(int type, String channel, String ugcId) {
        PaopaoThirdPartyShareData data = new PaopaoThirdPartyShareData();
        data.setShareType(type);
        data.setChannel(ShareUtils.parseThirdPartyChannel(channel));
        data.setUgcId(ugcId);
        PaoPaoExBean bean = new PaoPaoExBean(135);
        bean.obj1 = data;
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(bean);
    }
}
