/*
 * Exposes download operations to web pages through bridge calls: checking and fetching plugins
 * through the plugin-center module, downloading APKs into a private webApp folder, saving videos
 * to the gallery, and driving an app-download panel. Each plugin method reads its arguments from
 * the controller's JSON data and answers through resolve or reject, often resolving several times
 * to stream progress. Completed APK paths are kept in a preference store keyed by scheme, and
 * later calls read that store to detect existing files and to find the file to install. Video
 * downloads that need storage permission park their controller in pendingRequest until the
 * permission result arrives.
 */
package com.iqiyi.webview.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringCodec;

import app.callback8.DownloadObserver;
import app.download3.FileDownloadAgent;
import app.restrictions.PermissionChecker;
import app.shortvideo.base.ShortVideoContract;
import app.webview.WebClickBtnCallbackHelper;
import app.webview.download.PanelControl;

import app.log3.Logger2;

import media.UrlEncoder;

import tb.FileUtils2;

import permission.PermissionHelper;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

import storage.StorageUtils;

import bridge.BubbleController;
import webview.bridge.JsonFilter;
import webview.bridge.SafeJson;
import webview.bridge.WebPlugin;

import app.util4.HashUtils;

/**
 * 下载相关
 */
@WebViewPlugin(name = "Download", requestCodes = {10006})
public class DownloadPlugin extends WebPlugin {
    // Panel whose webDependent receives the download panel control; it may be null, which
    // flushDownloadStatus rejects.
    public final QYWebviewCorePanel panel;
    // Controller waiting on the storage permission prompt; it is set by downloadVideo and read by
    // handleRequestPermissionsResult.
    public BubbleController pendingRequest;

    public DownloadPlugin(QYWebviewCorePanel qyWebviewCorePanel) {
        panel = qyWebviewCorePanel;
    }

    @PluginMethod
    public void checkPluginStatus(final BubbleController controller) {
        // A missing scheme becomes an empty string, which is passed to the installed check
        // unchanged.
        String scheme = controller.getData().optString("scheme");
        boolean status = isPluginInstalled(scheme);
        SafeJson safeJson = new SafeJson();
        safeJson.put("plugininstallstatus", status);
        controller.resolve(safeJson);
    }

    // Rejects in order: empty url (code 0), empty scheme (code 1), a folder that could not be
    // created (no code), an APK already saved for this scheme (code 2), and a scheme whose path
    // leaves the folder (code 1); only then does it start the download.
    @PluginMethod
    public void downloadApp(final BubbleController controller) {
        String url = controller.getData().optString("url");
        String scheme = controller.getData().optString("scheme");
        boolean autoInstall = controller.getData().optBoolean("autoinstall", true);
        if (TextUtils.isEmpty(url)) {
            controller.reject("url为空", "0");
            return;
        }
        if (TextUtils.isEmpty(scheme)) {
            controller.reject("scheme为空", "1");
            return;
        }
        File apkSaveFolder = getWebAppDir(getActivity());
        if (!apkSaveFolder.exists()) {
            controller.reject("文件创建失败");
            return;
        }
        //已经存在
        String path = readSavedApkPath(getActivity(), scheme);
        if (isApkFileExists(path)) {
            controller.reject("APP已存在", "2");
            return;
        }
        // Guards against schemes that escape the folder; for example, scheme "../x" builds
        // "webApp/../x.apk", which resolves outside webApp and is rejected.
        if (!isPathInsideFolder(apkSaveFolder, buildApkPath(apkSaveFolder, scheme))) {
            controller.reject("scheme无效", "1");
            return;
        }
        FileDownloadObject downloadObject = createDownloadObject(apkSaveFolder, url, scheme);
        startApkDownload(downloadObject, scheme, autoInstall, controller);
    }

    // Compares canonical paths, so "..", "." and symbolic links are resolved before the check. The
    // separator is appended so that a sibling such as "webApp2/a.apk" does not pass as a prefix
    // match of "webApp". An I/O failure while resolving counts as outside.
    private static boolean isPathInsideFolder(File folder, String path) {
        try {
            String base = folder.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // Builds the APK download with resume and visibility on, mobile data off and a timeout of 10.
    // The library's own auto-install is switched off; installation is done by installApkAsync when
    // the caller asks for it.
    public final FileDownloadObject createDownloadObject(File apkSaveFolder, String url, String scheme) {
        // The scheme serves as the download id, and the target file is the scheme's APK path
        // inside the folder.
        FileDownloadObject downloadObject = new FileDownloadObject(url, scheme, buildApkPath(apkSaveFolder, scheme));
        FileDownloadObject.DownloadConfig downloadExtraInfo = new FileDownloadObject.DownloadConfig();
        downloadExtraInfo.allowMobile = false;
        downloadExtraInfo.type = 15;
        downloadExtraInfo.resumable = true;
        downloadExtraInfo.visible = true;
        downloadExtraInfo.timeout = 10;
        downloadExtraInfo.setAutoInstall(false);
        downloadObject.config = downloadExtraInfo;
        return downloadObject;
    }

    // Rejects an empty scheme with code 1 and an already installed plugin with code 7 before
    // asking the plugin center to download it.
    @PluginMethod
    public void downloadPlugin(final BubbleController controller) {
        String scheme = controller.getData().optString("scheme");
        if (TextUtils.isEmpty(scheme)) {
            controller.reject("scheme为空", "1");
            return;
        }
        if (isPluginInstalled(scheme)) {
            controller.reject("Plugin已安装", "7");
            return;
        }
        downloadPluginByScheme(scheme, controller);
    }

    // With storage permission the download starts at once; without it the controller is parked and
    // the result is handled in handleRequestPermissionsResult under request code 10006.
    @PluginMethod
    public void downloadVideo(final BubbleController controller) {
        String videoUrl = controller.getData().optString("url");
        if (StringCodec.isEmpty(videoUrl)) {
            controller.reject("参数错误: url不能为空", "0");
            return;
        }

        //检查权限
        final int permissionCheck = PermissionChecker.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            downloadVideoFile(controller);
        } else {
            pendingRequest = controller;
            PermissionHelper.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10006);
        }
    }

    // Creates the folder under the app files directory when it is missing and logs only when
    // mkdirs succeeds. The folder is returned even if creation failed, so callers must check
    // exists().
    public final File getWebAppDir(Activity context) {
        File file = StorageUtils.getFilesDir(context.getApplicationContext(), "app/download");
        File apkSaveFolder = new File(file, "webApp");
        if (!apkSaveFolder.exists() && apkSaveFolder.mkdirs()) {
            Logger2.info("DownloadPlugin", "webApp path = ", apkSaveFolder.getAbsolutePath());
        }
        return apkSaveFolder;
    }

    // Downloads into the cache directory, then copies the file into the gallery. Progress is
    // streamed as state 2 with the library's percent, and success ends with state 1 at 100.
    public final void downloadVideoFile(final BubbleController controller) {
        long timeStampL = System.currentTimeMillis();

        String url = controller.getData().optString("url");
        // The extension is taken from the url; for example ".../clip.mov" gives "mov", and a url
        // without one falls back to "mp4".
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (StringCodec.isEmpty(extension)) extension = "mp4";
        // 文件名
        String fileName = HashUtils.hash(url) + timeStampL + "." + extension;

        File outputDir = getActivity().getCacheDir();
        final File cacheFile = new File(outputDir, fileName);
        // Clears any leftover file with the same name before the download writes it.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }

        FileDownloadObject downloadObject = new FileDownloadObject(cacheFile.getAbsolutePath(), fileName, cacheFile.getAbsolutePath());
        downloadObject.setDownloadUrl(url);
        downloadObject.getConfig().setKeepExisting(true);
        downloadObject.getConfig().allowMobile = false;
        downloadObject.getConfig().timeout = 10;
        FileDownloadAgent.downloadFile(getActivity(), downloadObject, new DownloadObserver() {
            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
                Logger2.debug("DownloadPlugin", "onStart");
            }

            @Override
            public void onComplete(FileDownloadObject fileDownloadObject) {
                Logger2.debug("DownloadPlugin", "onComplete");
                // The cache copy is deleted only when saving to the gallery succeeds; on failure
                // it stays in the cache and the call is rejected with code 0.
                boolean result = UrlEncoder.saveVideoToGallery(getActivity().getContentResolver(), cacheFile.getPath(), "iQIYI");
                if (result) {
                    cacheFile.delete();
                    SafeJson safeJson = new SafeJson();
                    safeJson.put("state", 1);
                    safeJson.put("downloadPercent", 100);//进度0~100
                    controller.resolve(safeJson);
                } else {
                    controller.reject("保存到相册时失败", "0");
                }
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {
                SafeJson safeJson = new SafeJson();
                safeJson.put("state", 2);
                safeJson.put("downloadPercent", fileDownloadObject.getDownloadPercent());
                // Resolve is called on every progress event, so the page receives several results
                // for one call.
                controller.resolve(safeJson);
            }

            @Override
            public void onError(FileDownloadObject fileDownloadObject) {
                Logger2.debug("DownloadPlugin", "onError");
                // Passes the library's error message and code straight through to the page.
                controller.reject(fileDownloadObject.getErrorMessage(), fileDownloadObject.getErrorCode());
            }

            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {
                Logger2.debug("DownloadPlugin", "onAbort");
                controller.reject("下载中止", "2");
            }
        });
    }

    @PluginMethod
    public void flushDownloadStatus(final BubbleController controller) {
        // 处理App的下载逻辑
        JSONObject jsonObject = controller.getData();
        // The data, the panel and its webDependent must all be present, because the panel control
        // is attached to webDependent at the end.
        if (jsonObject == null || panel == null || panel.webDependent == null) {
            controller.reject("无效的参数");
            return;
        }

        String appDownloadUrl = jsonObject.optString("appDownloadUrl");
        String appDetailUrl = jsonObject.optString("url");
        String tunnelData = jsonObject.optString("tunnelData");
        String appName = jsonObject.optString("appName");
        String appImageUrl = jsonObject.optString("appImageUrl");
        String packageName = jsonObject.optString("appPackageName");
        int currentStatus = jsonObject.optInt("currentStatus");
        // When the field is absent it defaults to 1, so the click dispatch below happens unless
        // the page sends another value.
        int isStimulateVideo = jsonObject.optInt("isStimulateVideo", 1);

        final PanelControl panelControl = new PanelControl();
        panelControl.init(getActivity(), appDetailUrl, "", appDownloadUrl, tunnelData, appImageUrl, appName, packageName, null);
        // Each panel result is forwarded as resolve on success or reject otherwise, and the
        // callback always reports it as handled.
        panelControl.setCallback(new JsonFilter() {
            @Override
            public boolean onResult(SafeJson json, boolean succ) {
		if (succ) {
                    controller.resolve(json);
                } else {
                    controller.reject("获取失败");
                }
                return true;
            }
        });
        panelControl.setCurrentStatus(currentStatus);
        panelControl.applyStatus(currentStatus, panel.webDependent);

        // The click dispatch is skipped when the status is 100 or the flag is not 1.
        if (currentStatus != 100 && isStimulateVideo == 1) {
            WebClickBtnCallbackHelper.getInstance().dispatchClick();
        }

        panel.webDependent.setControlCallback(panelControl);
    }

    // Asks the plugin-center module with a query bean; only a Boolean true counts as installed,
    // and null or any other type gives false.
    public final boolean isPluginInstalled(String packageName) {
        PluginCenterExBean bean = PluginCenterExBean.obtain(100);
        bean.packageName = packageName;
        ICommunication moduleCenter = ModuleManager.getInstance().getPluginCenterModule();
        Object result = moduleCenter.getDataFromModule(bean);
        return (result instanceof Boolean) && ((boolean) result);
    }

    // Null or empty paths count as missing without touching the file system.
    public final boolean isApkFileExists(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        } else {
            return false;
        }
    }

    // Joins with "/", so folder ".../webApp" and scheme "game" give ".../webApp/game.apk".
    public final String buildApkPath(File folder, String scheme) {
        return folder + "/" + scheme + ".apk";
    }

    // Sends two beans to the plugin center in order: first one carrying an observer bound to this
    // scheme and controller, then one that starts the download for the scheme, tagged as a manual
    // download.
    public final void downloadPluginByScheme(final String scheme, final BubbleController controller) {
        ICommunication moduleCenter = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean bean = PluginCenterExBean.obtain(117);
        bean.observer = new PluginCenterObserver(scheme, controller);
        moduleCenter.sendDataToModule(bean);

        PluginCenterExBean startBean = PluginCenterExBean.obtain(104);
        startBean.packageName = scheme;
        startBean.sValue1 = "manually download";
        moduleCenter.sendDataToModule(startBean);
    }

    // Pairs a plugin package name with the bridge request that should be answered about it.
    public static class PluginCenterObserver implements ShortVideoContract {

        public final String packageName;

        public BubbleController request;

        public PluginCenterObserver(String packageName, BubbleController request) {
            this.packageName = packageName;
            this.request = request;
        }
    }

    // Reads the saved APK path for a key from the named preference store; an unknown key gives an
    // empty string.
    public final String readSavedApkPath(Context context, String key) {
        return SharedPreferencesFactory.get(context.getApplicationContext(), key, "", "downloadqipaiapppath");
    }

    // Runs as a background job that opens the system installer for the APK saved under the package
    // name, granting read and write access to the file URI.
    public final void installApkAsync(final Activity context, final String packageName) {
        JobManagerUtils.createJob(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                // Reads the path again from preferences; onComplete writes it there before calling
                // this method.
                String apkPath = readSavedApkPath(context, packageName);

                Uri data;

                data = FileUtils2.getFileUri(context, apkPath);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.startActivity(intent);

            }
        }, "invokeSystemInstallerAsync");
    }

    // Streams progress through resolve with percent and scheme. Completion resolves, records the
    // download path under the scheme and optionally installs. Errors and aborts reject with a JSON
    // body carrying the library error code, and aborts also carry abort set to true.
    public final void startApkDownload(final FileDownloadObject downloadObject, final String packageName, final boolean autoInstall, final BubbleController controller) {
        FileDownloadAgent.downloadApk(getActivity(), downloadObject, new DownloadObserver() {
            @Override
            public void onStart(FileDownloadObject object) {
                Logger2.debug("DownloadPlugin", object.getFileName(), ">>进度:", object.getDownloadPercent(), "%", "  速度：", StringCodec.formatSize(object.speed), "/s");
            }

            @Override
            public void onComplete(FileDownloadObject object) {
                SafeJson safeJson = new SafeJson();
                safeJson.put("percent", object.getDownloadPercent());
                safeJson.put("scheme", packageName);
                controller.resolve(safeJson);
                // This stored path is what downloadApp later checks to report an existing APK and
                // what installApkAsync opens.
                SharedPreferencesFactory.set(getActivity(), packageName, object.getDownloadPath(), "downloadqipaiapppath");

                Logger2.debug("DownloadPlugin", object.getFileName(), ">>进度:", object.getDownloadPercent(), "%", "  速度：", StringCodec.formatSize(object.speed), "/s");
                if (autoInstall) {
                    installApkAsync(getActivity(), packageName);
                }
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {
                SafeJson safeJson = new SafeJson();
                safeJson.put("percent", fileDownloadObject.getDownloadPercent());
                safeJson.put("scheme", packageName);
                controller.resolve(safeJson);
                Logger2.debug("DownloadPlugin", fileDownloadObject.getFileName(), ">>进度:", fileDownloadObject.getDownloadPercent(), "%", "  速度：", StringCodec.formatSize(fileDownloadObject.speed), "/s");
            }

            @Override
            public void onError(FileDownloadObject object) {
                SafeJson jsonObject = new SafeJson();
                jsonObject.put("code", object.errorCode);
                jsonObject.put("scheme", packageName);
                controller.reject(jsonObject);
            }

            @Override
            public void onAbort(FileDownloadObject object) {
                SafeJson jsonObject = new SafeJson();
                jsonObject.put("code", object.errorCode);
                jsonObject.put("abort", true);
                jsonObject.put("scheme", packageName);
                controller.reject(jsonObject);
            }
        });
    }

    // Only request code 10006 is handled, and empty results are ignored. On a grant the parked
    // controller is downloaded; on a denial it is rejected with code 0 and cleared.
    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults == null || grantResults.length <= 0) return;
        if (requestCode == 10006) {
            if (grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                downloadVideoFile(pendingRequest);
            } else {
                pendingRequest.reject("无文件访问权限", "0");
                pendingRequest = null;
            }
        }
    }
}
