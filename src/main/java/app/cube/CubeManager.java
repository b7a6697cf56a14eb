/*
 * Loads the native download engine and the libraries it depends on, then builds the engine's
 * creator object and hands it to a listener. init reads the online switch and, if it is on, queues
 * work on CubeExecutor. That work fetches library paths from the player module and passes an
 * InitTask to AppHelper.post. InitTask resolves the paths, loads the curl, qtp and cupid
 * libraries, starts the Cupid SDK and finally loads the cube library: the remote copy when it is
 * valid, otherwise the one bundled in the app's native library directory. Progress and failures go
 * into CubeModel's static status fields, which also end repeated runs once the status is 1 or 2.
 * Each step sets fields that later steps read, so the InitTask order must be kept.
 */
package app.cube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.model.CupidInitParam;
import com.velreren.baselib.utils.StringCodec;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

import app.common.AppInfoUtil;
import download.model.DownloadConstants;
import device.DisplayUtils;
import app.device.DeviceUtil2;
import hcdn.HcdnDownloaderHolder;
import app.log3.Logger2;
import network.NetworkUtils;
import app.util6.PlatformConfig;
import report.DownloadUtils;
import app.notify.AppHelper;

public class CubeManager {

    private static final String TAG = "CubeManager";
    public static CubeManager instance;
    public Context context;
    /**
     * Path map last given to getEffectiveLibPath, after its fallbacks are applied;
     * updateHcdnClientPath writes a newly found hcdn client path back into it.
     */
    public Map<String, String> libPathMap;
    public String cubePath;
    /**
     * Path of the bundled libCube.so in the app's native library directory, set when no remote
     * cube path is known or after a remote load fails; loadLocalCube builds its own local copy of
     * this path instead of reading the field.
     */
    public String localCubePath;
    public String hcdnClientPath;
    public String cubeDbPath;
    public String cupidPath;
    public String curlPath;
    public String qtpPath;

    /**
     * True once SystemLoadCube succeeds for either the remote or the bundled cube;
     * initCubeInterface will not build a creator while this is false unless it is called as a
     * re-init.
     */
    public boolean cubeLoaded = false;
    /**
     * Records which cube the last load attempt used, so a creator failure can be reported as -1
     * (bundled) or -2 (remote).
     */
    public boolean useLocalCube = false;

    /**
     * Set by loadNativeLibs; initCupid starts the Cupid SDK only when both this flag and
     * cupidLoaded are true.
     */
    public boolean curlLoaded = false;
    public boolean cupidLoaded = false;
    /**
     * Creator handed to the listener on success. Every failure path sets it to null and pushes
     * null to HcdnDownloaderHolder, and a non-null value makes initCubeInterface return early.
     */
    public HCDNDownloaderCreator cubeCreator;
    /**
     * SharedPreferences file that holds the last seen app version, the persisted library paths and
     * the last loaded cube path.
     */
    public static String spName = "song_download";

    /**
     * Lazily creates the single manager, checking for null again under the class lock so that
     * concurrent first callers share one object.
     */
    public static CubeManager getInstance() {
        if (instance == null) {
            synchronized (CubeManager.class) {
                if (instance == null) {
                    instance = new CubeManager();
                }
            }
        }
        return instance;
    }

    /**
     * All four keys map to empty strings. getEffectiveLibPath then falls back to the libraries
     * bundled in the APK and leaves cubePath empty, so loadCube uses the bundled cube.
     */
    public static Map<String, String> defaultPathMap() {
        Map<String, String> pathMap = new HashMap<>();
        pathMap.put("PATH_LIBCURL", "");
        pathMap.put("PATH_CUPID", "");
        pathMap.put("PATH_LIBHCDNCLIENTNET", "");
        pathMap.put("PATH_LIBHCDNDOWNLOADER", "");
        return pathMap;
    }

    /**
     * Reads the same four keys from the spName preferences, each defaulting to empty; used when no
     * map is supplied and the app version has not changed.
     */
    public static Map<String, String> loadPathMapFromSp() {
        Map<String, String> pathMap = new HashMap<>();
        pathMap.put("PATH_LIBCURL", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBCURL", "",spName));
        pathMap.put("PATH_CUPID", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_CUPID", "", spName));
        pathMap.put("PATH_LIBHCDNCLIENTNET", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBHCDNCLIENTNET", "",spName));
        pathMap.put("PATH_LIBHCDNDOWNLOADER", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBHCDNDOWNLOADER", "",spName));
        return pathMap;
    }

    /**
     * Compares the running version name with the stored one and, when they differ, stores the new
     * name, so only the first call after a change returns true. Example: stored 1.0 and running
     * 1.1 returns true and writes 1.1, and the next call returns false. A first run with nothing
     * stored also returns true.
     */
    public final boolean isAppVersionChanged(){
        String versionName = AppInfoUtil.getVersionName(context);
        String versionNameSp = SharedPreferencesFactory.get(context, "download.sp.key.app.version_name", "",spName);
        boolean result = !TextUtils.equals(versionName,versionNameSp);
        if(result){
            Logger2.info(TAG, "Current version: ",versionName, ", previous version: ", versionNameSp);
            SharedPreferencesFactory.set(context, "download.sp.key.app.version_name", versionName,spName);
        }
        return result;
    }


    /**
     * Requires cubePath and curlPath to be non-empty and both files to exist on disk; any missing
     * piece returns false, which sends loadCube to the bundled cube.
     */
    public final boolean isRemoteFileValid(){
        boolean isValid = false;
        boolean isRemotePathValid = !TextUtils.isEmpty(cubePath) && !TextUtils.isEmpty(curlPath);
        Logger2.log(TAG, "isRemotePathValid:", isRemotePathValid);
        if(isRemotePathValid){
            Logger2.logMessage(TAG,"远程库路径存在，check远程库本地文件是否存在");
            Logger2.log(TAG,"libCubePath:", cubePath);
            Logger2.log(TAG,"libCurlPath:", curlPath);
            File cube = new File(cubePath);
            File curl = new File(curlPath);
            if (cube.exists() && curl.exists()) {
                isValid = true;
                Logger2.logMessage(TAG,"远程库本地文件存在");
            } else{
                Logger2.logMessage(TAG,"远程库本地文件不存在");
            }
        }else{
            Logger2.logMessage(TAG,"cube或curl远程路径为空");
        }
        return isValid;
    }

    /**
     * Keeps the application context for the later load steps. The switch is read from online
     * config on every call, and when it is off nothing is loaded.
     */
    public void init(Context context, DownloaderCreatorListener creatorListener) {
        this.context = context.getApplicationContext();
        CubeModel.initCubeConfig();
        if (CubeModel.isCubeDownloadEnabled()) {
            // The work runs asynchronously; when the cube is already loaded, postInitTask only
            // refreshes the hcdn client path.
            postInitTask(new InitTask(creatorListener));
            Logger2.logMessage(TAG, "online config enable cube download");
        } else {
            Logger2.logMessage(TAG, "online config not allow cube download");
        }
    }

    /**
     * +控制流程——>初始化cube
     */
    public final void initCubeInterface(DownloaderCreatorListener creatorListener, boolean isReInit) {
        // Runs after a cube library load. The guard returns when a creator already exists, or when
        // this is a normal call and no cube is loaded. A re-init call (isReInit true) goes ahead
        // even with cubeLoaded false, which is how loadLocalCube retries after its own load fails.
        Logger2.log(TAG, "initCubeInterface force:", isReInit);
        if (cubeCreator != null || (!isReInit && !cubeLoaded)) {
            CubeModel.setInitError("cube load fail");
            Logger2.logMessage(TAG, "mHCDNDownloader is null or mInitLib is false");
            return;
        }
        cubeCreator = new HCDNDownloaderCreator();
        try {
            // Default engine version 2.22.222, used unless the device name string supplies at
            // least three underscore-separated parts.
            int major = 2;
            int minor = 22;
            int patch = 222;

            String platform = PlatformConfig.getProductCode(context);
            String conntype = NetworkUtils.getConnType(context);
            String locale = CubeModel.getWorkMode(context);
            String cube_ad_dir = CubeModel.getPlayerDir(context, "puma/cube_cache");
            String cube_ad_db_dir = CubeModel.getCubeAdDbDir(context);
            String cupid_path = cupidPath;

            // Every parameter here is set before InitCubeCreator. cupid_path comes from
            // getEffectiveLibPath and qtp_path from loadNativeLibs, so both of those must have run
            // first.
            HCDNDownloaderCreator.SetCubeParam("platform", platform);
            HCDNDownloaderCreator.SetCubeParam("International", String.valueOf(PlatformConfig.isGplay()));
            HCDNDownloaderCreator.SetCubeParam("ad_dir", cube_ad_dir);
            HCDNDownloaderCreator.SetCubeParam("cube_ad_db_dir", cube_ad_db_dir);
            HCDNDownloaderCreator.SetCubeParam("cupid_path", cupid_path);
            HCDNDownloaderCreator.SetCubeParam("qtp_path", qtpPath);
            HCDNDownloaderCreator.SetCubeParam("rs", "1");
            HCDNDownloaderCreator.SetCubeParam("net_status", NetworkUtils.getNetStatus(context));
            HCDNDownloaderCreator.SetCubeParam("locale", locale);
            HCDNDownloaderCreator.SetCubeParam("cube_uuid", CubeModel.getCubeUuid(context));
            HCDNDownloaderCreator.SetCubeParam("qyid", QyContext.getQiyiId(context));
            HCDNDownloaderCreator.SetCubeParam("conntype", conntype);

            // Example: a device name of 12_4_7 gives major 12, minor 4 and patch 7, while a
            // two-part name such as 12_4 leaves all three at their defaults. Each part is parsed
            // with the current value passed as the fallback.
            String[] versionKeys = PlatformConfig.provideDeviceName(context).split("_");
            if (versionKeys.length >= 3) {
                major = StringCodec.toInt(versionKeys[0], major);
                minor = StringCodec.toInt(versionKeys[1], minor);
                patch = StringCodec.toInt(versionKeys[2], patch);
            }

            // Passes the hcdn client, cube database and curl library paths resolved earlier, and
            // null for the other three arguments.
            boolean isInit = cubeCreator.InitCubeCreator(major, minor, patch, null, null, null, this.hcdnClientPath, this.cubeDbPath, this.curlPath);
            Logger2.log(TAG, "InitCubeCreator:", isInit);
            String version = HCDNDownloaderCreator.GetVersion();
            // On this path initError holds the engine version string rather than an error, until a
            // later failure overwrites it.
            CubeModel.setInitError(version);
            Logger2.log(TAG, "cube version:", CubeModel.getInitError());

            if (isInit) {
                // appdev_type is set only after a successful init, unlike the parameters above.
                HCDNDownloaderCreator.SetCubeParam("appdev_type", CubeModel.getAppDevType2());
                if (creatorListener != null) {
                    creatorListener.onDownloaderCreated(cubeCreator);
                }
                // The path and version are persisted only when CubeModel holds a loaded path and
                // the engine reported a non-empty version.
                String cubePath = CubeModel.getLoadedCubePath();
                if (!TextUtils.isEmpty(cubePath) && !TextUtils.isEmpty(version)) {
                    SharedPreferencesFactory.set(context, "last_loaded_cube_path", cubePath, "song_download");
                    SharedPreferencesFactory.set(context, "last_loaded_cube_version", version, "song_download");
                }
            } else {
                CubeModel.setInitError("initCubeCreator fail");
                // -2: remote cube failed, -1: local cube failed
                if (!useLocalCube) {
                    CubeModel.setCubeLoadStatus(-2);
                } else {
                    CubeModel.setCubeLoadStatus(-1);
                }
                // Publishes null to HcdnDownloaderHolder so that it holds no creator from a failed
                // init.
                cubeCreator = null;
                HcdnDownloaderHolder.getInstance(context).setDownloaderCreator(cubeCreator);
            }
            // A forced re-init keeps its creator only when the reload_cube online switch is on.
            // Otherwise the creator is dropped even after a successful init, although the listener
            // has already received it.
            if (isReInit && !CubeModel.isReloadCubeEnabled()) {
                Logger2.logMessage(TAG, "force reload cube,reset hcdndownloader");
                cubeCreator = null;
                HcdnDownloaderHolder.getInstance(context).setDownloaderCreator(cubeCreator);
            }
        } catch (UnsatisfiedLinkError e) {
            cubeCreator = null;
            HcdnDownloaderHolder.getInstance(context).setDownloaderCreator(cubeCreator);
            CubeModel.setInitError("cube initialize failed:" + e.getMessage());
            Logger2.log(TAG, "cube initialize failed:", e.getMessage());
            DownloadUtils.reportError(context, "7002", e.getMessage());
            if (!useLocalCube) {
                CubeModel.setCubeLoadStatus(-2);
            } else {
                CubeModel.setCubeLoadStatus(-1);
            }
        }
    }

    /**
     * When DownloadConstants.downloadRoot is set, the bundled cube is always used; otherwise the
     * remote cube is used only if isRemoteFileValid passes. cubeDbPath must be set first because
     * initCubeInterface passes it to the engine.
     */
    public final void loadCube(DownloaderCreatorListener creatorListener){
        cubeDbPath = CubeModel.getCubeDbDir(context);
        boolean isValidRemoteFile = isRemoteFileValid();
        Logger2.log(TAG,"isRemoteFileValid:", isValidRemoteFile);
        if(!TextUtils.isEmpty(DownloadConstants.downloadRoot)){
            loadLocalCube(creatorListener);
        }else{
            if(isValidRemoteFile){
                loadRemoteCube(creatorListener);
            } else{
                loadLocalCube(creatorListener);
            }
        }
        Logger2.log(TAG, "hcdn path:",hcdnClientPath);
        Logger2.log(TAG, "curl path:",curlPath);
        Logger2.log(TAG, "cube path:",cubePath);
        Logger2.log(TAG, "mInitLib:",cubeLoaded);

    }

    /**
     * On success records remote status 3, cube status 2 and the loaded path, then builds the
     * creator. A link failure records -2, reports code 7001 and falls back to the bundled cube, so
     * one call may end up loading either library.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public final void loadRemoteCube(DownloaderCreatorListener creatorListener){
        useLocalCube = false;
        try {
            HCDNDownloaderCreator.SystemLoadCube(cubePath);
            CubeModel.setRemoteLoadStatus(3);
            cubeLoaded = true;
            // 2: remote cube loaded
            CubeModel.setCubeLoadStatus(2);
            CubeModel.setLoadedCubePath(cubePath);
            initCubeInterface(creatorListener, false);
            Logger2.logMessage(TAG, "远程库加载成功");
        } catch (UnsatisfiedLinkError e) {
            Logger2.log(TAG, "远程库加载失败 = ", e.getMessage());
            DownloadUtils.reportError(context, "7001", e.getMessage());
            cubeLoaded = false;
            CubeModel.setCubeLoadStatus(-2);
            //降级包自带的，降级包自带没有加载so就加载失败
            localCubePath = this.context.getApplicationInfo().nativeLibraryDir + "/libCube.so";
            loadLocalCube(creatorListener);
        }
    }
    /**
     * Loads the libCube.so shipped in the APK. On success it records local status 3 and cube
     * status 1. On a link failure it records -1, reports code 7001 and calls initCubeInterface
     * with isReInit true, so creator creation is still attempted without a loaded cube.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public final void loadLocalCube(DownloaderCreatorListener creatorListener){
        //使用降级包自带的libCube.so
        String localCubePath = this.context.getApplicationInfo().nativeLibraryDir + "/libCube.so";
        Logger2.log(TAG, "loadLocalCube path:",localCubePath);
        Logger2.logMessage(TAG, "加载包自带的精简cube库");
        useLocalCube = true;
        try {

            HCDNDownloaderCreator.SystemLoadCube(localCubePath);
            CubeModel.setLocalLoadStatus(3);
            cubeLoaded = true;
            // 1: local cube loaded
            CubeModel.setCubeLoadStatus(1);
            initCubeInterface(creatorListener,false);
            Logger2.logMessage(TAG, "本地库加载成功");
        } catch (UnsatisfiedLinkError e) {
            Logger2.log(TAG, "本地库加载失败:", e.getMessage());
            cubeLoaded = false;
            CubeModel.setCubeLoadStatus(-1);
            DownloadUtils.reportError(context, "7001", e.getMessage());
            //重新尝试去初始化hcdnDownloader
            initCubeInterface(creatorListener,true);
        }
    }

    /**
     * Resolves the library paths that the later load steps read from fields. A null or empty map
     * is replaced by defaults right after an app upgrade, ignoring paths saved for the old
     * version; otherwise it is replaced by the saved preference values. InitTask stops when this
     * returns true.
     */
    public final boolean getEffectiveLibPath(Map<String, String> pathMap) {

        // store pathmap for further use if necessary
        libPathMap = pathMap;

        boolean isAppVersionChanged = isAppVersionChanged();


        if(libPathMap == null || libPathMap.isEmpty()){
            if(isAppVersionChanged){
                libPathMap = defaultPathMap();
                Logger2.v(TAG, "getEffectiveLibPath err, ignore local sp when app is upgrading.");
            }else{
                Logger2.v(TAG, "getEffectiveLibPath err");
                if(libPathMap == null || libPathMap.isEmpty()){
                    // main process destroyed
                    libPathMap = loadPathMapFromSp();
                    Logger2.v(TAG, "getRemoteSoPathMap mainProcess err");
                }
            }

        }

        cupidPath = libPathMap.get("PATH_CUPID");
        curlPath = libPathMap.get("PATH_LIBCURL");

        // curl and cupid are switched together: if either path is missing, both point to the
        // copies in the native library directory, so a remote curl is never paired with a bundled
        // cupid.
        if (TextUtils.isEmpty(cupidPath) || TextUtils.isEmpty(curlPath)) {
            // Use default so path in apk.
            curlPath = context.getApplicationInfo().nativeLibraryDir + CubeModel.LIB_CURL_SUBPATH;
            cupidPath = context.getApplicationInfo().nativeLibraryDir + CubeModel.LIB_CUPID_SUBPATH;
        }


        // A missing hcdn client path becomes empty, which later lets updateHcdnClientPath look for
        // one once the creator exists.
        hcdnClientPath = libPathMap.get("PATH_LIBHCDNCLIENTNET");
        if (hcdnClientPath == null) {
            hcdnClientPath = "";
        }
        cubePath = libPathMap.get("PATH_LIBHCDNDOWNLOADER");
        boolean isRelPathError;
        // With no remote cube path, the bundled libCube.so path goes into localCubePath. cubePath
        // stays empty, so isRemoteFileValid fails and the bundled cube is loaded.
        if (TextUtils.isEmpty(cubePath)) {
            localCubePath = this.context.getApplicationInfo().nativeLibraryDir + "/libCube.so";
            isRelPathError = localCubePath == null;
            if (localCubePath == null) {
                localCubePath = "";
            }

        } else {
            isRelPathError = false;
        }

        Logger2.d(TAG,"initRemoteSoPathMap:", String.valueOf(libPathMap));

        return isRelPathError;
    }

    /**
     * Loads curl, qtp and cupid one after another with separate handlers, so one failure does not
     * stop the others. curlLoaded and cupidLoaded feed initCupid, and qtpPath must be set here
     * before initCubeInterface passes it to the engine. A qtp failure is only logged; a qtp
     * success records remote status 2.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public final void loadNativeLibs() {

        try {
            System.load(curlPath);
            this.curlLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            this.curlLoaded = false;
        } catch (SecurityException e) {
            this.curlLoaded = false;
        }

        qtpPath = context.getApplicationInfo().nativeLibraryDir + "/libqtpclient.so";
        try {
            System.load(qtpPath);
            CubeModel.setRemoteLoadStatus(2);
            Logger2.logMessage(TAG, "qtp加载成功");
        } catch (UnsatisfiedLinkError linkError) {
            Logger2.log(TAG, "qtp加载失败 = " + CubeModel.getRemoteLoadStatus(), linkError.getMessage());
        }

        try {
            System.load(cupidPath);
            this.cupidLoaded = true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            this.cupidLoaded = false;
        }

        Logger2.log(TAG, "libCurlPath:", curlPath, " status:", this.curlLoaded);
        Logger2.log(TAG, "libCupidPath:", cupidPath, " status:", this.cupidLoaded);

    }

    /**
     * Starts the Cupid SDK only when both the curl and cupid libraries loaded; otherwise it does
     * nothing and cupidInitialized keeps its earlier value. Link or security errors from the SDK
     * mark it as not initialised.
     */
    public final void initCupid() {

        try {
            if (this.curlLoaded && this.cupidLoaded) {
                Cupid.initialise(context);
                int gphoneType = CupidClientType.CLIENT_TYPE_GPHONE.value();
                String cupidQiyiId = CubeModel.getQiyiId(context);
                String deviceId = QyContext.getQiyiId(context);
                // The client code depends on ApkInfoUtil.isQiyiPackage, and the vendor type is the
                // pad type on pads and the phone type otherwise.
                int bigCore = ApkInfoUtil.isQiyiPackage(context) ? Client.CLIENT_A71.value() : Client.CLIENT_PPS.value();
                int oem_vendor = PlatformConfig.isGpad() ? CupidClientType.CLIENT_TYPE_GPAD.value() : gphoneType;
                String app_version = AppInfoUtil.getVersionName(context);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int screen_height = dm.heightPixels;
                int screen_width = dm.widthPixels;
                int screen_dpi = DisplayUtils.getScreenDpi(context);
                String qyver = DeviceUtil2.getQyver();
                String channel = QyContext.getAppChannelKey();
                String qyty = StringCodec.encode(DeviceUtil2.getQyty());
                String qyip = "";
                String db_path = "";
                // The database directory is a sibling of the files directory: a files dir of
                // /data/user/0/app/files gives /data/user/0/app/databases/. If getFilesDir returns
                // null, the path stays empty.
                File file = context.getFilesDir();
                if (file != null) {
                    db_path = file.getParent() + "/databases/";
                }
                CupidInitParam param = new CupidInitParam(bigCore, oem_vendor, cupidQiyiId, deviceId, db_path, app_version, screen_width, screen_height, screen_dpi, qyver, channel, qyty, qyip, null);
                Cupid.setSdkStatus(CubeModel.getCupidLogJson());
                Cupid.createCupid(param);
                CubeModel.setCupidInitialized(true);
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            CubeModel.setCupidInitialized(false);
        } catch (SecurityException e) {
            e.printStackTrace();
            CubeModel.setCupidInitialized(false);
        }
        Logger2.log(TAG, "cupid initialize:", CubeModel.isCupidInitialized());
    }

    /**
     * Picks up a client network library path that becomes available after the creator is built. It
     * does nothing without a creator or when a path is already set. Because curPath is then always
     * empty, any non-empty new path is sent to the engine as hcdn_path and stored in both the
     * field and libPathMap.
     */
    public final void updateHcdnClientPath() {
        if(cubeCreator == null){
            Logger2.debug(TAG, "updateLibHcdnClientPath: mHcdnDownloader is null, do nothing.");
        } else if (!TextUtils.isEmpty(hcdnClientPath)) {
            Logger2.debug(TAG, "updateLibHcdnClientPath: libHcdnClientPath is loaded, do nothing.");
        } else {

            String curPath = hcdnClientPath;
            Logger2.debug(TAG, "checking hcdn update");
            List<String> keys = new ArrayList<>();
            keys.add("PATH_LIBHCDNCLIENTNET");
            Map<String, String> res = CubeModel.getEffectiveLibPaths(keys);
            String newPath = res == null ? null : res.get("PATH_LIBHCDNCLIENTNET");

            if (!TextUtils.isEmpty(newPath) && !TextUtils.equals(curPath, newPath)) {
                Logger2.d(TAG, "current libHcdnClientPath: ", curPath);
                Logger2.d(TAG, "SetParam: hcdn_path=", newPath);
                cubeCreator.SetParam("hcdn_path", newPath);
                hcdnClientPath = newPath;
                libPathMap.put("PATH_LIBHCDNCLIENTNET", newPath);
            }

        }
    }

    /**
     * If the cube is already loaded, it only refreshes the hcdn client path and swallows any
     * error. Otherwise it fetches the four library paths from the player module, which may yield
     * null, stores them in the task and hands the task to AppHelper.post.
     */
    public final void postInitTask(InitTask task) {
        CubeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //if cube is loaded
                if (CubeModel.isCubeLoadedOk()) {
                    Logger2.debug(CubeManager.TAG, "initCube already");
                    try {
                        updateHcdnClientPath();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    long ts = System.currentTimeMillis();
                    List<String> paths = new ArrayList<>();
                    paths.add("PATH_LIBCURL");
                    paths.add("PATH_CUPID");
                    paths.add("PATH_LIBHCDNCLIENTNET");
                    paths.add("PATH_LIBHCDNDOWNLOADER");
                    Map<String, String> ret = CubeModel.getEffectiveLibPaths(paths);
                    Logger2.debug(CubeManager.TAG, "effectiveLibPath:" + ret);
                    task.setLibPathMap(ret);
                    Logger2.debug(CubeManager.TAG, System.currentTimeMillis() - ts + " @getEffectiveLibPath");
                    AppHelper.post(task);
                }

            }
        });
    }

    /**
     * Runs the full load sequence once the paths are known, with each step reading fields set by
     * the step before it.
     */
    public class InitTask implements Runnable {
        public DownloaderCreatorListener listener;

        public Map<String, String> libPathMap;

        public InitTask(DownloaderCreatorListener l) {
            listener = l;
        }

        /**
         * Checks the status again because init may queue several tasks before any of them
         * finishes; a status of 1 or 2 ends the task at once.
         */
        @Override
        public void run() {

            // for duplicate calling.
            if (CubeModel.isCubeLoadedOk()) {
                Logger2.debug(CubeManager.TAG, "initCube already UiThread");
                return;
            }

            // prepare meta info
            if (CubeManager.this.getEffectiveLibPath(libPathMap)) {
                Logger2.debug(CubeManager.TAG, "initCube path empty");
                return;
            }

            // curl, qtp and cupid .so.
            CubeManager.this.loadNativeLibs();

            // cupid sdk.
            CubeManager.this.initCupid();

            // download engine.
            CubeManager.this.loadCube(listener);
        }

        public void setLibPathMap(Map<String, String> libPathMap) {
            this.libPathMap = libPathMap;
        }
    }
}
