/*
 * Supplies the web container with host-app services: URL decoration, a user-agent suffix, theme
 * and channel values, image saving, sharing, and two JSON whitelists read through UrlEncoder. The
 * host whitelist maps a suffix of the page host to the hosts it allows, and hosts under a "*" key
 * apply to every page. The path whitelist maps such a suffix to path fragments, each with its own
 * allowed hosts. Both whitelists are parsed again on each check, and hostHasSuffix and hostMatches
 * do the host comparisons. shareStyle stays null until initShareStyle runs.
 */
package webview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.StringCodec;

import app.pingback5.PingbackHelper;
import app.util6.PlatformConfig;
import app.webbridge.WebViewBridgeAgent;
import app.webview.CommonWebViewUtils;
import app.webview.GifSaveUtils;
import app.webview.ModuleProvider;
import app.webview.download.ThemeColors;

import weblog.Logger2;

import webdelegate.BasePlugin;
import webdelegate.ThemeConfig;

import network.NetworkUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareAdapterUtil;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

import webconfig.UrlEncoder;

import webfilter.UrlFilter;

public class WebDependentDelegate implements ThemeConfig {
    /**
     * Null until initShareStyle fills it; getShareStyle returns this field as it is.
     */
    public ThemeColors shareStyle = null;
    /**
     * Not assigned in this class; getConfigHolder returns whatever a caller stored here.
     */
    public BasePlugin configHolder;
    @Override
    public String getPassportUid() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(102));
    }

    @Override
    public String decorateUrl(String url) {
        // URLs that contain the fixed host string come back untouched. Every other URL gets the
        // common parameters appended.
        if(url.contains("www.minico.example")){
            return url;
        }
        return CommonWebViewUtils.appendCommonParams(QyContext.getAppContext(), url);
    }

    @Override
    public boolean isSwitchOn() {
        Logger2.logDebug("QYWebDependentDelegateImp", "value", "" + UrlEncoder.getSwitchValue());
        // TextUtils.equals treats null as unequal to "1", so a missing switch value reads as off.
        return TextUtils.equals("1", UrlEncoder.getSwitchValue());
    }

    @Override
    public boolean isHostWhitelisted(String url, String rawHost) {
        // An empty url or host is rejected before any config is read.
        if(StringCodec.isEmpty(url) || StringCodec.isEmpty(rawHost)) return false;
        List<String> hostList = getWhitelistHosts(url);
        if (hostList != null && hostList.size() > 0) {
            for (String host : hostList) {
                // A "*" entry admits any host; any other entry must equal rawHost exactly.
                // Example: page host m.svc and config {"svc":["a.svc"],"*":["b.svc"]} give the
                // list [a.svc, b.svc], so rawHost b.svc returns true and c.svc returns false.
                if ("*".equals(host) || hostMatches(host, rawHost)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects the allowed hosts for url. It first takes the arrays under every key that is a host
     * suffix of url's host, then appends the array under "*". It returns null when the config is
     * empty or not valid JSON, and an empty list when nothing matches. Duplicates are kept.
     */
    public final List <String> getWhitelistHosts(String url) {
        String json = UrlEncoder.getHostWhitelistConfig();
        if (StringCodec.isEmpty(json)) {
            return null;
        }
        try {
            List <String> hostList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);

           //字典
            Iterator keys = jsonObject.keys();
            // A url without a parseable host gives null here, and hostHasSuffix then rejects every
            // key, so only the "*" array can add hosts.
            String currentUrlHost = Uri.parse(url).getHost();
            String currentHost;
            while (keys.hasNext()) {
                currentHost = (String) keys.next();
                if(hostHasSuffix(currentUrlHost, currentHost)){
                    JSONArray array = jsonObject.optJSONArray(currentHost);
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            String item = array.optString(i);
                            hostList.add(item);
                        }
                    }
                }
            }

            // Hosts under "*" apply to every page and are added after the suffix matches.
            String allUrl = "*";
            JSONArray array = jsonObject.optJSONArray(allUrl);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String item = array.optString(i);
                    hostList.add(item);
                }
            }
            return hostList;
        } catch (JSONException e) {

        }
        return null;

    }

    @Override
    public void initShareStyle() {
        // Replaces any earlier style object with fixed colours and an elevation of 8.
        shareStyle = new ThemeColors();
        shareStyle.backgroundColor = "#f5f5f5";
        shareStyle.primaryColor = "#23D41E";
        shareStyle.textColor = "#333333";
        shareStyle.titleColor = "#FFFFFF";
        shareStyle.elevation = 8;
    }

    @Override
    public String getUserAgentSuffix() {
        // Each key/value pair is written with a leading space, so the result can be appended
        // straight onto an existing user-agent string.
        StringBuffer sb = new StringBuffer();
        try {
            String packageName = QyContext.getAppContext().getPackageName();
            String app = "";
            // The package name picks one of three app tags, and any package other than the two
            // listed gets the last tag.
            if ("com.velreren.video.pad".equals(packageName)) {
                app = "gpad";
            } else if ("com.velreren.video".equals(packageName)) {
                app = "streamco";
            } else {
                app = "minico";
            }

            // This lookup runs before any append, so a NameNotFoundException makes the method
            // return an empty string.
            String version = QyContext.getAppContext().getPackageManager().getPackageInfo(QyContext.getAppContext().getPackageName(), 0).versionName;
            String platformVer = PlatformConfig.provideDeviceName(QyContext.getAppContext());

            sb.append(" ").append("StreamcoApp").append("/").append(app);
            sb.append(" ").append("StreamcoVersion").append("/").append(version);
            sb.append(" ").append("StreamcoPlatform").append("/").append(platformVer);

        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logException("QYWebDependentDelegateImp", e);
        }
        return sb.toString();
    }

    @Override
    public void saveImageToGallery(String imageUrl) {
        // A null url is ignored. A url ending in .gif is saved by GifSaveUtils in a background
        // job, which keeps the animation. Every other url is decoded to a bitmap and written
        // through MediaStore.
        if (imageUrl == null) {
            return;
        }
        if (imageUrl.endsWith(".gif")) {
            JobManagerUtils.createJob(new Runnable() {
                @Override
                public void run() {
                    GifSaveUtils.saveGifToPictures(QyContext.getAppContext(), imageUrl);
                }
            }, "saveGif");
            return;
        }

        ImageLoader.getBitmapRawData(QyContext.getAppContext(), imageUrl, true, new AbstractImageLoader.ImageLoadListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                // Alpha decides both the extension and the compress format below. An image with
                // transparency is therefore stored as PNG, and the MIME type matches the bytes
                // written.
                String ext = bitmap.hasAlpha() ? "png" : "jpg";
                ContentValues values = new ContentValues();
                // The display name is the literal WEBVIEW, an underscore, the current date and
                // time to the second, and then the extension.
                SimpleDateFormat sdf = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, sdf.format(new Date()) + "." + ext);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + ext);
                ContentResolver contentResolver = QyContext.getAppContext().getContentResolver();
                Uri uri = contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // When insert returns null, nothing is written and nothing is logged.
                if (uri != null) {
                    OutputStream os = null;
                    try {
                        os = contentResolver.openOutputStream(uri);
                        bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG :
                                        Bitmap.CompressFormat.JPEG, 100,
                                os);
                    } catch (FileNotFoundException e) {
                        Logger2.logError("QYWebDependentDelegateImp", "fail to save image ", e);
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                Logger2.logError("QYWebDependentDelegateImp", "fail to close image stream ", e);
                            }
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(int i) {
                // Only the numeric error code is logged; nothing reaches the caller.
                Logger2.logError("QYWebDependentDelegateImp", "" + i);
            }
        });
    }

    @Override
    public WebViewCallBack.ISharePopWindow createSharePopWindow(final QYWebviewCorePanel panel) {
        return new WebViewCallBack.ISharePopWindow() {
            @Override
            public void onShow(WebViewShareItem shareItem, String block) {
                final ShareBean bean = new ShareBean();
                bean.setIgnoreMiniAppSwitch(true);

                bean.setTitle(shareItem.getTitle());
                bean.setUrl(shareItem.getLink());
                bean.setRpage(shareItem.getLink());
                bean.setDes(shareItem.getDesc());

                if (shareItem.showWbDesc()) {
                    bean.setWbTitle(shareItem.getDesc());
                }
                bean.setDialogTitle(shareItem.getDialogTitle());
                // A single remembered platform is used directly. With none or several, the item's
                // own platform is used, and a list of several still becomes the customized items
                // below.
                if (shareItem.getLastSharePlatforms() != null && shareItem.getLastSharePlatforms().length == 1) {
                    bean.setPlatform(shareItem.getLastSharePlatforms()[0]);
                } else {
                    bean.setPlatform(shareItem.getPlatform());
                }
                bean.setShareType(shareItem.getShareType());
                // The added common title is turned off only when the item asks to hide it and its
                // description is not already used as the wb title.
                if (shareItem.isHideWeiboTitle() && !shareItem.showWbDesc()) {
                    bean.setAddWeiboCommonTitle(false);
                }
                bean.setMiniAppBundle(shareItem.getMPBundle());

                if (shareItem.getLastSharePlatforms() != null) {
                    bean.setCustomizedSharedItems(shareItem.getLastSharePlatforms());
                }

                if (!StringCodec.isEmpty(shareItem.getImgUrl())) {
                    bean.setBitmapUrl(shareItem.getImgUrl());
                }
                if (shareItem.getShareImgData() != null) {
                    bean.setImageDatas(shareItem.getShareImgData());
                }
                if (shareItem.getShareBundle() != null) {
                    bean.setShareBundle(shareItem.getShareBundle());
                }
                // A shortcut is offered only when the item has a shortcut name; the image url and
                // deep link are copied even when they are empty.
                if (StringCodec.isNotEmpty(shareItem.getShortCutName())) {
                    Bundle partnerBundle = new Bundle();
                    partnerBundle.putString("shortcut_name", shareItem.getShortCutName());
                    partnerBundle.putString("shortcut_img_url", shareItem.getShortCutImgUrl());
                    partnerBundle.putString("shortcut_intent_data", shareItem.getShortCutDeepLink());
                    bean.setShowShortcut(true);
                    bean.setShortcutBundle(partnerBundle);
                }

                // Shares from the title bar, and items with no link, are reported under the page
                // name "webview".
                if ("titlebar".equals(block) || StringCodec.isEmpty(bean.getRpage())) {
                    bean.setRpage("webview");
                }

                // A commercial page that carries negative-feedback data switches the bean to mode
                // 1 and attaches that data with the panel's feedback info.
                if (panel.getWebViewConfiguration().isCommercial == 1 && !StringCodec.isEmpty(panel.getWebViewConfiguration().negativeFeedBackData)) {
                    bean.setMode(1);
                    bean.setNegativeFeedbackParams(panel.getWebViewConfiguration().negativeFeedBackData, "", panel.getH5FeedbackInfo());
                }

                // bean.context is read later by the gif cache step and by doShare for the
                // pingback.
                bean.context = panel.mHostActivity;

                final ClickPingbackStatistics statistics = new ClickPingbackStatistics();
                statistics.rpage = "webview";
                statistics.rseat = "share_click";
                statistics.block = block;
                if (!StringCodec.isEmpty(shareItem.getMcnt())) {
                    Bundle statisticsBundle = new Bundle();
                    statisticsBundle.putString("mcnt", shareItem.getMcnt());
                    bean.setStatisticsBundle(statisticsBundle);
                }

                // With a gif url, the gif is cached in a background job, and the share is made
                // from that job once the path is set. Otherwise the share runs at once, so doShare
                // may run on a thread other than the one that called onShow.
                if (StringCodec.isNotEmpty(shareItem.getGifImgUrl())) {
                    JobManagerUtils.createJob(new Runnable() {
                        @Override
                        public void run() {
                            String tempPath = GifSaveUtils.saveGifToCache(bean.context, shareItem.getGifImgUrl());
                            bean.setGifImgPath(tempPath);
                            doShare(bean, statistics, shareItem.getIonShareResultListener());
                        }
                    }, "saveTempGif");
                } else {
                    doShare(bean, statistics, shareItem.getIonShareResultListener());
                }

            }
        };
    }

    /**
     * Starts the share with the result listener wrapped as a callback, then sends the click
     * statistics as soon as share returns.
     */
    public final void doShare(ShareBean bean, ClickPingbackStatistics statistics, ShareBean.IonShareResultListener resultListener) {
        ModuleProvider.getShareModule().share(bean, ShareAdapterUtil.resultListenerToCallback(resultListener));
        PingbackHelper.sendClickStatistics(bean.context, statistics);
    }

    @Override
    public int getThemeIndex(Context context) {
        return UrlEncoder.getThemeIndex();
    }

    @Override
    public String getSkinName(Context context) {
        return UrlEncoder.getSkinName();
    }

    @Override
    public int getStatusBarStyle(Context context) {
        return UrlEncoder.getStatusBarStyle();
    }

    @Override
    public void destroy() {
        // Releases the shared bridge agent's resources; this object's own fields are left
        // unchanged.
        WebViewBridgeAgent.getInstance().releaseResources();
    }

    @Override
    public boolean isWildcardHostAllowed(String url) {

        // The path whitelist is read and parsed again on every call, so a config change applies to
        // the next check.
        JSONObject configJson = loadConfigJson();
        return matchesWildcardHost(url, configJson);
    }

    @Override
    public boolean isUrlParamAllowed(String url, String host) {
        JSONObject configJson = loadConfigJson();
        return matchesUrlParams(url, host, configJson);

    }
    /**
     * Returns true only when some key is a host suffix of url's host, its value object has a "*"
     * path, and that path's array holds "*". For example, {"svc":{"*":["*"]}} allows host m.svc.
     * Values that are not objects and empty arrays are skipped, and any exception gives false.
     */
    public final boolean matchesWildcardHost(String url, JSONObject config) {
        try {
            if(config == null||!StringCodec.isNotEmpty(url)){
                return false;
            }
            Uri currUrl = Uri.parse(url);
            String urlHost = currUrl.getHost();

            Iterator keys = config.keys();
            while(keys.hasNext()){
                String service = (String) keys.next();
                if(!hostHasSuffix(urlHost, service)){
                    continue;
                }

                JSONObject pathObject = config.optJSONObject(service);
                if(pathObject == null){
                    continue;
                }

                JSONArray rootPathArray = pathObject.optJSONArray("*");
                if(rootPathArray == null || rootPathArray.length() == 0 ){
                    continue;
                }
                for(int i = 0;i<rootPathArray.length();i++){
                    String path = rootPathArray.optString(i);
                    if("*".equals(path)){
                        return true;
                    }
                }
            }
        }catch (Exception e){
            ExceptionUtils.printStackTrace(e);
        }
        return false;
    }
    /**
     * Matches by service, then path, then host. A service key applies when it is a host suffix of
     * url's host or is "*". A path key applies when url's path contains it or it is "*". The host
     * passes when the array holds "*" or an entry equal to it. Example: {"svc":{"/pay":["h.svc"]}}
     * with url host m.svc, path /pay/x and host h.svc returns true, while host k.svc returns
     * false.
     */
    public final boolean matchesUrlParams(String url,String host ,JSONObject config) {
        try{
            if(config == null||!StringCodec.isNotEmpty(url)||!StringCodec.isNotEmpty(host)){
                return false;
            }
            Uri currUrl = Uri.parse(url);
            String urlHost = currUrl.getHost();
            String currPath = currUrl.getPath();

            Iterator keys = config.keys();
            while(keys.hasNext()){
                String service = (String) keys.next();
                boolean isMatch = hostHasSuffix(urlHost, service )|| "*" .equals(service)  ;
                if(!isMatch) {
                    continue;
                }

                JSONObject pathObject = config.optJSONObject(service);
                if(pathObject == null){
                    continue;
                }

                Iterator pathkeys = pathObject.keys();
                while (pathkeys.hasNext()){
                    String path = (String) pathkeys.next();
                    // The path test is containment, not prefix: the key /pay also matches the path
                    // /a/pay/b.
                    if (!currPath.contains(path) && !path.equals("*")) {
                        continue;
                    }
                    JSONArray whiteHosts=pathObject.optJSONArray(path);
                    if (whiteHosts == null || whiteHosts.length() <= 0) {
                        continue;
                    }

                    for(int i = 0;i<whiteHosts.length();i++){
                        String whiteHost = whiteHosts.optString(i);
                        if("*".equals(whiteHost)||hostMatches(whiteHost,host)){
                            return true;
                        }else{
                            continue;
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any exception while parsing the url or walking the config is logged, and the method
            // returns false.
            ExceptionUtils.printStackTrace(e);
        }

        return false;
    }
    /**
     * Returns null when the path-whitelist string is empty or not valid JSON, and both matchers
     * then return false.
     */
    public final JSONObject loadConfigJson() {

        JSONObject configJson = null;
        try {
            String json = UrlEncoder.getPathWhitelistConfig();
            if (!StringCodec.isEmpty(json)){
                configJson = new JSONObject(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configJson;
    }
    /**
     * A suffix that is empty or starts with a dot is matched by plain endsWith, so an empty suffix
     * matches any host and .svc matches a.svc but not svc. Any other suffix needs an exact match
     * or a dot boundary: svc matches svc and a.svc but not asvc. A null host or suffix never
     * matches.
     */
    private static boolean hostHasSuffix(String host, String suffix) {
        if (host == null || suffix == null) {
            return false;
        }
        if (suffix.isEmpty() || suffix.startsWith(".")) {
            return host.endsWith(suffix);
        }
        return host.equals(suffix) || host.endsWith("." + suffix);
    }

    // A whitelist entry names a whole host
    public boolean hostMatches(String whiteHost, String host) {

        if (whiteHost.equals(host)) {
            return true;
        }

        return false;
    }
    @Override
    public boolean isBlockedUrl(String url) {
        return UrlFilter.isBlocked(url);
    }

    @Override
    public int getPlayerStyle(Context context) {
        return UrlEncoder.getPlayerStyle();
    }

    @Override
    public boolean canOpenUrl(Activity activity, String url) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WebViewBridgeAgent.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ThemeColors getShareStyle() {
        return shareStyle;
    }

    @Override
    public String getChannelCode(Context context) {
        return UrlEncoder.getChannelCode();
    }

    @Override
    public String getNetworkStatus(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /**
     * Public and not set in this class; getPageState returns whatever a caller last stored here, 0
     * by default.
     */
    public int pageState;

    @Override
    public int getPageState() {
        return pageState;
    }

    @Override
    public BasePlugin getConfigHolder() {
        return configHolder;
    }

}
