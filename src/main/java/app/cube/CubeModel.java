/*
 * Holds process-wide static state for the cube download engine, along with helpers used by the
 * manager and the download code. Load results are written through synchronized setters.
 * cubeLoadStatus stays 0 until a load is attempted and uses -1 and -2 for a failed bundled or
 * remote cube. isCubeLoadedOk turns that status into the single loaded check that skips
 * re-initialisation and gates setCubeParam. Online config read through FileDownloadAgent decides
 * whether cube download is on at all, which business types may use it, and whether a forced
 * re-init may keep its creator. The remaining helpers build storage directories, small JSON
 * strings and identifiers for the engine.
 */
package app.cube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.support.NumberParser;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.module.v2.ModuleManager;

import app.download3.FileDownloadAgent;
import app.log3.Logger2;
import pathutil.DownloadPathUtils;
import app.util6.PlatformConfig;
import playermodule.PlayerModuleApi;
import device.info.PrivacyApi;
import storage.StorageUtils;

public class CubeModel {


    private static final String TAG = "CubeModel";
    /**
     * Remote progress: 2 after the qtp library loads and 3 after the remote cube loads.
     */
    public static int remoteLoadStatus;
    /**
     * Set to 3 after the bundled cube loads.
     */
    public static int localLoadStatus;
    /**
     * Holds the last failure message, or the engine version after a successful creator init.
     */
    public static String initError = "cube not init";
    public static String loadedCubePath;
    public static volatile boolean cubeReady;
    public static volatile boolean cupidInitialized;
    public static volatile boolean cubeDownloadEnabled;
    public static volatile String cubeDownloadContent;
    public static boolean configInitialized = false;
    public static final String LIB_CURL_SUBPATH = "/libmctocurl.so";
    public static final String LIB_CUPID_SUBPATH = "/libcupid.so";
    //控制流程状态
    public static int cubeLoadStatus;

    /**
     * True only when the reload_cube online value is exactly 1; with no config provider the value
     * stays empty and the result is false. Consulted after a forced re-init to decide whether the
     * new creator is kept.
     */
    public static boolean isReloadCubeEnabled() {
        String isReload = "";
        if (FileDownloadAgent.getConfigProvider() != null) {
            isReload = FileDownloadAgent.getConfigProvider().getConfig(true, "reload_cube");
            Logger2.log(TAG, "online config for reload_cube:", isReload);
        }
        if (isReload.equals("1")) {

            Logger2.logMessage(TAG, "enable reload_cube");
            return true;
        }
        return false;

    }

    public static synchronized void setCubeDownloadEnabled(boolean enabled) {
        cubeDownloadEnabled = enabled;
        Logger2.logMessage(TAG, "init cube download config:" + cubeDownloadEnabled);
    }

    public static synchronized void setCubeLoadStatus(int loadStatus) {
        cubeLoadStatus = loadStatus;
    }

    /**
     * Forwards a parameter to the engine only while the cube status is 1 or 2. Otherwise it logs a
     * warning, so calls made before loading are dropped, not queued. A link error from the native
     * call is logged, not thrown.
     */
    public static void setCubeParam(String key, String val) {
        Logger2.d(TAG, "setCubeParam [key=", key, ", value=", val, "]");
        if (isCubeLoadedOk()) {
            try {
                HCDNDownloaderCreator.SetCubeParam(key, val);
            } catch (UnsatisfiedLinkError e) {
                Logger2.error(TAG, "setCubeParam err:", e.getMessage());
            }
        } else {
            Logger2.w(TAG, "setCubeParam cubeLoadStatus:", CubeModel.getCubeLoadStatus());
        }
    }

    public static synchronized void setInitError(String error) {
        initError = error;
    }

    public static synchronized void setCupidInitialized(boolean cupidInitialized) {
        CubeModel.cupidInitialized = cupidInitialized;
    }

    public static synchronized void setLocalLoadStatus(int loadStatus) {
        localLoadStatus = loadStatus;
    }

    public static synchronized void setRemoteLoadStatus(int loadStatus) {
        remoteLoadStatus = loadStatus;
    }

    public static synchronized void setLoadedCubePath(String path) {
        loadedCubePath = path;
    }

    /**
     * Wraps the file id in a JSON object under the key dispatch_param, and returns an empty string
     * if building the JSON fails.
     */
    public static String buildDispatchParam(String fileId) {
        JSONObject json = new JSONObject();
        try {
            json.put("dispatch_param", fileId);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Phone is checked first, then pad, else unknown; the result is sent to the engine as
     * appdev_type after a successful init.
     */
    public static String getAppDevType2() {
        String appDevType;
        if (PlatformConfig.isGphone()) {
            appDevType = "gphone";
        } else if (PlatformConfig.isGpad()) {
            appDevType = "gpad";
        } else {
            appDevType = "unknown";
        }
        Logger2.log(TAG, "getAppDevType(): type = ", appDevType);
        return appDevType;
    }

    public static synchronized String getCubeDownloadContent() {
        Logger2.logMessage(TAG, "getCubeDownloadContent:" + cubeDownloadContent);
        return cubeDownloadContent;
    }

    /**
     * Falls back to a fixed ten-character value when no id is available, so the engine's cube_uuid
     * parameter is never empty.
     */
    public static String getCubeUuid(Context context) {
        String uuid = QyContext.getQiyiId(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = "0000000000";
        }
        return uuid;
    }

    /**
     * Both log switches follow Logger2.isDebug, 1 in debug mode and 0 otherwise; the manager
     * passes this to Cupid.setSdkStatus before creating the SDK instance.
     */
    public static String getCupidLogJson() {
        JSONObject json = new JSONObject();
        try {
            if (Logger2.isDebug()) {
                json.put("open_cupid_log_out", "1");
            } else {
                json.put("open_cupid_log_out", "0");
            }

            if (Logger2.isDebug()) {
                json.put("open_cupid_log_to_console", "1");
            } else {
                json.put("open_cupid_log_to_console", "0");
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        Logger2.log("CubeLoadManager", "getCupidLogJson:", json.toString());
        return json.toString();
    }

    /**
     * Returns the token provider's token, or an empty string when no provider is registered.
     */
    public static String getCubeExtraInfo() {
        if (FileDownloadAgent.getTokenProvider() != null) {
            return FileDownloadAgent.getTokenProvider().getToken();
        }
        return "";
    }

    /**
     * Asks the player module for the paths of the given keys. Any Throwable yields null, which
     * updateHcdnClientPath checks for and getEffectiveLibPath treats like an empty map.
     */
    public static Map<String, String> getEffectiveLibPaths(List<String> keys) {
        try {
            return ModuleManager.getModule("player", PlayerModuleApi.class).getEffectiveLibPaths(keys);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns an absolute directory path ending in a separator under app/download/, with subPath
     * as an extra level when given; for example, cubeDB asks StorageUtils for
     * app/download/cubeDB/. If StorageUtils returns null, DownloadPathUtils supplies a default
     * instead.
     */
    public static String getCubeDir(Context ctx, String subPath) {
        String path = null;
        File file = null;
        if (!TextUtils.isEmpty(subPath)) {
            String pathValue = "app/download/" + subPath + "/";
            file = StorageUtils.getDir(ctx, pathValue);
        } else {
            file = StorageUtils.getDir(ctx, "app/download/");
        }
        if (file != null) {
            path = file.getAbsolutePath() + File.separator;
        } else {
            path = DownloadPathUtils.getDefaultPath(ctx, subPath);
        }
        return path;
    }

    /**
     * Same scheme as getCubeDir but rooted at app/player/; initCubeInterface calls it with
     * puma/cube_cache for the engine's ad_dir.
     */
    public static String getPlayerDir(Context ctx, String subPath) {
        String path = null;
        File file = null;
        if (!TextUtils.isEmpty(subPath)) {
            String dir = "app/player/" + subPath + "/";
            file = StorageUtils.getDir(ctx, dir);
        } else {
            file = StorageUtils.getDir(ctx, "app/player/");
        }
        if (file != null) {
            path = file.getAbsolutePath() + File.separator;
        } else {
            path = DownloadPathUtils.getDefaultPath(ctx, subPath);
        }
        return path;
    }

    /**
     * Raw switch_cube_download value, or empty when no config provider is registered.
     */
    public static String getCubeDownloadConfig() {

        return FileDownloadAgent.getConfigProvider() != null ?
                FileDownloadAgent.getConfigProvider().getConfig(true, "switch_cube_download") : "";

    }

    /**
     * 在线参数控制是否可以使用cube下载
     */
    public static void initCubeConfig() {
        // Reads the switch on every call. An empty value or off disables cube download and any
        // other value enables it, and the raw content is kept for isCubeDownloadBiz.
        if (!configInitialized) {
            configInitialized = true;
        }

        cubeDownloadContent = getCubeDownloadConfig();
        Logger2.log(TAG, "online config for switch_cube_download:", cubeDownloadContent);

        if ("".equals(cubeDownloadContent) || "off".equals(cubeDownloadContent)) {
            setCubeDownloadEnabled(false);
        } else {
            setCubeDownloadEnabled(true);
        }
    }


    /**
     * return 是否有支持cube下载的开关
     */
    public static synchronized boolean isCubeDownloadEnabled() {
        Logger2.logMessage(TAG, "isCubeDownload:" + cubeDownloadEnabled);
        return cubeDownloadEnabled;
    }

    /**
     * 该业务是否可以使用cube下载
     * downloadType 下载类型
     */
    public static boolean isCubeDownloadBiz(int downloadType) {
        // The value all accepts every type. Otherwise the value is split on commas and each part
        // parsed as a number, so 3,7 accepts types 3 and 7 but not 5. An empty value returns
        // false.
        boolean result = false;
        String cubeDownContent = getCubeDownloadContent();
        if ("all".equals(cubeDownContent)) {
            return true;
        } else if (!TextUtils.isEmpty(cubeDownContent)) {
            String[] split = cubeDownContent.split(",");
            for (String type : split) {
                int c = NumberParser.parseInt(type);
                if (c == downloadType) {
                    result = true;
                    break;
                }
            }
        }
        Logger2.logMessage(TAG, "isCubeDownloadBiz:" + result);
        return result;
    }

    /**
     * Integer percentage, truncated: 1 of 3 gives 33 and 5 of 4 gives 125. A zero or negative
     * denominator returns 0 instead of dividing.
     */
    public static int percentOf(long numerator, long denominator) {
        if (denominator <= 0) {
            return 0;
        }
        return (int) ((double) numerator / denominator * 100);

    }

    public static String getCubeDbDir(Context ctx) {
        return getCubeDir(ctx, "cubeDB");
    }

    public static synchronized int getCubeLoadStatus() {
        return cubeLoadStatus;
    }

    public static synchronized String getInitError() {
        return initError;
    }

    public static String getQiyiId(Context ctx) {
        return QyContext.getQiyiId(ctx);
    }

    /**
     * Ignores the context and returns the ModeContext locale, which is sent to the engine as
     * locale.
     */
    public static String getWorkMode(Context context) {
        return ModeContext.getLocale();
    }

    public static String getCubeAdDbDir(Context ctx) {
        return getCubeDir(ctx, "cube_ad_db_dir");
    }

    public static synchronized int getRemoteLoadStatus() {
        return remoteLoadStatus;
    }

    public static synchronized String getLoadedCubePath() {
        return loadedCubePath;
    }

    /**
     * Returns the SSID reported by PrivacyApi.
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        return PrivacyApi.getSsid(context);
    }

    public static synchronized boolean isCubeReady() {
        return cubeReady;
    }

    // 1: local cube loaded, 2: remote cube loaded
    public static boolean isCubeLoadedOk() {
        // Reads the status through its synchronized getter; any other value, including the initial
        // 0 and the failure codes -1 and -2, counts as not loaded.
        int status = getCubeLoadStatus();
        return status == 1 || status == 2;
    }

    public static synchronized boolean isCupidInitialized() {
        return cupidInitialized;
    }
}
