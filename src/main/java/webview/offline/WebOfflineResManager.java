/*
 * Keeps offline web resource packages on local storage. It asks a template service which packages
 * apply, downloads each zip that is missing or outdated, extracts it and registers the extracted
 * folder for the web view. The mode is fixed at construction: overall mode uses the "web"
 * directory, ResMap and one preferences file, while single mode uses "singleWeb", SpecialResMap
 * and another. Control runs from preloadRes, through the asynchronous response into
 * checkDownloadRule, then startDownload, and once the download finishes into unzip, which saves
 * the package version only after extraction succeeds. Lists in CommonCons carry ids and URLs
 * between instances and calls.
 */
package webview.offline;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.webview.WebResCleaner;
import app.webview.PkRankFragment;
import app.webview.AbstractMessageViewHolder;

import app.net.error.NetworkErrors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.resclient.ResMap;
import org.velreren.basecore.widget.commonwebview.resclient.SpecialResMap;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import storage.StorageUtils;

import weblog.Logger2;
import webview.core.CacheManager;
import app.config.ConfigManager;
import app.crypto.Md5Util;
import app.common.AppInfoUtil;
import app.common.CommonCons;
import app.device.DeviceUtil2;
import app.download3.FileDownloadAgent;
import app.callback8.DownloadObserver;

public class WebOfflineResManager {
    private static final String TAG = "WebOfflineResManager";
    /**
     * Static and assigned in every constructor, so it holds the directory of whichever instance
     * was built last, not of a particular mode.
     */
    public static String cachePath = "";
    /**
     * Chooses the storage directory, the preferences file for versions, the resource map to
     * register with and the request's id parameter throughout the class.
     */
    public boolean overallMode = false;//公有离线资源标识
    private final String resPath;


    /**
     * Filled by checkDownloadRule with one entry per package, keyed by the MD5 of the package id,
     * so a repeated id keeps only its latest signature.
     */
    public HashMap<String, String> idSigMap;//资源id的md5与签名的映射

    /**
     * The storage directory is resolved here and never changes afterwards, so every path built
     * later in the class shares this one root.
     */
    public WebOfflineResManager(Context mContext, boolean overallMode) {
        this.overallMode = overallMode;
        if (overallMode) {
            cachePath = resPath = StorageUtils.getStorageDir(mContext, "web").getAbsolutePath();
        } else {
            cachePath = resPath = StorageUtils.getStorageDir(mContext, "singleWeb").getAbsolutePath();
        }
        Logger2.info(TAG, "download path = " + cachePath);
        idSigMap = new HashMap<>();
        String appVersion = AppInfoUtil.getAppVersion(mContext);
        // The stored version defaults to "0", so on a first run or after any app update the whole
        // directory is wiped and the current version is stored, forcing packages to be fetched
        // again.
        if (!TextUtils.equals(appVersion, SharedPreferencesFactory.get(mContext, "webview_app_version", "0"))) {
            deleteRecursively(new File(resPath));
            saveAppVersion(mContext);
        }
    }

    /**
     * Runs on the network callback thread when called from preloadRes, and walks each package rule
     * in order, comparing versions, clearing stale files and either starting a download or
     * registering a cached folder.
     */
    public final void checkDownloadRule(Context context, JSONArray jsonArray) {
        Logger2.info(TAG, "checkDownloadRule(): ");

        // An empty rule list means no packages apply: overall mode then deletes all its cached
        // packages, while single mode keeps what it has.
        if (jsonArray == null || jsonArray.length() == 0) {
            if (overallMode) {
                Logger2.info(TAG, "checkDownloadRule(): delete all publicRes ....");
                deleteRecursively(new File(resPath));
            } else {
                Logger2.info(TAG, "checkDownloadRule(): getSingleRes return null....");
            }
            return;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String id = item.getString("id");
                // Only overall mode records ids, and preloadRes later matches single-mode URLs
                // against them when it builds biz_filter.
                if (overallMode && !StringCodec.isEmpty(id)) {
                    CommonCons.overallIdList.add(id);
                    Logger2.info(TAG, " CommonCons.overallIdList add id=", id);
                    Logger2.info(TAG, " CommonCons.overallIdList.size-----" + CommonCons.overallIdList.size());

                }
                // A missing "id", "sig" or "version" key throws JSONException, which the catch
                // below swallows, so the remaining items are skipped.
                String sig = item.getString("sig");
                int currentVersion = item.getInt("version");
                String md5Id = Md5Util.md5(id);
                Logger2.info(TAG, "checkDownloadRule(): md5Id=", md5Id, " ,sig=" + sig);
                // Returning here also abandons every later item and skips the cleanup call after
                // the loop.
                if (StringCodec.isEmpty(md5Id)) {
                    Logger2.info(TAG, "checkDownloadRule(): md5Id is empty [return!!!]");
                    return;
                }
                idSigMap.put(md5Id, sig);


                // The stored version is written only by unzip after a successful extraction, so it
                // stays 0 for a package that was never fully installed.
                int oldVersion;
                if (overallMode) {
                    oldVersion = SharedPreferencesFactory.get(QyContext.getAppContext(), md5Id, 0, "webview_offline_overall_sp_file");
                } else {
                    oldVersion = SharedPreferencesFactory.get(QyContext.getAppContext(), md5Id, 0, "webview_offline_single_sp_file");
                }

                //判断离线资源文件版本号是否有变化，有变化则删除旧缓存
                if (currentVersion > oldVersion) {
                    // Example: a package never installed reads 0, so version 3 is greater and
                    // deleteResFiles clears any partial zip or folder before a fresh download.
                    Logger2.info(TAG, "checkDownloadRule(): zip file need update then delete old cache", item.getString("download"), "  ", (md5Id + ".zip"), ", nowV  " + currentVersion, ", oldVersion  " + oldVersion);
                    deleteResFiles(md5Id);
                }

                // A nonzero preload switch allows downloads on any network; otherwise downloads
                // happen only on Wi-Fi.
                boolean downloadPre = ConfigManager.getInstance().config != null
                        && ConfigManager.getInstance().config.getPreloadSwitch(QyContext.getAppContext()) != 0;
                // A package whose files are still present is registered straight away instead of
                // downloaded again.
                if (!isCacheValid(md5Id)) {
                    //判断当前网络是否为WIFI
                    if (downloadPre || NetworkErrors.getNetworkType(QyContext.getAppContext()) == NetworkErrors.NetworkType.WIFI) {
                        startDownload(context, item.getString("download"), md5Id, sig, currentVersion);
                    }
                } else {
                    if (overallMode) {
                        ResMap.getInstance().init(resPath, md5Id);
                    } else {
                        SpecialResMap.getInstance().init(context, md5Id);
                    }
                }
            }
            if (overallMode) {
                // Reached only when every item was handled without an early return or exception.
                WebResCleaner.cleanInvalid(resPath);
            }
        } catch (Throwable e) {
            Logger2.info(TAG, "checkDownloadRule: json failed: ", e.getMessage());
        }
    }


    //删除离线资源文件
    public final void deleteRecursively(File file) {
        // Children are deleted before their directory because File.delete removes only empty
        // directories; a path that is neither file nor directory is left alone.
        if (file.isFile()) {
            file.delete();
            return;
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File f : files) {
                    deleteRecursively(f);
                }
                file.delete();
            }
        }

    }

    /**
     * Both the extracted folder and the zip are removed, and either one missing is enough for the
     * cache checks to report the package as absent.
     */
    public final void deleteResFiles(String id) {
        deleteRecursively(new File(resPath + "/" + id));
        deleteRecursively(new File(resPath + "/" + id + ".zip"));
        Logger2.info(TAG, overallMode ? "web " : "singleWeb ", "delete zip and folder files.", id + ".zip");
    }

    //获取url去掉最后一级路径后的地址
    public final String getPathOfUrl(String request) {
        if (StringCodec.isEmpty(request)) {
            return "";
        }
        String result = "";
        Logger2.info(TAG, "getPathOfUrl(): inputUrl=" + request);
        Uri mUri = Uri.parse(request);
        String path = mUri.getPath();
        if (!StringCodec.isEmpty(path) && path.lastIndexOf("/") != -1) {
            path = path.substring(0, path.lastIndexOf("/"));
        }

        Logger2.info(TAG, "getPathOfUrl(): mUri.getScheme()=", mUri.getScheme(), " ,mUri.getHost()=", mUri.getHost(), " ,path=", path);
        result = mUri.getScheme() + "://" + mUri.getHost() + (!StringCodec.isEmpty(path) ? path : "");
        Logger2.info(TAG, "getPathOfUrl(): outputUrl=" + result);
        return result;
    }

    //判断缓存是否有效
    public final boolean isCacheComplete(String id) {
        // A package counts as present only when its zip still exists and its extracted folder
        // lists at least one entry, so deleting either file makes it absent.
        String unzipPath = resPath + File.separator + id;
        File zipFile = new File(unzipPath + ".zip");
        File unzipFile = new File(unzipPath);
        boolean existZip = zipFile.exists();
        boolean existUnzip = unzipFile.exists()
                && unzipFile.listFiles() != null
                && unzipFile.listFiles().length > 0
                && unzipFile.length() > 0;
        return existUnzip && existZip;
    }

    //判断缓存是否有效
    public final boolean isCacheValid(String id) {
        // Applies the same test as isCacheComplete: the zip must exist and the extracted folder
        // must be non-empty.
        String unzipPath = resPath + File.separator + id;
        File zipFile = new File(unzipPath + ".zip");
        File unzipFile = new File(unzipPath);
        boolean existZip = zipFile.exists();
        boolean existUnzip = unzipFile.exists()
                && unzipFile.listFiles() != null
                && unzipFile.listFiles().length > 0
                && unzipFile.length() > 0;
        return existUnzip && existZip;
    }


    /**
     * Asks the template service for the packages that apply and hands its answer to
     * checkDownloadRule; the request is enqueued, so this method returns before any download
     * starts.
     */
    public void preloadRes(final Context context, final String inputUrl, boolean needRemoveCache, final String serviceCode) {
        if (needRemoveCache) {//是否强制刷新
            CacheManager.getInstance().removeFromCache(inputUrl);
        }
        String url = "";
        if (!overallMode) {
            if (StringCodec.isEmpty(inputUrl)) {
                return;
            }
            //如果预加载开关是off，这里返回,不预加载
            if (ConfigManager.getInstance().config != null
                    && ConfigManager.getInstance().config.getPrecacheOnDemandSwitch(QyContext.getAppContext()) == 0) {
                Logger2.debug(TAG, "SP_KEY_WEBVIEW_PRECACHE_ONDEMAND == 0");
                return;
            }

            // Single-mode URLs are normalized first so the preload, success and error lists and
            // the MD5 keys all share one form.
            url = toCommonPath(inputUrl);

            // The contains check keeps each normalized URL in the list once.
            if (!CommonCons.preloadUrlList.contains(url)) {
                CommonCons.preloadUrlList.add(url);
            }

            // With no network and a complete cached package, the cached folder is registered and
            // the request is skipped.
            if ((NetworkErrors.getNetworkType(context) == NetworkErrors.NetworkType.OFF)
                    && isCacheComplete(Md5Util.md5(url))) {
                Logger2.debug(TAG, "offline status---");
                SpecialResMap.getInstance().init(context, Md5Util.md5(url));
                return;
            }
        }
        // A new client is built on every call; the request goes to a fixed host with the app and
        // device details as query parameters.
        OkHttpClient client = new OkHttpClient();
        //构造url
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                .scheme("https")
                .host("api.example")
                .addPathSegments("fusion/3.0/hotfix/common")
                .addQueryParameter("type", "WEBVIEW_TEMPLATE")
                .addQueryParameter("platform_id", serviceCode)
                .addQueryParameter("app_v", QyContext.getClientVersion(context))
                .addQueryParameter("dev_ua", DeviceUtil2.getManufacturerModel())
                .addQueryParameter("dev_os", DeviceUtil2.getAndroidRelease())
                .addQueryParameter("qyid", overallMode ? QyContext.getQiyiId(context) : "TEMPORARY_FOR_PWA_PURPOSE");
        // Builds biz_filter from the page URL and, when one exists, the first overall id whose
        // directory matches the page's directory.
        if (!overallMode && !StringCodec.isEmpty(url)) {
            String urlPath = getPathOfUrl(url);
            Logger2.info(TAG, "preloadRes(): urlPath=", urlPath);
            String idListStr = "";
            for (int i = 0; i < CommonCons.overallIdList.size(); i++) {
                String id = CommonCons.overallIdList.get(i);
                Logger2.info(TAG, "preloadRes(): overallId=", id);
                String commonPath = getPathOfUrl(id);
                if (!StringCodec.isEmpty(commonPath) && commonPath.equals(urlPath)) {
                    Logger2.info(TAG, "preloadRes(): commonPath equals urlPath ,urlPath=", urlPath);
                    idListStr = id;
                    break;
                }
            }
            try {
                if (!StringCodec.isEmpty(idListStr)) {
                    idListStr = URLEncoder.encode(idListStr, "UTF-8") + ",";
                }
                String finalParamStr = idListStr + URLEncoder.encode(url, "UTF-8");
                // The encoded variant is used because both parts are already URL-encoded, and the
                // separating comma must stay literal.
                urlBuilder.addEncodedQueryParameter("biz_filter", finalParamStr);
            } catch (UnsupportedEncodingException e) {
                Logger2.error(TAG, "preloadRes(): UnsupportedEncodingException", e.getMessage());
            }
        }

        HttpUrl requestUrl = urlBuilder.build();
        Logger2.info(TAG, (overallMode ? "preloadRes(): web requestUrl: " : "preloadRes():  singleWeb requestUrl: "), requestUrl.toString());
        Request request = new Request.Builder()
                .url(requestUrl)
                .build();
        Call call = client.newCall(request);
        try {
            // Both callbacks run on OkHttp's threads, so checkDownloadRule and the writes to the
            // shared lists happen off the calling thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger2.info(TAG, "preloadRes(): request: onFailure: web template visit failed: ", e.getMessage());
                    // Failures are recorded by normalized URL, once each, in the shared error
                    // list.
                    if (!CommonCons.preErrorCacheUrlList.contains(toCommonPath(inputUrl))) {
                        CommonCons.preErrorCacheUrlList.add(toCommonPath(inputUrl));
                    }
                    Logger2.info(TAG, "preloadRes(): request: onFailure: preErrorCacheUrlList", Arrays.toString(CommonCons.preErrorCacheUrlList.toArray()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null) {
                        String ret = response.body().string();
                        Logger2.info(TAG, overallMode ? "preloadRes(): request: web : " : "preloadRes(): request: singleWeb : ", "onResponse: ", ret);
                        try {
                            JSONObject jsonObject = new JSONObject(ret);
                            // A response without "patches" throws here, so the URL is not added to
                            // the success list.
                            checkDownloadRule(context, jsonObject.getJSONArray("patches"));
                            if (!CommonCons.preSuccessUrlList.contains(toCommonPath(inputUrl))) {
                                CommonCons.preSuccessUrlList.add(toCommonPath(inputUrl));
                            }
                        } catch (JSONException e) {
                            Logger2.info(TAG, "onResponse: json failed: ", e.getMessage());
                        } catch (Throwable e) {
                            Logger2.info(TAG, "onResponse: json failed: ", e.getMessage());
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            Logger2.info(TAG, "checkBundle: call enqueue failed: ", throwable.getMessage());
        }

        //保存下载的时间
        if (!overallMode) {
            // The time is saved as soon as the request is enqueued, whatever its outcome, keyed by
            // the MD5 of the normalized URL.
            PkRankFragment.saveDownloadTime(context, Md5Util.md5(url));
            Logger2.info(TAG, "save webview_offline_download_time_sp file, sp key: ", Md5Util.md5(url));
        }
    }

    /**
     * Pairs with the constructor's version check; once saved, later constructions under the same
     * app version keep their cached files.
     */
    public void saveAppVersion(Context context) {
        SharedPreferencesFactory.set(context, "webview_app_version", AppInfoUtil.getAppVersion(context), true);
    }


    /**
     * Queues the zip download through the download agent; completion is reported asynchronously,
     * and extraction starts from onFinish.
     */
    public final void startDownload(final Context mContext,
                                    final String downloadUrl,
                                    final String id,
                                    final String signature,
                                    final int currentVersion) {
        final String prefix = overallMode ? "web " : "singleWeb ";
        Logger2.info(TAG, prefix, "startDownLoadDirect:", downloadUrl);
        // The target path resPath/id.zip is the same one that unzip and the cache checks read, and
        // mobile data is allowed here regardless of the Wi-Fi check made before calling.
        FileDownloadAgent.addTaskWithFlag(mContext, (new FileDownloadObject.Builder()).bizType(38).groupName("offline_cache").allowMobile(true).forceDownload(true).url(downloadUrl).filePath((resPath) + ("/") + id + ".zip").build(), new DownloadObserver() {
            @Override
            public void onError(FileDownloadObject errorObj) {
                Logger2.info(TAG, prefix, "download error [code:" + errorObj.getErrorCode() + "msg:" + errorObj.getErrorInfo() + "]:", downloadUrl);
            }

            @Override
            public void onPause(FileDownloadObject abortObj) {
                Logger2.info(TAG, prefix, "download abort:", downloadUrl);
            }

            @Override
            public void onDownloading(FileDownloadObject obj) {
                Logger2.info(TAG, prefix, "downloading " + obj.getProgress() + "%:", downloadUrl);
            }

            @Override
            public void onStart(FileDownloadObject obj) {
                Logger2.info(TAG, prefix, "download start:", downloadUrl);
            }

            @Override
            public void onFinish(FileDownloadObject obj) {
                Logger2.info(TAG, prefix, "download complete:", downloadUrl);
                Logger2.debug(TAG, prefix, "download: success= ", downloadUrl, (resPath + "/" + id + ".zip"));
                // Only a finished download leads to extraction; errors and pauses are just logged,
                // so the stored version stays old and a later check retries.
                unzip(mContext, id, currentVersion);
            }
        });
    }

    /**
     * Extracts resPath/id.zip into resPath/id and, only when every entry succeeds, stores the
     * version and registers the folder; the zip is kept because the cache checks require it.
     */
    public final void unzip(final Context context, final String id, final int nowVersion) {
        final String srcFile = resPath + "/" + id + ".zip";
        final String destFile = resPath + "/" + id;
        // Returns quietly when the zip is absent, leaving the stored version unchanged.
        if (!new File(srcFile).exists()) {
            Logger2.info(TAG, "unzip(): " + srcFile + "not exist!");
            return;
        }
        new File(destFile).mkdirs();
        FileOutputStream out = null;
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(srcFile));
            // The trailing separator makes the prefix test exact: for a target "/r/abc/", a
            // sibling such as "/r/abc2/x" does not pass.
            String destCanonicalPath = new File(destFile).getCanonicalPath() + File.separator;
            ZipEntry entry = null;
            //遍历解压
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();

                //跳过会解压到目标目录之外的条目
                if (!new File(destFile + File.separator + name).getCanonicalPath().startsWith(destCanonicalPath)) {
                    continue;
                }

                if (entry.isDirectory()) {
                    // Directory entry names end in "/", which is removed before building the
                    // folder path.
                    name = name.substring(0, name.length() - 1);
                    File folder = new File(destFile + File.separator + name);
                    folder.mkdirs();
                } else {
                    int index = name.lastIndexOf('/');
                    // An index above 0 means the name contains a directory part, whose folders
                    // must exist before the file is created; a leading "/" at index 0 is not
                    // treated as one.
                    if (index > 0) {
                        File folder = new File(destFile + File.separator + name.substring(0, index));
                        folder.mkdirs();
                    }

                    File file = new File(destFile + File.separator + name);
                    file.createNewFile();
                    out = new FileOutputStream(file);
                    // Entries are copied in chunks of up to 1024 bytes until the entry's stream
                    // reports its end with -1.
                    byte[] buffer = new byte[1024];
                    int readLength = 0;
                    //读取数据
                    while ((readLength = in.read(buffer)) != -1) {
                        out.write(buffer, 0, readLength);
                        out.flush();
                    }
                    out.close();
                }
            }
            in.close();
            Logger2.info(TAG, (overallMode ? "unzip(): web " : "unzip(): singleWeb "), "unzip file successfully!");
            //保存离线资源包的版本号
            if (overallMode) {
                // The version is stored only here, after full extraction, so checkDownloadRule
                // compares against the last package that was installed completely.
                SharedPreferencesFactory.set(context, id, nowVersion, "webview_offline_overall_sp_file");
                ResMap.getInstance().init(resPath, id);
            } else {
                SharedPreferencesFactory.set(context, id, nowVersion, "webview_offline_single_sp_file");
                SpecialResMap.getInstance().init(context, id);
            }
            Logger2.info(TAG, "unzip(): " + srcFile, "  ", (id + ".zip "), id, " save current version=", nowVersion, " isOverallRes=", overallMode);

        } catch (IOException | SecurityException | IllegalMonitorStateException e) {
            // Any I/O or security failure deletes both the zip and the partial folder, so the
            // cache checks report the package as missing and it is downloaded again later.
            Logger2.error(TAG, (overallMode ? "unzip(): web " : "unzip(): singleWeb "), "unzip file failed: ", e.getMessage(), ", remove all files.");
            deleteResFiles(id);
        } finally {
            // Both streams are closed again here to cover an exception mid-copy; closing an
            // already closed stream has no effect.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger2.error(TAG, "unzip(): ZipInputStream IOException=" + e.getMessage());
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger2.error(TAG, "unzip(): FileOutputStream IOException=" + e.getMessage());
                }
            }
        }
    }

    /**
     * Each normalized path comes from this one helper, so the shared URL lists and MD5 keys stay
     * consistent between preloadRes and its callbacks.
     */
    public final String toCommonPath(String url) {
        return AbstractMessageViewHolder.getCommonPath(url);
    }

}
