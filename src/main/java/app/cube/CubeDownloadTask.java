/*
 * Runs one file download through the native HCDN downloader. CubeDownloadTask handles lifecycle
 * calls from its base class: onStart builds a native task, applies network settings to it, and
 * submits a CubeDownloadWorker to the shared download pool. onPause and onAbort cancel that worker
 * and its Future. The worker registers itself as the native task's callback, so OnComplete and
 * OnError only set volatile flags. handleResult later reads those flags, reports progress, error
 * or success to the owning task, and stops and destroys the native task when the run ends.
 */
package app.cube;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringCodec;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import java.io.File;
import java.util.concurrent.Future;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import downloadlistener.DownloadCallback;
import util.CdnLogger;
import downloadutil.DownloadUtils;
import appdownload.HcdnCreatorHolder;
import app.log3.Logger2;
import network.NetInfo;
import network.NetworkUtils;
import app.util6.PlatformConfig;
import threadpool.DownloadThreadPool;
import storage.StorageUtils;
import task.AbstractDownloadTask;
import worker.AbstractDownloadWorker;

/**
 * CUBE下载任务
 */
public class CubeDownloadTask extends AbstractDownloadTask<FileDownloadObject> {

    /**
     * cube错误信息
     */
    public volatile static String cubeErrorInfo;

    /**
     * 上下文
     */
    public Context context;
    /**
     * 任务
     */
    public volatile CubeDownloadWorker cubeTask;
    /**
     * 外部接口
     */
    public DownloadCallback callback;
    /**
     * 提交执行
     */
    public volatile Future downloadFuture;
    /**
     * 文件名
     */
    public String fileName;
    /**
     * cube任务
     */
    public volatile HCDNDownloaderTask hcdnTask;

    /**
     * 构造器
     *
     * @param context  上下文
     * @param dbItem   下载对象
     * @param callback 回调接口
     */
    public CubeDownloadTask(Context context, FileDownloadObject dbItem, DownloadCallback callback) {
        // Delegates to the full constructor, using the item's current status as the initial state.
        this(context, dbItem, dbItem.getStatus(), callback);
    }

    /**
     * 根据下载对象创建cube任务
     *
     * @param applicationContext 上下文
     * @param fileDownloadObject 下载对象
     * @return cube任务，创建失败时为null
     */
    public static HCDNDownloaderTask createHcdnTask(Context applicationContext, FileDownloadObject fileDownloadObject) {
        //HCDNDownloaderCreator可能为null
        HCDNDownloaderCreator creator = HcdnCreatorHolder.getInstance(applicationContext).getCreator();
        // With no creator no native task can exist; the worker's startTask later reports this case
        // as error 8007.
        if (creator == null) {
            Logger2.log("CubeDownloadTask", "创建时传入的HCDNDownloaderCreator为null");
            return null;
        }
        String url = fileDownloadObject.getDownloadUrl();
        String fid = fileDownloadObject.getFileId();
        if (TextUtils.isEmpty(fid)) {
            fid = getFileNameFromUrl(url);
        }
        Logger2.logJoined("CubeDownloadTask", "fid:", fid);
        //获取fileName
        if (TextUtils.isEmpty(fileDownloadObject.getFileName())) {
            String fileName = getFileNameFromUrl(url);
            if (TextUtils.isEmpty(fileName)) {
                fileName = fid;
            }
            fileDownloadObject.setFileName(fileName);
        }
        String filePath = new File(fileDownloadObject.getSaveDir(), fileDownloadObject.getFileName()).getAbsolutePath();
        String userUuid = CubeModel.getCubeUuid(applicationContext);
        // Example: fid "a.zip" and legacy id "7" give qypid "a.zip_7".
        String qypid = fid + "_" + PlatformConfig.provideLegacyId(QyContext.getAppContext());
        Logger2.log("CubeDownloadTask", "创建非QSV离线任务");
        Logger2.d("CubeDownloadTask", "\nfid = ", fid, "\nfilePath = ", filePath,
                "\nuserUuid = ", userUuid, "\nqypid = ", qypid);
        //创建原生任务
        HCDNDownloaderTask hcdnDownloaderTask = creator.CreateTaskByUrl(url, String.valueOf(fileDownloadObject.getTotalSize()), filePath, userUuid, qypid, fid);
        if (hcdnDownloaderTask == null) {
            Logger2.log("CubeDownloadTask", "task为空！！");
        } else {
            Logger2.logJoined("CubeDownloadTask", "taskid= ", hcdnDownloaderTask.jtaskptr, " hashcode =", hcdnDownloaderTask.hashCode());
        }
        return hcdnDownloaderTask;
    }

    /**
     * 从url获取文件名
     *
     * @param url 下载地址
     * @return 文件名
     */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int index = url.lastIndexOf('/');
        // index <= 0 covers a URL with no slash or only a leading slash, and a trailing slash
        // leaves no segment, so each of these returns "".
        if (index <= 0 || index == url.length() - 1) {
            return "";
        }
        return url.substring(index + 1);
    }

    /**
     * 设置错误
     *
     * @param errorInfo 信息
     */
    public synchronized static void setCubeErrorInfo(String errorInfo) {
        // Static, so one value is shared by every task and each call overwrites the last error
        // info.
        cubeErrorInfo = errorInfo;
    }

    /**
     * 准备（空实现）
     */
    public final void prepare() {
    }

    @Override
    public boolean onAbort() {
        Logger2.logJoined("CubeDownloadTask", fileName, " -- onAbort>>");
        // False means no worker is running, so there is nothing to abort.
        if (cubeTask == null) {
            return false;
        }
        //中断
        cubeTask.cancelTask();
        cubeTask = null;
        if (downloadFuture != null) {
            downloadFuture.cancel(true);
            downloadFuture = null;
        }
        return true;
    }

    @Override
    public boolean onEndError(String errorCode, boolean isRetryAble) {
        Logger2.logJoined("CubeDownloadTask", fileName, " -- onEndError>>");
        // The code is stored on the download item before the worker reference is dropped, which
        // lets onStart run again.
        getDownloadItem().setErrorCode(errorCode);
        cubeTask = null;
        return true;
    }

    @Override
    public boolean onEndSuccess() {
        Logger2.logJoined("CubeDownloadTask", fileName, " onEndSuccess");
        cubeTask = null;
        return true;
    }

    /**
     * @return false 没有运行中的任务
     * true 已暂停
     */
    @Override
    public boolean onPause() {
        Logger2.logJoined("CubeDownloadTask", fileName, " -- onPause>>");
        if (cubeTask == null) {
            return false;
        }
        //暂停
        try {
            // Pausing does the same as aborting. A SecurityException is only printed, and the
            // method still returns true.
            cubeTask.cancel();
            cubeTask = null;
            if (downloadFuture != null) {
                downloadFuture.cancel(true);
                downloadFuture = null;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onStart() {
        Logger2.logJoined("CubeDownloadTask", fileName, " -- onStart>>HCDN version = ", CubeModel.getInitError());
        prepare();
        // A worker that is still running blocks a second start, and the call returns false.
        if (cubeTask != null) {
            return false;
        }
        hcdnTask = null;
        // Each start builds a new native task. The result may be null, and the worker reports that
        // case itself.
        hcdnTask = CubeDownloadTask.createHcdnTask(context, getDownloadItem());
        //获取当前网络状态
        NetInfo networkInfo = NetworkUtils.getNetworkStatus(context);
        //判断是wifi or 4G
        if (networkInfo == NetInfo.WIFI) {
            //wifi网络
            setNetModel(1);
        } else if (networkInfo != NetInfo.OFF) {
            setNetModel(2);
        }
        //监听，交给worker
        cubeTask = new CubeDownloadWorker(context, this, callback);
        // Registering before submit makes sure native callbacks reach this worker's flags before
        // it begins running.
        cubeTask.setHcdnTask(hcdnTask);
        // The Future is kept so onPause and onAbort can interrupt the running worker.
        downloadFuture = DownloadThreadPool.executor.submit(cubeTask);
        return true;
    }

    /**
     * 根据不同网络模式初始化
     *
     * @param netModel 网络模式，1 wifi，2 移动网络
     */
    public void setNetModel(int netModel) {
        // "-1" is the tf-status sent for WiFi. It is also sent for mobile whenever no other status
        // is found.
        String tfStatus = "-1";
        switch (netModel) {
            case 1: //wifi
                // With a null hcdnTask the native parameters are skipped, but the global tf-status
                // cube parameter is still set.
                if (hcdnTask != null) {
                    hcdnTask.SetParam("cdn_param", CubeModel.buildDispatchParam(""));
                    hcdnTask.SetParam("wifi_name", CubeModel.getNetworkType(context));
                }
                CubeModel.setCubeParam("tf-status", tfStatus);
                break;
            case 2: // 4g
                //清除wifi
                if (hcdnTask != null) {
                    // On a mobile network the WiFi name is cleared, so the native task does not
                    // keep a stale network name.
                    hcdnTask.SetParam("wifi_name", "");
                }
                CubeModel.getCubeExtraInfo();
                //设置cdn参数
                if (hcdnTask != null) {
                    hcdnTask.SetParam("cdn_param", CubeModel.buildDispatchParam(""));
                }
                String dhStatus = "";
                if (TextUtils.isEmpty(dhStatus)) {
                    Logger2.e("CubeDownloadTask", "DownloadTrafficHelperInDownloader.getTfStatus is empty");
                } else {
                    tfStatus = dhStatus;
                }
                CubeModel.setCubeParam("tf-status", tfStatus);
                break;
        }
        Logger2.logJoined("CubeDownloadTask", "setNetModel>>net_type = ", netModel, "; tf-status:", tfStatus);
    }

    /**
     * 构造器
     *
     * @param context      上下文
     * @param downloadItem 下载对象
     * @param state        下载状态
     * @param callback     下载状态回调
     */
    public CubeDownloadTask(Context context, FileDownloadObject downloadItem, int state, DownloadCallback callback) {
        super(downloadItem, state);
        this.context = context;
        this.callback = callback;
        // The file name is read at construction time, so a name filled in later by createHcdnTask
        // does not reach this field.
        this.fileName = downloadItem.getFileName();
    }

    /**
     * 获取filename
     *
     * @param task 下载任务
     * @return 文件名
     */
    public static String getTaskFileName(CubeDownloadTask task) {
        return task.fileName;
    }

    /**
     * cube下载执行者
     */
    public static class CubeDownloadWorker extends AbstractDownloadWorker<FileDownloadObject> implements IHCDNDownloaderTaskCallBack {

        /**
         * 上下文
         */
        public Context context;
        /**
         * 下载结果监听器
         */
        public DownloadCallback callback;
        /**
         * 是否完成
         */
        public volatile boolean downloadComplete;
        /**
         * 是否失败
         */
        public volatile boolean downloadError;
        /**
         * 错误码
         */
        public String errorCode;
        /**
         * 文件名
         */
        public String fileName;
        /**
         * cube任务
         */
        public HCDNDownloaderTask hcdnTask;
        /**
         * 任务执行结果回调接口
         */
        public AbstractDownloadTask<FileDownloadObject> listener;
        /**
         * 下载位置
         */
        public File downloadDir;
        /**
         * 保存的文件
         */
        public File qsvFile;

        /**
         * 构造器
         *
         * @param context  上下文
         * @param task     下载
         * @param callback 回调接口
         */
        public CubeDownloadWorker(Context context, CubeDownloadTask task, DownloadCallback callback) {
            // The listener must be assigned before qsvFile and downloadDir are built, because
            // getDownloadObject reads through it.
            this.context = context;
            listener = task;
            this.callback = callback;
            qsvFile = new File(getDownloadObject().getSaveDir(), getDownloadObject().getFileName());
            downloadComplete = false;
            downloadError = false;
            this.fileName = CubeDownloadTask.getTaskFileName(task);
            // downloadDir comes from the download path, not the save dir. It is the folder deleted
            // on a clean start and the target for unzip.
            downloadDir = new File(getDownloadObject().getDownloadPath());
        }

        /**
         * 取消任务
         */
        public void cancelTask() {
            //中断就是暂停
            cancel();
        }

        /**
         * 获取监听间隔
         *
         * @param elapsedTime 运行时间
         * @return 监听间隔
         */
        @Override
        public long getInterval(long elapsedTime) {
            // Returns a fixed interval of 1000 whatever the elapsed time.
            return 1000;
        }

        /**
         * 获取下载对象
         *
         * @return 下载对象
         */
        @Override
        public FileDownloadObject getDownloadObject() {
            return listener.getDownloadItem();
        }

        /**
         * 设置hcdn任务
         *
         * @param hcdnTask 任务
         */
        public void setHcdnTask(HCDNDownloaderTask hcdnTask) {
            this.hcdnTask = hcdnTask;
            // A null task is not registered, and startTask fails it with an error code.
            if (this.hcdnTask != null) {
                //注册回调接口，上报
                this.hcdnTask.RegisterTaskCallback(this);
            }
        }

        /**
         * 下载完成 执行cube回调
         *
         * @param task 任务
         */
        @Override
        public void OnComplete(HCDNDownloaderTask task) {
            Logger2.logJoined("CubeDownloadTask", fileName, " cube callback onComplete");
            // Only a flag is set here; handleResult does the reporting on the worker's polling
            // pass.
            downloadComplete = true;
        }

        /**
         * 下载错误 执行cube回调
         *
         * @param task      任务
         * @param errorCode 错误码
         */
        @Override
        public void OnError(HCDNDownloaderTask task, int errorCode) {
            Logger2.log("CubeDownloadTask", fileName + " cube callback OnError() >>> ,error:" + errorCode);
            // An error of -1 that arrives after completion is ignored, so a finished download is
            // not turned into a failure.
            if (downloadComplete && errorCode == -1) {
                Logger2.log("CubeDownloadTask", "onComplete&&OnError==-1");
                downloadError = false;
                return;
            } else if (errorCode == -9202) {
                Logger2.log("CubeDownloadTask", "check qsv error 9202");
                getDownloadObject().setErrorCode("9202");
                listener.notifyProgress(-1L);
                return;
            }
            // Example: error -8528, CubeErrorMsg "E1" and ErrorShowMsg "busy" give errorCode
            // "E1__busy". With both params empty the code stays "-8528".
            this.errorCode = String.valueOf(errorCode);
            if (this.errorCode.equals("-8528")) {
                Logger2.log("CubeDownloadTask", "catch cube error -528,send broadcast to my main");
            }
            String vpsErrorCode = "";
            String errorShowMsg = "";
            if (hcdnTask != null) {
                try {
                    //获取cube参数可能抛出异常，需要捕获
                    vpsErrorCode = hcdnTask.GetParam("CubeErrorMsg");
                    errorShowMsg = hcdnTask.GetParam("ErrorShowMsg");
                } catch (UnsatisfiedLinkError | NullPointerException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            if (!TextUtils.isEmpty(vpsErrorCode)) {
                this.errorCode = vpsErrorCode;
                Logger2.logJoined("CubeDownloadTask", "vpsErrorCode:", vpsErrorCode);
            }
            if (!TextUtils.isEmpty(errorShowMsg)) {
                this.errorCode += "__" + errorShowMsg;
                Logger2.logJoined("CubeDownloadTask", "errorShowMsg:", errorShowMsg);
            }
            Logger2.logJoined("CubeDownloadTask", "errorCode:", this.errorCode);
            // This flag is set last, after errorCode is final, so handleResult reads the finished
            // code.
            downloadError = true;
        }

        /**
         * 下载中间结果 执行cube回调
         *
         * @param task           任務
         * @param totalSize      下載總大小
         * @param completeSize   当前下载大小
         */
        @Override
        public void OnProcess(HCDNDownloaderTask task, long totalSize, long completeSize) {
            Logger2.logJoined("CubeDownloadTask", fileName, " >>>cube callback OnProcess() >>> completeSize = ",
                    StringCodec.formatSize(completeSize) + " totalSize = ", StringCodec.formatSize(totalSize));
        }

        /**
         * 任务启动成功 执行cube回调
         *
         * @param task 任务
         */
        @Override
        public void OnStartTaskSuccess(HCDNDownloaderTask task) {
            Logger2.logJoined("CubeDownloadTask", fileName, " >>>cube callback OnStartTaskSuccess()");
        }

        /**
         * 停止并销毁cube任务
         */
        public final void stopTask() {
            // The null guard makes repeated calls do nothing. onCancelled, onPostExecute and
            // onTaskFailed can each reach this method.
            if (hcdnTask != null) {
                // The task is stopped before it is destroyed, and the reference is cleared so it
                // is never used after destruction.
                hcdnTask.Stop(0);
                HCDNDownloaderCreator creator = HcdnCreatorHolder.getInstance(context).getCreator();
                if (creator != null) {
                    creator.DestroryTask(hcdnTask);
                }
                hcdnTask = null;
            }
        }

        @Override
        public void onCancelled(FileDownloadObject msg) {
            Logger2.logJoined("CubeDownloadTask", fileName, " onCancelled");
            stopTask();
        }

        @Override
        public void onPostExecute(FileDownloadObject obj) {
            Logger2.logJoined("CubeDownloadTask", fileName, " onPostExecute");
            stopTask();
        }

        /**
         * 开始任务
         *
         * @param obj 下载对象
         * @return 是否启动成功
         */
        @Override
        public boolean startTask(FileDownloadObject obj) {
            // No creator gives 8007, and a creator that failed to build a task gives 8004.
            // Returning false sends the worker to onTaskFailed.
            if (hcdnTask == null) {
                Logger2.logJoined("CubeDownloadTask", fileName, " --任务创建失败");
                if (HcdnCreatorHolder.getInstance(context).getCreator() == null) {
                    errorCode = "8007";
                } else {
                    errorCode = "8004";
                }
                return false;
            }
            Logger2.logJoined("CubeDownloadTask", "file save dir:", obj.getSaveDir());
            File saveDirFolder = new File(obj.getSaveDir());
            if (!saveDirFolder.exists()) {
                try {
                    // A SecurityException is caught and logged, and the save dir is checked again
                    // just below.
                    StorageUtils.prepareStorage(context, null);
                    Logger2.logJoined("CubeDownloadTask", saveDirFolder.getAbsolutePath(), ",文件夹不存在，创建文件夹！result:", Boolean.FALSE);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    Logger2.logJoined("CubeDownloadTask", saveDirFolder.getAbsolutePath(), "创建失败,原因 = ", e.getMessage());
                }
            }
            //输出文件夹信息
            boolean saveDirExist = saveDirFolder.exists();
            boolean saveDirCanWrite = saveDirFolder.canWrite();
            Logger2.logJoined("CubeDownloadTask", saveDirFolder.getAbsolutePath()
                    , " 文件夹exist:", saveDirExist, "  canWrite:", saveDirCanWrite);
            //存在文件夹但是不可写-》清除
            if (saveDirExist && !saveDirCanWrite) {
                // File.delete removes only an empty directory, so an unwritable folder that still
                // holds files stays in place.
                boolean suss = saveDirFolder.delete();
                Logger2.logJoined("CubeDownloadTask", saveDirFolder.getAbsolutePath(), "文件夹存在但不可写，删除文件夹，由底层库创建。删除结果:", suss);
            }
            //输出文件信息
            try {
                // This local shadows the qsvFile field and is used only for logging.
                File qsvFile = new File(obj.getSaveDir(), obj.getFileName());
                boolean qsvExist = qsvFile.exists();
                boolean qsvCanWrite = qsvFile.canWrite();
                Logger2.logJoined("CubeDownloadTask", qsvFile.getAbsolutePath(), ",文件Exist:", qsvExist, ",CanWrite:", qsvCanWrite);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (getDownloadObject().needsCleanStart()) {
                // File.delete does not recurse, so this succeeds only when downloadDir is empty or
                // a plain file.
                boolean result = downloadDir.delete();
                Logger2.log("CubeDownloadTask", fileName + " delete success:" + result);
            }
            //设置hcdn数据
            setTaskParams();
            //设置流量直通参数
            setDirectTraffic();
            //设置ua
            setUserAgent();
            //开始
            boolean isStart = hcdnTask.Start();
            Logger2.logJoined("CubeDownloadTask", fileName, " >>> start result = ", isStart);
            Logger2.logJoined("CubeDownloadTask", fileName, " >>> startFinish");
            //当开始失败，设置错误状态为8005
            if (!isStart) {
                // A failed Start records 8005 for onTaskFailed to report.
                errorCode = "8005";
            }
            return isStart;
        }

        /**
         * 任务失败
         *
         * @param obj 下载对象
         */
        @Override
        public void onTaskFailed(FileDownloadObject obj) {
            //读取cube的错误信息
            HCDNDownloaderCreator creator = HcdnCreatorHolder.getInstance(context).getCreator();
            if (creator != null) {
                String cubeError = creator.GetParam("cube_errorinfo");
                if (!TextUtils.isEmpty(cubeError)) {
                    // Creator-level error info that contains "8813" replaces the code with 8006.
                    // Otherwise the code set by startTask is kept.
                    if (cubeError.contains("8813")) {
                        Logger2.logJoined("CubeDownloadTask", fileName, ">>cube捕获权限不足");
                        errorCode = "8006";
                    }
                    setCubeErrorInfo(cubeError);
                }
            }
            // The failure is reported as retryable, and the native task is then stopped and
            // destroyed.
            listener.notifyError(errorCode, true);
            stopTask();
        }

        /**
         * worker调用，主要控制中间下载状态的回调,比如一秒更新一次
         *
         * @param obj 结果集
         * @return 是否已结束（失败或成功）
         */
        @Override
        public boolean handleResult(FileDownloadObject obj) {
            try {
                // A failure while reading progress is only printed, so the state flags below are
                // still checked on this pass.
                updateProgress(obj);
            } catch (SecurityException | NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
            // The error flag is checked first, so error wins when both flags are set.
            if (downloadError) {
                Logger2.logJoined("CubeDownloadTask", fileName, "download error，", ",errorCode:", errorCode);
                listener.notifyError(errorCode, true);
            } else if (downloadComplete) {
                Logger2.logJoined("CubeDownloadTask", fileName, " download success");
                // The unzip result is only logged; success is reported either way.
                boolean unzipResult = DownloadUtils.unzip(getDownloadObject(), downloadDir);
                if (!unzipResult) {
                    //解压失败
                    CdnLogger.log("CubeDownloadTask", fileName, " unzip failed");
                } else {
                    CdnLogger.log("CubeDownloadTask", fileName, " unzip success");
                }
                listener.notifySuccess();
            }
            // True tells the worker the download has ended, with either failure or success.
            return downloadError || downloadComplete;
        }

        /**
         * 更新下载进度
         *
         * @param obj 下载对象
         */
        public void updateProgress(FileDownloadObject obj) {
            long fileSize = hcdnTask.GetFileSize();
            // A native size of 0 is treated as unknown and does not overwrite the stored size.
            if (fileSize != 0 && fileSize != obj.getTotalSize()) {
                obj.setFileSize(fileSize);
            }
            long completeSize = hcdnTask.GetDownloadSize();
            //大于文件大小，保存当前值
            if (completeSize > obj.getTotalSize()) {
                obj.setCompleteSize(completeSize);
            } else if (completeSize > 0) {
                obj.setCompleteSize(completeSize);
            }
            // The native speed is multiplied by 1024, so a reading of 50 is stored as 51200.
            obj.setSpeed(hcdnTask.GetSpeed(1) * 1024);
            Logger2.logJoined("CubeDownloadTask", fileName, " >>>downloading，进度:"
                    , CubeModel.percentOf(completeSize, fileSize), "%，速度:",
                    StringCodec.formatSize(obj.getSpeed()) + "/s");
            //通知下载进度
            listener.notifyProgress(obj.getCompleteSize());
            //qsv文件存在
            if (qsvFile.exists() && obj.getCompleteSize() >= obj.getTotalSize() && obj.getTotalSize() != 0) {
                Logger2.logJoined("CubeDownloadTask", fileName, " check qsv exist");
                downloadComplete = true;
            }
        }

        /**
         * 设置业务方与下载优先级参数
         */
        public final void setTaskParams() {
            if (hcdnTask != null) {
                StringBuilder bussinessSidebuffer = new StringBuilder();
                // Example: business type 3 gives "downloader_3".
                bussinessSidebuffer.append("downloader_");
                bussinessSidebuffer.append(getDownloadObject().getBusinessType());
                Logger2.logJoined("CubeDownloadTask", "SetParam: bussiness_side:  ", bussinessSidebuffer.toString());
                hcdnTask.SetParam("bussiness_side", bussinessSidebuffer.toString());
                String jPriority;
                int priority = getDownloadObject().getPriority();
                // Priority 0 maps to "low" and 10 to "high"; any other value maps to "normal".
                if (priority != 0) {
                    if (priority != 10) {
                        jPriority = "normal";
                    } else {
                        jPriority = "high";
                    }
                } else {
                    jPriority = "low";
                }
                hcdnTask.SetParam("download_priority", jPriority);
            }
        }

        /**
         * 设置流量直通参数
         */
        public final void setDirectTraffic() {
            // Direct-traffic info is sent only on a mobile network and only when it is non-empty.
            if (hcdnTask != null && NetworkUtils.isMobileNetwork(context)) {
                String direct_traffic = CubeModel.getCubeExtraInfo();
                if (!TextUtils.isEmpty(direct_traffic)) {
                    Logger2.logJoined("CubeDownloadTask", "SetParam: direct_traffic: ", direct_traffic);
                    hcdnTask.SetParam("direct_traffic", direct_traffic);
                }
            }
        }

        /**
         * 设置user agent
         */
        public final void setUserAgent() {
            if (hcdnTask != null) {
                String user_agent = getDownloadObject().getUserAgent();
                if (!TextUtils.isEmpty(user_agent)) {
                    Logger2.logJoined("CubeDownloadTask", "SetParam: user_agent: ", user_agent);
                    hcdnTask.SetParam("user_agent", user_agent);
                }
            }
        }
    }
}
