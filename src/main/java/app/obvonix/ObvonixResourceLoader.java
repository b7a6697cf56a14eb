/*
 * Fetches resource configs for two ids from the API, keeps the one matching the device's 32- or
 * 64-bit runtime, and either loads native libraries already on disk or downloads and installs a
 * new package. The downloaded zip is checked against the config's MD5 and unpacked, and its two
 * inner zips are extracted into the app's private libs directory and its files directory, after
 * which the native libraries are loaded and the version is cached in AppPrefs. A
 * BaseCashierFragment dialog shows progress throughout. Success ends in listener.onAllLoaded, and
 * any failure goes through markLoadFailed, which wipes downloads and cached versions once.
 * setListener must be called before fetchResourceConfigs for completion to be reported.
 */
package app.obvonix;

import app.api.network.ApiManager;
import app.config6.RuntimeUtils;
import app.log10.Logger2;
import app.log10.TextFormat;
import app.notice.QosLogReporter;
import app.notify.AppHelper;
import app.update.AppPrefs;
import app.update.FileDigestUtils;
import app.update.ResponseCallback;
import app.util4.AppUtils;
import app.util4.FileUtils2;
import outcome.ApiResponse;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.melmetor.api.QXApi;
import com.iqiyi.melmetor.model.AppResourceConfig;

import download.BaseCashierFragment;
import download.ChargeInterceptor;
import download.ResourceDownloader;
import app.loading.ResourceLoadListener;

import downloads.BottomView;
import downloads.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ObvonixResourceLoader {

    private QXApi apiService;

    /**
     * Config picked in fetchResourceConfigs for this device's bitness and later read by
     * unzipResources for the MD5 and version; it stays null if the response has no matching id.
     */
    private AppResourceConfig resourceConfig;
    private ResourceDownloader soFileLoader;
    private FragmentActivity activity;
    /**
     * Extracted libraries go to the private libs dir, the downloaded zip and its inner zips sit
     * under the base dir's sensetime folder, and asset files go into the app files dir.
     */
    private String sensetimeSoDir, sensetimeDownloadDir, sensetimeAssetsDir;
    /**
     * Used only by markLoadFailed, which deletes it along with the sensetime download dir.
     */
    private String lianmaiDownloadDir;
    private ResourceLoadListener listener;
    private BaseCashierFragment loadingDialog;
    /**
     * Number of download tasks, set once the task map is built; it is used both to detect the
     * final onCompleted and to scale download progress into the first half of the bar.
     */
    private int totalTaskCount = 0;
    /**
     * Counted up in onCompleted and unzipResources respectively, and compared with the task count
     * to decide when each phase is done.
     */
    private int completedCount = 0;
    private int unzipCompletedTaskCount = 0;//已完成解压任务数
    /**
     * Shared 0–100 value for the dialog: download callbacks write it directly, and unzip callbacks
     * only raise it, so the bar does not move backwards when unzip progress starts below the
     * download figure.
     */
    private int progress;
    /**
     * Tag of the first task seen in onProgress; a later task with a different tag counts the
     * previous one as finished.
     */
    private String currentTag;

    public enum LoadState {
        LOADING, ERROR
    }

    /**
     * Starts at LOADING; markLoadFailed sets ERROR and checks it so that its cleanup runs only
     * once.
     */
    private LoadState state = LoadState.LOADING;//是否正在加载

    /**
     * Builds the dialog up front but shows it only when a download starts. All paths are derived
     * from the given activity, which is also used for UI-thread posting and prefs.
     */
    public ObvonixResourceLoader(FragmentActivity fragmentActivity){
        apiService = ApiManager.getInstance().getApi(QXApi.class);
        this.activity = fragmentActivity;
        loadingDialog = BaseCashierFragment.newInstance("正在加载开播工具...");
        soFileLoader = new ResourceDownloader(activity);
        sensetimeSoDir = fragmentActivity.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();
        sensetimeDownloadDir = ResponseCallback.getBaseDirPath(fragmentActivity)+"/sensetime/";
        sensetimeAssetsDir = fragmentActivity.getFilesDir().getAbsolutePath();
        lianmaiDownloadDir = ResponseCallback.getBaseDirPath(activity) + "/lianmai/";
        Logger2.logInfo("ObvonixTools","ObvonixToolsResourceLoader sensetimeSoUnzipDir:" + sensetimeSoDir + " \n sensetimeDownLoadDir:" + sensetimeDownloadDir + "\n sensetimeAssetsUnzipDir:" + sensetimeAssetsDir);
    }

    /**
     * Asynchronous via Retrofit enqueue, with results arriving in onResponse; a failed request or
     * an unsuccessful body ends without any listener call or dialog change.
     */
    public void fetchResourceConfigs() {
        apiService.getReourceConfig("200001,200002")
                .enqueue(new Callback<ApiResponse<ArrayList<AppResourceConfig>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ArrayList<AppResourceConfig>>> call, Response<ApiResponse<ArrayList<AppResourceConfig>>> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().isSuccess() && response.body().getData() != null) {
                                ArrayList<AppResourceConfig> resourceConfigs = response.body().getData();
                                boolean shouldDownload = false;
                                if (!resourceConfigs.isEmpty()) {
                                    for (AppResourceConfig config : resourceConfigs) {
                                        Logger2.logOff("ObvonixTools", "new resources finded:" + config.resourceName + ":" + config.updateVersion);
                                        // Id 200001 is kept on 32-bit runtimes and 200002 on
                                        // 64-bit ones; if the list holds several matches, the last
                                        // one wins.
                                        if (!RuntimeUtils.is64Bit() && TextUtils.equals(config.resourceId, "200001")) {
                                            resourceConfig = config;
                                        }
                                        if (RuntimeUtils.is64Bit() && TextUtils.equals(config.resourceId, "200002")) {
                                            resourceConfig = config;
                                        }
                                    }
                                }
                                // No config exists for this runtime, so the method stops silently
                                // with no listener callback.
                                if(resourceConfig == null){
                                    return;
                                }
                                String cacheVersion = AppPrefs.getInstance(activity).getString2("SENSETIME_VERSION");
                                //本地无缓存
                                if (resourceConfig != null && (TextUtils.isEmpty(cacheVersion) || TextFormat.parseDoubleOrZero(resourceConfig.updateVersion) > TextFormat.parseDoubleOrZero(cacheVersion))) {
                                    shouldDownload = true;
                                    Logger2.logOff("ObvonixTools", "not found santime resource,need download... ");
                                } else {
                                    Logger2.logOff("ObvonixTools", "santime resource existed,boot it");//found it ,boot it
                                    // The result only changes logging here, because on failure
                                    // loadSenseTimeSo has already run markLoadFailed.
                                    boolean bootSuccess = loadSenseTimeSo();//加载so文件
                                    if (!bootSuccess) {
                                        Logger2.logOff("ObvonixTools", "load santime so failed");
                                    }
                                }
                                // The dialog is only dismissed when a listener is set, and on this
                                // path it is normally not showing yet, since only onStart shows
                                // it.
                                if (!shouldDownload) {
                                    if (listener != null) {
                                        listener.onAllLoaded();
                                        if (loadingDialog != null) {
                                            loadingDialog.dismissAllowingStateLoss();
                                        }
                                    }
                                } else {
                                    if (soFileLoader != null) {
                                        final HashMap<String, String> tasks = new HashMap<>();
                                        if (shouldDownload) {
                                            // The key joins a resource id and the URL with ### so
                                            // that unzipResources can split the id back out. The
                                            // id part is always 200001, the id unzipResources
                                            // checks for, whichever config was chosen. The value
                                            // is the local zip path.
                                            tasks.put("200001" + "###" + resourceConfig.downUrl, sensetimeDownloadDir + "sensetime_resource.zip");
                                            Logger2.logOff("ObvonixTools", "url: " + resourceConfig.downUrl);
                                        }
                                        // There is always exactly one task here, so the download
                                        // fills progress 0–50 and completion happens on the first
                                        // onCompleted.
                                        totalTaskCount = tasks.size();
                                        soFileLoader.startDownload(tasks, new BottomView() {
                                            @Override
                                            public void onStart(DownloadTask currentTask, int completed, int total) {
                                                Logger2.logOff("ObvonixTools", "start download task " + currentTask.getTag());

                                                // Shown once, on the first task start, hosted by the
                                                // activity's support fragment manager.
                                                if (loadingDialog != null && !loadingDialog.isShowing()) {
                                                    loadingDialog.show(activity.getSupportFragmentManager(), "FileDownloadDialogFragment");
                                                }
                                            }

                                            @Override
                                            public void onCompleted(DownloadTask currentTask) {
                                                Logger2.logOff("ObvonixTools", "completed ");
                                                //下载完毕，开始解压到本地
                                                completedCount++;
                                                // Unzipping begins only after every task has
                                                // finished, and it runs on whatever thread delivers
                                                // this callback; dialog text changes go through
                                                // runOnUiThread.
                                                if (completedCount == totalTaskCount) {
                                                    Logger2.logOff("ObvonixTools", "completed ");
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (loadingDialog != null) {
                                                                loadingDialog.updateMessage("正在启动开播工具...");
                                                            }
                                                        }
                                                    });
                                                    Logger2.logOff("ObvonixTools", "start unzip files ");
                                                    unzipResources(tasks);
                                                }

                                            }

                                            @Override
                                            public void onError(DownloadTask currentTask, Throwable e) {
                                                Logger2.logOff("ObvonixTools", "error : " + e.getMessage());
                                                // Any download error ends the load, triggering
                                                // cleanup and a failure report and dismissing the
                                                // dialog.
                                                markLoadFailed();
                                            }

                                            @Override
                                            public void onWarn(DownloadTask currentTask) {
                                                Logger2.logOff("ObvonixTools", "warn ");
                                            }

                                            @Override
                                            public void onProgress(DownloadTask task, int completed, int total) {
                                                if (total != 0) {
                                                    // Maps each task's percentage into its share of the
                                                    // first half of the bar: with one task, completed 50
                                                    // of total 100 gives (int)(0.5*100)=50, then
                                                    // 50/(1*2)=25.
                                                    progress = ((int) ((completed / (float) total) * 100)) / (totalTaskCount * 2);
                                                }
                                                if (TextUtils.isEmpty(currentTag)) {
                                                    currentTag = (String) task.getTag();
                                                }
                                                // A new tag means an earlier task has finished, so
                                                // its full share, 100/(totalTaskCount*2), is added
                                                // on top.
                                                if (!currentTag.equals((task.getTag()))) {
                                                    //累计上个任务的总进度
                                                    progress += (100) / (totalTaskCount * 2);
                                                }
                                                Logger2.logOff("ObvonixTools", "progress " + progress);
                                                if (loadingDialog != null) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loadingDialog.updateProgress(progress);
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onPaused(DownloadTask currentTask, int completed, int total) {
                                                Logger2.logOff("ObvonixTools", "paused ");
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ArrayList<AppResourceConfig>>> call, Throwable t) {
                    }
                });
    }

    public void setListener(ResourceLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Runs after all downloads complete. For each task it checks the zip's MD5 against the config,
     * unpacks the zip into sensetimeDownloadDir, then extracts the inner library and asset zips
     * into their own directories. Each verified task increments unzipCompletedTaskCount, and
     * success requires that count to equal the number of tasks; otherwise, or on any exception,
     * markLoadFailed runs.
     */
    private void unzipResources(HashMap<String, String> tasks) {
        try {
            for (Map.Entry<String, String> task : tasks.entrySet()) {
                // Recovers the id from the id###url key built in fetchResourceConfigs.
                String resourceId = task.getKey().split("###")[0];
                String fileDir = task.getValue();
                //验证文件md5值
                String md5 = FileDigestUtils.fileDigest(fileDir);
                if (!TextUtils.isEmpty(resourceId) && resourceId.equals("200001")) {
                    // A missing config or an MD5 mismatch skips the task without counting it,
                    // which later leads to markLoadFailed.
                    if (resourceConfig != null && TextUtils.equals(resourceConfig.resourceMd5, md5)) {
                        ChargeInterceptor.unzipFile(fileDir, sensetimeDownloadDir, null);//解压出so包及asset包
                        //在sensetime目录下有两个子包，一个sensetime_so.zip，一个senseme.zip
                        File[] files = new File(sensetimeDownloadDir).listFiles();
                        for (File file : files) {
                            if (TextUtils.equals(file.getName(), "sensetime_so.zip")) {
                                Logger2.logOff("ObvonixTools", "unziping  santime so resource...  ");
                                String unzipFile = file.getAbsolutePath();
                                ChargeInterceptor.unzipFile(unzipFile, sensetimeSoDir, new ChargeInterceptor.ProgressListener() {
                                    @Override
                                    public void onProgress(int progress) {
                                        // Progress only moves forward: lower unzip percentages are
                                        // ignored, so the bar keeps the download figure until
                                        // extraction passes it.
                                        if(loadingDialog != null && progress>=ObvonixResourceLoader.this.progress){
                                            ObvonixResourceLoader.this.progress = progress;
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadingDialog.updateProgress(progress);
                                                }
                                            });
                                        }
                                    }
                                });
                                Logger2.logOff("ObvonixTools", "santime so resource unziped  ");
                                // Native libraries are loaded only after the library zip is
                                // extracted, handed off through AppHelper.post; failures there are
                                // logged and go through markLoadFailed.
                                AppHelper.post(ObvonixResourceLoader.this::loadSenseTimeSoQuietly);//加载so文件
                            } else if (TextUtils.equals(file.getName(), "senseme.zip")) {
                                Logger2.logOff("ObvonixTools", "unziping santime asset file  ");
                                String unzipFile = file.getAbsolutePath();
                                ChargeInterceptor.unzipFile(unzipFile, sensetimeAssetsDir, new ChargeInterceptor.ProgressListener() {
                                    @Override
                                    public void onProgress(int progress) {
                                        if(loadingDialog != null && progress>=ObvonixResourceLoader.this.progress){
                                            ObvonixResourceLoader.this.progress = progress;
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadingDialog.updateProgress(progress);
                                                }
                                            });
                                        }
                                    }
                                });
                                Logger2.logOff("ObvonixTools", "santime asset file unziped  ");
                            }
                        }
                        Logger2.logOff("ObvonixTools", "santime resource loaded successfully updateVersion:" + resourceConfig.updateVersion);
                        // The version is stored only after extraction, so an interrupted or failed
                        // run leaves the old or empty version in place and triggers a download
                        // next time.
                        AppPrefs.getInstance(activity).putString("SENSETIME_VERSION", resourceConfig.updateVersion);
                        unzipCompletedTaskCount++;
                    }
                }
            }
            Logger2.logOff("ObvonixTools", " unzipCompletedTaskCount " + unzipCompletedTaskCount + "  task size :" + tasks.size());
            // With one task, one verified extraction gives 1 == 1; success also requires a
            // listener to be set.
            if (unzipCompletedTaskCount == tasks.size() && listener != null) {
                Logger2.logOff("ObvonixTools", " all resource loaded,enjoy it ");
                String loadResourceUploadTag = "1";
                String lastErrorCode = "101";
                // Reports tag 1 with code 101 on success, whereas markLoadFailed reports code 100.
                QosLogReporter.downloadResource(loadResourceUploadTag,lastErrorCode);
                loadingDialog.dismissAllowingStateLoss();//消除弹窗
                // onAllLoaded fires only when AppUtils.isAppSupported accepts this package;
                // otherwise the dialog closes with no callback.
                if (AppUtils.isAppSupported(activity, activity.getPackageName())) {
                    listener.onAllLoaded();//成功回调
                }
            } else {
                markLoadFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            markLoadFailed();
        }
    }

    /**
     * Loads the two libraries in this order by absolute path from the libs dir. A missing or
     * unlinkable file raises UnsatisfiedLinkError, which is caught along with Exception, logged
     * and turned into markLoadFailed.
     */
    private boolean loadSenseTimeSo() {
        try {
            System.load(sensetimeSoDir + "/libst_mobile.so");
            System.load(sensetimeSoDir + "/libstmobile_jni.so");
            return true;
        } catch (Exception | UnsatisfiedLinkError e) {
            Logger2.logOff("ObvonixTools", "loadSenseTimeSo exception:" + e);
            e.printStackTrace();
            markLoadFailed();
            return false;
        }
    }

    /**
     * Void wrapper around loadSenseTimeSo so it can be passed as a method reference; the boolean
     * result is only logged.
     */
    private void loadSenseTimeSoQuietly() {
        if(!loadSenseTimeSo()){
            Logger2.logOff("ObvonixTools", "load santime so failed");
        }
    }

    /**
     * Runs at most once per instance: after the first call, state is ERROR and later calls return
     * immediately. It reports the failure, dismisses the dialog on the UI thread, deletes both
     * download dirs and clears both cached versions, so the next fetch sees no cache and downloads
     * again.
     */
    private void markLoadFailed(){
        if(this.state == LoadState.ERROR){
            return;
        }
        String loadResourceUploadTag = "1";
        String lastErrorCode = "100";
        QosLogReporter.downloadResource(loadResourceUploadTag,lastErrorCode);
        //加载失败做特殊处理
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismissDialog();
                }
            }
        });
        FileUtils2.deleteDirectory(new File(sensetimeDownloadDir));
        FileUtils2.deleteDirectory(new File(lianmaiDownloadDir));
        AppPrefs.getInstance(activity).putString("SENSETIME_VERSION","");
        AppPrefs.getInstance(activity).putString("LIAN_MAI_VERSION","");
        this.state = LoadState.ERROR;
    }
}
