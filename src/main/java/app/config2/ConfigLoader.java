/*
 * Holds the app's process-wide configuration in three static fields (global config, cloud config
 * and beauty parameters) and refreshes them through asynchronous Retrofit calls. loadGlobalConfigs
 * sends two independent requests. A global response replaces globalConfig, caches the splash image
 * through cacheSplash and rebuilds the image and badge URL prefixes through applyStaticDomain,
 * then broadcasts through NotificationCenter. A cloud response updates AppPrefs and
 * ClientTagUtils, then broadcasts its own events. loadBeautyConfigFor replaces the beauty
 * parameters and marks stickers and gestures against locally saved paths and selections before
 * notifying observers, and the heartbeat and EGL readers call refreshConfigs when reading throws.
 */
package app.config2;

import app.update.AppPrefs;
import app.update.EnvChecks;
import app.update.ImageDownloader;
import app.update.ImageUrls;
import app.util4.BadgeUrls;
import app.util4.ClientTagUtils;
import app.util4.HashUtils;
import app.api.network.ApiManager;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.notify.NotificationCenter;
import app.log10.Logger2;
import app.common.util.FileUtils2;
import outcome.ApiResponse;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.ishow.config.CloudConf;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.api.QXApi;
import com.iqiyi.melmetor.model.BeautyParamInfo;
import com.iqiyi.melmetor.model.GlobalConfig;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static-only holder, so every caller in the process shares the same three config objects.
 */
public class ConfigLoader {

    /**
     * Starts as an empty GlobalConfig so readers see defaults before any response arrives; a
     * successful loadGlobalConfigs response replaces it.
     */
    public static GlobalConfig globalConfig = new GlobalConfig();

    /**
     * Replaced only through setCloudConf, which the second request in loadGlobalConfigs calls with
     * whatever data the response carries, possibly null.
     */
    public static CloudConf cloudConf = new CloudConf();

    /**
     * Replaced by loadBeautyConfigFor, whose callback then edits the nested face, sticker and
     * gesture lists of the new object in place.
     */
    public static BeautyParamInfo beautyParamInfo = new BeautyParamInfo();


    /**
     * Plain concatenation with no separator added, which is why every suffix passed in starts with
     * "/".
     */
    public static String join(String domain, String suffix) {
        return domain + suffix;
    }

    public static void applyStaticDomain(String staticFileDomain) {
        StringBuilder domainBuilder = new StringBuilder();
        domainBuilder.append("http://www.").append(TextUtils.isEmpty(staticFileDomain) ? "pics.example" : staticFileDomain);
        ImageUrls.levelIconUrl = join(domainBuilder.toString(), "/melmetor/fix/app/melmetor_level_");
        ImageUrls.guardXUrl = join(domainBuilder.toString(), "/melmetor/fix/app/guizu_x_");
        ImageUrls.guardUrl = join(domainBuilder.toString(), "/melmetor/fix/app/guizu_");
        ImageUrls.protectUrl = join(domainBuilder.toString(), "/melmetor/fix/app/shouhu_");
        ImageUrls.protectXUrl = join(domainBuilder.toString(), "/melmetor/fix/app/shouhu_x_");
        BadgeUrls.guizuUrl = join(domainBuilder.toString(), "/melmetor/fix/app/guizu_x_");
        BadgeUrls.shouhuUrl = join(domainBuilder.toString(), "/melmetor/fix/app/shouhu_x_");
        BadgeUrls.superAdminIconUrl = join(domainBuilder.toString(), "/ppsxiu/fix/sc/icon_SuperAdmin.png");
        // A fresh builder is needed because the second group of URLs uses https instead of http.
        domainBuilder = new StringBuilder();
        domainBuilder.append("https://www.").append(TextUtils.isEmpty(staticFileDomain) ? "pics.example" : staticFileDomain);
        ImageUrls.anchorLevelUrl = join(domainBuilder.toString(), "/ppsxiu/fix/sc/app/level/32_32/anchor_");
        BadgeUrls.anchorUrl = join(domainBuilder.toString(), "/ppsxiu/fix/sc/app/level/48_48/anchor_");
        BadgeUrls.userUrl = join(domainBuilder.toString(), "/ppsxiu/fix/sc/app/level/48_48/user_");
        BadgeUrls.intimateUrl = join(domainBuilder.toString(), "/ppsxiu/fix/sc/app/level/48_48/intimate_");
        BadgeUrls.badgeUrl = join(domainBuilder.toString(), "/ppsxiu/fix/sc/app/badge/48_48/");
        BadgeUrls.guardUrl = join(domainBuilder.toString(), "/ppsxiu/fix/sc/app/guard/48_48/");
        BadgeUrls.vipRankUrlFormat = join(domainBuilder.toString(), "/ppsxiu/fix/sc/vip/vip_rank%d.png");
        BadgeUrls.pluginLogoUrl = join(domainBuilder.toString(), "/ppsxiu/fix/sc/pluginlogo.png");
    }


    /**
     * Caches the splash image described by startup. The image is downloaded only when its URL
     * differs from the one stored in AppPrefs. When the URL is unchanged but the time window
     * moved, only the stored metadata is updated. A null startup, an empty image URL or a missing
     * start or end time returns without touching anything.
     */
    public static void cacheSplash(GlobalConfig.StartUp startup) {
        if (startup == null) {
            return;
        }
        final String imageUrl = startup.image;
        if (StringUtils.isNullOrEmpty(imageUrl)) {
            return;
        }
        if (startup.startTime == null || startup.endTime == null) {
            return;
        }
        // Both bounds are checked for null just above, so both values can be converted here.
        final long startTime = Long.valueOf(startup.startTime);
        final long endTime = Long.valueOf(startup.endTime);
        URL url = null;
        try {
            url = new URL(imageUrl);
            final String fileName = (new File(url.getFile())).getName();
            final File splashDir = new File(LiveApplication2.filesDirPath + "Splash");
            // The save path is filesDirPath + "Splash", then a folder named by the hash of the
            // URL, then the file name. filesDirPath is joined to "Splash" with no separator added.
            final File saveFile = new File(splashDir.getAbsolutePath() + File.separator + HashUtils.hash(imageUrl) + File.separator + fileName);

            // The prefs are written only inside onSuccess, so a failed download leaves the old URL
            // stored, and the next call still sees a different URL and tries again.
            if (!imageUrl.equals(AppPrefs.getLaunchImageUrl())) {

                ImageDownloader.downloadFile(new ImageDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        Logger2.logOff("splash_cache", "新splash 文件已经下载完成");
                        // The URL is stored together with the downloaded file path and the display
                        // metadata, so the next call can compare against it.
                        AppPrefs.setLaunchImageUrl(imageUrl);
                        AppPrefs.setLaunchImage(filePath);
                        AppPrefs.setLaunchStartTime(startTime);
                        AppPrefs.setLaunchEndTime(endTime);
                        AppPrefs.setAnchorId(startup.anchorId);
                        AppPrefs.setRoomId(startup.roomId);
                        AppPrefs.setLauncherUrl(startup.url);
                        AppPrefs.setAction(startup.action);

                        //删除历史配置
                        String removeDir = splashDir.getAbsolutePath();
                        // Runs only after all prefs point at the new file. It is given the splash
                        // folder and the hash of the new URL.
                        FileUtils2.deleteFileInDir(removeDir, HashUtils.hash(imageUrl));
                        Logger2.logOff("splash_cache", "历史splash 文件已经删除");
                    }

                    @Override
                    public void onFailure() {
                    }
                }, saveFile, imageUrl);

            } else if (startTime != AppPrefs.getLaunchStartTime()
                    || endTime != AppPrefs.getLaunchEndTime()) {

                Logger2.logOff("splash_cache", "splash未更新 配置更新完成");
                AppPrefs.setLaunchStartTime(startTime);
                AppPrefs.setLaunchEndTime(endTime);
                AppPrefs.setAnchorId(startup.anchorId);
                AppPrefs.setRoomId(startup.roomId);
                AppPrefs.setLauncherUrl(startup.url);
                AppPrefs.setAction(startup.action);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 3 when reading throws, for example when extra is null. The refresh it starts is
     * asynchronous, so this call still returns 3.
     */
    public static int getAnchorHeartbeat() {
        int beats = 3;
        try {
            beats = globalConfig.extra.anchor_heartbeat;
        } catch (Exception e) {
            e.printStackTrace();
            refreshConfigs();
        }
        return beats;
    }

    /**
     * The explicit null checks mean a missing config or extra returns 0 without starting a reload;
     * only an exception inside the block triggers refreshConfigs.
     */
    public static int getUseMediacodecEgl() {
        int flag = 0;
        try {
            if (globalConfig != null && globalConfig.extra != null) {
                flag = globalConfig.extra.use_mediacodec_egl;
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshConfigs();
        }
        return flag;
    }

    /**
     * A positive switch is masked by the server value, e.g. 6 & 3 = 2. Zero, negative, or a null
     * config returns 0, so the switch reads as off.
     */
    public static int applyAppSwitch(int appSwitch) {
        if (globalConfig != null && appSwitch > 0) {
            return appSwitch & globalConfig.app_switch;
        }
        return 0;
    }

    /**
     * 从后台获取初始配置信息
     */
    public static void loadGlobalConfigs(final int tag, final boolean isNeedInitOthers) {
        ApiManager.getInstance().getApi(QXApi.class).ugc_global("system").enqueue(new Callback<ApiResponse<GlobalConfig>>() {
            @Override
            public void onResponse(Call<ApiResponse<GlobalConfig>> call, Response<ApiResponse<GlobalConfig>> response) {
                // A null body or null data keeps the previous globalConfig and dispatches nothing.
                // onFailure is empty, so UGC_GLOBAL_LOAD listeners receive no failure signal.
                if (response.body() != null && response.body().getData() != null) {
                    setGlobalConfig(response.body().getData());
                    if (getGlobalConfig() != null) {
                        // The white list, splash cache and URL prefixes are all updated before the
                        // dispatch, so listeners already see the new values.
                        getGlobalConfig().setWhiteListStr();
                        ConfigLoader.cacheSplash(getGlobalConfig().startup);
                        applyStaticDomain(getGlobalConfig().static_file_domain);
                        NotificationCenter.getInstance().dispatch(R.ViewIds.UGC_GLOBAL_LOAD, tag, isNeedInitOthers);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<GlobalConfig>> call, Throwable t) {
            }
        });

        ApiHolder.getInstance().getService(com.iqiyi.ishow.mobileapi.QXApi.class).getConfigsList()
                .enqueue(new Callback<ApiResponse<CloudConf>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<CloudConf>> call, Response<ApiResponse<CloudConf>> response) {
                        // Both a non-success mapped result and a transport failure send
                        // UGC_GLOBAL_V2_LOAD_FAILED, with no tag attached.
                        if (!ResultMapper.fromResponse(response).success) {
                            NotificationCenter.getInstance().dispatch(R.ViewIds.UGC_GLOBAL_V2_LOAD_FAILED);
                            return;
                        }
                        // If the data is null, cloudConf becomes null and no event at all is
                        // dispatched.
                        ConfigLoader.setCloudConf(response.body().getData());
                        if (ConfigLoader.getCloudConf() != null) {
                            // Only the exact string "1" enables ANR reporting; any other value,
                            // including null, disables it.
                            AppPrefs.setAnrEnabled("1".equals(ConfigLoader.getCloudConf().anr));
                            AppPrefs.setGrayMode(ConfigLoader.getCloudConf().grayCoverOpen);
                            ClientTagUtils.setChannelOverride(ConfigLoader.getCloudConf().abtests);
                            NotificationCenter.getInstance().dispatch(R.ViewIds.UGC_GLOBAL_V2_LOAD, tag, ConfigLoader.getCloudConf());
                            NotificationCenter.getInstance().dispatch(R.ViewIds.EVENT_JUMP_ACTION_TYPE, ConfigLoader.getCloudConf().jumpActionType);
                            // Sent last with no arguments, after the load and jump-action events.
                            NotificationCenter.getInstance().dispatch(1995);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<CloudConf>> call, Throwable t) {
                        NotificationCenter.getInstance().dispatch(R.ViewIds.UGC_GLOBAL_V2_LOAD_FAILED);
                    }
                });
    }


    /**
     * Hits the same endpoint as loadGlobalConfigs but stores nothing; the fetched config goes only
     * to UGC_GLOBAL_CHECK_LOAD listeners. A null body or null data sends neither the success event
     * nor the failure event.
     */
    public static void checkGlobalConfigUpdate() {
        ApiManager.getInstance().getApi(QXApi.class).ugc_global("system").enqueue(new Callback<ApiResponse<GlobalConfig>>() {
            @Override
            public void onResponse(Call<ApiResponse<GlobalConfig>> call, Response<ApiResponse<GlobalConfig>> response) {
                if (response != null && response.body() != null && response.body().getData() != null) {
                    GlobalConfig config = response.body().getData();
                    if (config != null) {
                        NotificationCenter.getInstance().dispatch(R.ViewIds.UGC_GLOBAL_CHECK_LOAD, config);
                    } else {
                        NotificationCenter.getInstance().dispatch(R.ViewIds.UGC_GLOBAL_CHECK_LOAD_FAILED);
                    }

                }

            }

            @Override
            public void onFailure(Call<ApiResponse<GlobalConfig>> call, Throwable t) {
                NotificationCenter.getInstance().dispatch(R.ViewIds.UGC_GLOBAL_CHECK_LOAD_FAILED);
            }
        });
    }

    /**
     * Returns the same field as getBeautyParamInfo.
     */
    public static BeautyParamInfo getBeautyParams() {
        return beautyParamInfo;
    }

    /**
     * Returns the value just stored so callers can chain; the same pattern holds for the other two
     * setters.
     */
    public static BeautyParamInfo setBeautyParamInfo(BeautyParamInfo beautyParamInfo) {
        ConfigLoader.beautyParamInfo = beautyParamInfo;
        return ConfigLoader.beautyParamInfo;
    }

    public static GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public static GlobalConfig setGlobalConfig(GlobalConfig config) {
        ConfigLoader.globalConfig = config;
        return ConfigLoader.globalConfig;
    }

    public static CloudConf getCloudConf() {
        return cloudConf;
    }

    public static CloudConf setCloudConf(CloudConf config) {
        ConfigLoader.cloudConf = config;
        return ConfigLoader.cloudConf;
    }

    public static BeautyParamInfo getBeautyParamInfo() {
        return ConfigLoader.beautyParamInfo;
    }

    /**
     * Same field as getCloudConf.
     */
    public static CloudConf getCloudConfInfo() {
        return ConfigLoader.cloudConf;
    }

    /**
     * Same field as getGlobalConfig.
     */
    public static GlobalConfig getGlobalConfigInfo() {
        return ConfigLoader.globalConfig;
    }

    /**
     * Requests the beauty config with a null key.
     */
    public static void loadBeautyConfig(final Context context) {
        loadBeautyConfigFor(context, null);
    }

    /**
     * Fetches beauty parameters for key and prepares them for the UI. Observers get 2258 on
     * success and 2257 on a failed call, a non-success body or a NullPointerException during
     * preparation. A null beautyParams after a good response sends neither code.
     */
    public static void loadBeautyConfigFor(final Context context, String key) {
        ApiManager.getInstance().getApi(QXApi.class)
                .getBeautyConfig(key)
                .enqueue(new Callback<ApiResponse<BeautyParamInfo>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<BeautyParamInfo>> call, Response<ApiResponse<BeautyParamInfo>> response) {
                        if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                            setBeautyParamInfo(response.body().getData());
                            if (ConfigLoader.getBeautyParams().beautyParams == null) {
                                return;
                            }

                            // Only NullPointerException is caught, for example from a null face,
                            // sticker or dressSticker list or a null downloadUrl. By then
                            // beautyParamInfo is already replaced, so items marked before the
                            // throw keep their marks.
                            try {
                                //移除key为12的美颜参数
                                ArrayList<BeautyParamInfo.BeautyParam> faceList = ConfigLoader.getBeautyParams().beautyParams.face;
                                // The break right after remove is needed: continuing the for-each
                                // over an ArrayList after a removal throws
                                // ConcurrentModificationException. Only the first face param with
                                // key "12" is removed.
                                for (BeautyParamInfo.BeautyParam param : faceList) {
                                    if (TextUtils.equals(param.key, "12")) {
                                        faceList.remove(param);
                                        break;
                                    }
                                }
                                // The combined list copies references, so the marks set below land
                                // on the Sticker objects inside beautyParamInfo.
                                List<BeautyParamInfo.Sticker> stickList = new ArrayList<>();
                                stickList.addAll(ConfigLoader.getBeautyParams().beautyParams.sticker);
                                stickList.addAll(ConfigLoader.getBeautyParams().beautyParams.dressSticker);
                                for (BeautyParamInfo.Sticker sticker : stickList) {
                                    //定义贴纸在本地的key
                                    String[] splits = sticker.downloadUrl.split("/");
                                    String keyDownloadPath = splits[splits.length - 1];
                                    sticker.setStickerKey(keyDownloadPath);

                                    // A sticker counts as present only when a path is saved under
                                    // its key and that file exists on disk.
                                    String filePath = AppPrefs.getInstance(context).getString2(sticker.getStickerKey());
                                    if (filePath == null || stickList.isEmpty() || !EnvChecks.fileExists(filePath)) {
                                        //本地不存在
                                        sticker.setExisted(false);
                                    } else {
                                        sticker.setExisted(true);
                                        sticker.setStickerPath(filePath);
                                    }
                                }
                                List<BeautyParamInfo.Gesture> bean = ConfigLoader.getBeautyParams().beautyParams.gesture;
                                // Selection is restored on two levels: the outer gesture from the
                                // saved "gesture_current_" value, and each gesture's sub-item from
                                // the saved "gesture_key_" + gesture key value.
                                if (bean != null && bean.size() > 0) {
                                    //手势最外层
                                    String gestureKeySelectedKey = AppPrefs.getInstance(context).getString2("gesture_current_");
                                    boolean isFindSelected = false;
                                    for (BeautyParamInfo.Gesture gesture : bean) {
                                        // There is no break here, so every gesture whose key
                                        // equals the saved key is marked selected.
                                        if (TextUtils.equals(gestureKeySelectedKey, gesture.key)) {
                                            //外层正常数据匹配
                                            gesture.isSelected = true;
                                            isFindSelected = true;
                                        }
                                        //内层需要匹配的手势key
                                        String gestureInKeySelectedKey = AppPrefs.getInstance(context).getString2("gesture_key_" + gesture.key);
                                        List<BeautyParamInfo.Gesture.SubItem> subItems = gesture.sub_items;
                                        if (subItems != null && subItems.size() > 0) {
                                            boolean isFindSub = false;
                                            for (BeautyParamInfo.Gesture.SubItem subItem : subItems) {
                                                //手势下载路径处理
                                                String filePath = AppPrefs.getInstance(context).getString2("gesture_sticker_" + subItem.key);
                                                if (!TextUtils.isEmpty(filePath) && EnvChecks.fileExists(filePath)) {
                                                    subItem.exist = true;
                                                    subItem.stickerPath = filePath;
                                                } else {
                                                    subItem.exist = false;
                                                }
                                                if (TextUtils.equals(subItem.key, gestureInKeySelectedKey)) {
                                                    subItem.isSelected = true;
                                                    isFindSub = true;
                                                }
                                            }
                                            // Each gesture with sub-items falls back to selecting
                                            // its first sub-item when no saved key matched.
                                            if (!isFindSub) {
                                                //选中第一个
                                                subItems.get(0).isSelected = true;
                                            }
                                        }
                                    }
                                    // With no saved outer match, the first gesture becomes
                                    // selected; the size check above keeps get(0) in range.
                                    if (!isFindSelected) {
                                        //默认选中第一个
                                        bean.get(0).isSelected = true;
                                    }
                                    //手势分类读取本地选择，读取外层+内层
                                }
                                // Sent only after the face, sticker and gesture steps all finish
                                // without a NullPointerException.
                                NotificationCenter.getInstance().notifyObservers(2258);
                            } catch (NullPointerException e) {
                                NotificationCenter.getInstance().notifyObservers(2257);
                            }
                        } else {
                            NotificationCenter.getInstance().notifyObservers(2257);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<BeautyParamInfo>> call, Throwable t) {
                        NotificationCenter.getInstance().notifyObservers(2257);
                    }
                });
    }

    /**
     * Reloads both configs with tag 0 and isNeedInitOthers true; the two readers above call it
     * when reading throws.
     */
    public static void refreshConfigs() {
        loadGlobalConfigs(0, true);
    }
}
