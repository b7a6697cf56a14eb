/*
 * Runs one file download for the task framework. The outer task's lifecycle hooks create, cancel
 * or clear a single worker, and the inner worker does the actual transfer on the download thread
 * pool. The worker first prepares files: it applies force-download deletion, picks a network
 * engine, resumes from a ".cdf" temp file, or short-circuits when the finished file already
 * exists. It then loops on the engine, dispatching each result code to verify, retry or fail. Two
 * worker flags, success and error, end the loop, and onPostExecute reports the outcome back to the
 * task.
 */
package cdn.download;

import android.content.Context;
import android.text.TextUtils;

import app.callback8.Callback2;
import app.log3.Logger2;
import download2.LogTagHolder;
import download4.DownloadDiagnostics;
import download4.OnlineSwitch;
import cdnurl.CdnUrlProvider;
import util.CdnLogger;
import downloadutil.DownloadUtils;

import com.velreren.baselib.utils.StringCodec;

import java.io.File;
import java.util.Random;

import org.velreren.video.module.download.exbean.FileDownloadObject;

import threadpool.DownloadThreadPool;
import download.core.AbstractDownloadTask;
import downloadworker.AbstractDownloadWorker;
import downloadlistener.DownloadCallback;

public class CdnDownloadTask extends AbstractDownloadTask<FileDownloadObject> {

    public Context context;
    public DownloadCallback callback;
    /**
     * Holds the only live worker. Non-null means a download is running, so onStart refuses to
     * start another. The field is volatile so a write from one thread is seen by the others.
     */
    public volatile CdnFileDownloader downloadFileTask;

    public CdnDownloadTask(Context context, FileDownloadObject object, DownloadCallback callback) {
        super(object);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public boolean onStart() {
        Logger2.log("CdnDownloadFileTask", describeFile(getDownloadObject()), " onStart");
        long startTime = System.currentTimeMillis();
        // Returning false keeps a second start from launching a parallel download of the same
        // object.
        if (downloadFileTask != null) {
            return false;
        }
        downloadFileTask = new CdnFileDownloader(context, this, callback);
        // All three branches submit to the same DownloadThreadPool.execute; only the log text
        // differs. The exclusive flag is checked before the serial flag.
        if (getDownloadObject().isExclusive()) {
            Logger2.log("CdnDownloadFileTask", describeFile(getDownloadObject()), " is running on ExclusiveDownloader thread group");
            DownloadThreadPool.execute(downloadFileTask);
        } else if (getDownloadObject().isSerial()) {
            Logger2.log("CdnDownloadFileTask", describeFile(getDownloadObject()), " is running on SerialDownloader thread group");
            DownloadThreadPool.execute(downloadFileTask);
        } else {
            Logger2.log("CdnDownloadFileTask", describeFile(getDownloadObject()), " is running on UniversalDownloader thread group");
            DownloadThreadPool.execute(downloadFileTask);
        }
        Logger2.log("CdnDownloadFileTask", describeFile(getDownloadObject()), " onStart excute ", formatElapsed(startTime));
        return true;
    }

    @Override
    public boolean onPause() {
        Logger2.log("CdnDownloadFileTask", describeFile(getDownloadObject()), " onPause");
        // Pause and abort both cancel the worker and drop the reference, so a later onStart builds
        // a fresh worker with zeroed retry counters.
        releaseTask();
        return true;
    }

    @Override
    public boolean onAbort() {
        Logger2.log("CdnDownloadFileTask", describeFile(getDownloadObject()), " onAbort");
        releaseTask();
        return true;
    }

    @Override
    public boolean onEndSuccess() {
        Logger2.log("CdnDownloadFileTask", describeFile(getDownloadObject()), " onEndSuccess");
        // The worker has already finished, so the reference is only cleared, not cancelled, which
        // allows a later restart.
        downloadFileTask = null;
        return true;
    }

    @Override
    public boolean onEndError(String errorCode, boolean connectInterrupt) {
        Logger2.log("CdnDownloadFileTask", describeFile(getDownloadObject()), " onEndError");
        downloadFileTask = null;
        // Prefixes the code with the config type and "#". For example, a type that prints as T
        // with code "10008" gives "T#10008".
        getDownloadObject().errorCode = getDownloadObject().getDownloadConfig().type + "#" + errorCode;
        Logger2.log("CdnDownloadFileTask", describeFile(getDownloadObject()), " errorCode:", getDownloadObject().errorCode, " errorInfo:", getDownloadObject().getErrorMessage());
        return true;
    }
    public final void releaseTask() {
        if (downloadFileTask != null) {
            downloadFileTask.cancel();
            downloadFileTask = null;
        }
    }

    /**
     * Clamps the configured retry count: values above 30 become 30, negatives fall back to def,
     * and 0 to 30 pass through. For example, 50 gives 30, -1 with def 3 gives 3, and 0 gives 0,
     * meaning no retries.
     */
    public final int getMaxRetryTimes(int def) {
        int retry = getDownloadObject().getMaxRetryTimes();
        CdnLogger.log("CdnDownloadFileTask", describeFile(getDownloadObject()), "config max retry times:", retry);
        if (retry > 30) {
            return 30;
        }
        if (retry < 0) {
            return def;
        }
        return retry;
    }

    public String describeFile(FileDownloadObject fileDownloadObject) {
        // Returns an empty string for null so the many log calls never dereference a missing
        // object.
        if (fileDownloadObject == null) return "";
        return DownloadUtils.formatFileName(fileDownloadObject.getFileName());
    }

    public String formatElapsed(long startTime) {
        return DownloadUtils.formatElapsed(startTime);
    }

    /**
     * 先下载到临时文件（xx.cdf），下载完成之后进行校验，校验通过则重命名为完整文件，并尝试解压。
     */
    public class CdnFileDownloader extends AbstractDownloadWorker<FileDownloadObject> {

        public Context context;
        public AbstractDownloadTask<FileDownloadObject> task;
        /**
         * The download is written to the download path plus ".cdf" and renamed to completeFile
         * only after verification.
         */
        public File tempFile = null; // 临时文件
        public File completeFile = null; //完整的文件
        public Random random = null;
        public long startTime = 0L;
        public DownloadCallback callback;
        /**
         * Stays true until the first progress callback, so the first-callback log line appears
         * once per worker.
         */
        public boolean firstCallback = true;//首次回调ui
        /**
         * Shared by retryVerify and retryVerifyFileSize, so checksum and size failures count
         * against one limit.
         */
        public int verifyRetryTimes = 0;//校验失败重试次数
        /**
         * Shared by retryNetwork and handleSslError; both network and SSL retries raise it.
         */
        public int networkRetryTimes = 0;//网络重试次数
        public int unzipRetryTimes = 0;//解压重试次数
        /**
         * Replaced in onPreExecute when the network-library switch is 1 or 2; any other value
         * keeps the instance built in the constructor.
         */
        public LogTagHolder<FileDownloadObject> downloadEngine;/*下载引擎*/

        /**
         * Setting either flag ends the loop in onRepeatExecute, and onPostExecute reads
         * downloadSuccess to choose the report.
         */
        public boolean downloadSuccess, downloadError;/*下载成功或者失败*/

        public CdnFileDownloader(Context context, AbstractDownloadTask<FileDownloadObject> task, DownloadCallback callback) {
            super();
            this.context = context;
            this.task = task;
            this.callback = callback;
            random = new Random();
            // Baseline for the elapsed-time logs in each phase and for the first-callback log.
            startTime = System.currentTimeMillis();
            // currentObject() reads task.getDownloadObject(), so these lines must stay after task
            // is assigned above.
            tempFile = new File(currentObject().getDownloadPath() + ".cdf");
            completeFile = new File(currentObject().getDownloadPath());
            downloadEngine = new LogTagHolder<>(this.context);
        }

        @Override
        public boolean onPreExecute(FileDownloadObject object) {
            CdnLogger.log("CdnDownloadFileTask", describeFile(object), " onPreExecute ", DownloadUtils.formatElapsed(startTime));
            //强制下载，删除本地文件
            if (object.isForceDownload()) {
                // Only one file is deleted. When the complete file exists, an existing temp file
                // is left in place and not deleted.
                if (completeFile.exists()) {
                    boolean deleted = completeFile.delete();
                    CdnLogger.log("CdnDownloadFileTask", describeFile(object), "force download delete complete file:", deleted);
                } else if (tempFile.exists()) {
                    boolean deleted = tempFile.delete();
                    CdnLogger.log("CdnDownloadFileTask", describeFile(object), "force download delete temp file:", deleted);
                }
            }
            //网络库判断
            int network = OnlineSwitch.getDownloadNetworkLib();
            CdnLogger.log("CdnDownloadFileTask", describeFile(object), " downloadNetworkLib:", network);

            if (network == 1) {
                downloadEngine = new LogTagHolder<>(context, 1);
            } else if(network == 2){
                downloadEngine = new LogTagHolder<>(context, 2);
                // Switch value 2 also sets download mode 33 on the object, besides choosing the
                // engine.
                object.setDownloadMode(33);
            }

            // On failure prepareFiles has already set errorCode and error info, and returning
            // false stops the worker before any download.
            if (!prepareFiles(object, completeFile, tempFile)) {
                CdnLogger.log("CdnDownloadFileTask", describeFile(object), " file create failed");
                return false;
            }

            return true;
        }


        @Override
        public boolean onRepeatExecute(FileDownloadObject object) {
            CdnLogger.log("CdnDownloadFileTask", describeFile(object), " onRepeatExecute ", DownloadUtils.formatElapsed(startTime));
            // Restamped each time onRepeatExecute runs, so the start time reflects the latest
            // attempt.
            object.setDownloadStartTime(System.currentTimeMillis());
            // Each pass asks the engine for one download attempt. The switch then either sets a
            // flag to stop or leaves both flags clear, so the loop tries again.
            while (isRunning()) {
                int downloadResult = downloadEngine.download(object, object.getRequestConfig(), new Callback2<FileDownloadObject>() {
                    @Override
                    public void onResult(FileDownloadObject object) {
                        // When size verification is required but the size is still -1, the
                        // server's content-length is adopted as the file size.
                        if (object.needVerifySize() && object.getFileSzie() == -1) {
                            CdnLogger.log("CdnDownloadFileTask", describeFile(object), "fix file size is -1 with server content-length by caller");
                            object.setFileSize(object.getContentLength());
                        }
                        CdnLogger.log("CdnDownloadFileTask", describeFile(object), " progrss:", object.getProgress(), "% speed：", StringCodec.formatBytes(object.speed), "/s");
                        // Progress is pushed to the task with -1 on every engine callback.
                        getTask(CdnFileDownloader.this).notifyProgress(-1);
                        if (isFirstCallback(CdnFileDownloader.this)) {
                            setFirstCallback(CdnFileDownloader.this,false);
                            CdnLogger.log("CdnDownloadFileTask", describeFile(object), " first callback to ui", formatElapsed(getStartTime(CdnFileDownloader.this)));
                        }

                    }
                });
                CdnLogger.log("CdnDownloadFileTask", describeFile(object), "downloadFile result = ", downloadResult);
                // If the worker was cancelled during the attempt, the result is not acted on.
                if (!isRunning()) {
                    break;
                }
                // 1000 goes to verification, 1001 fails, 1002 and 1003 retry the network, and 1004
                // handles SSL. Any other code leaves the state unchanged and loops again straight
                // away.
                switch (downloadResult) {
                    case 1000:
                        verifyDownloadedFile();
                        break;
                    case 1001:
                        markError();
                        break;
                    case 1002:
                    case 1003:
                        // Uses the configured retry count, or 3 when the configuration is
                        // negative.
                        retryNetwork(getMaxRetryTimes(3));
                        break;
                    case 1004:
                        handleSslError();
                        break;
                    default:
                        break;
                }
                if (downloadSuccess || downloadError) {
                    CdnLogger.log("CdnDownloadFileTask", describeFile(object), ">>success = ", downloadSuccess, ">>error = ", downloadError);
                    CdnLogger.log("CdnDownloadFileTask", describeFile(object), ">>before download = " + object.getId());
                    CdnLogger.log("CdnDownloadFileTask", describeFile(object), ">>after download = " + object.getDownloadUrl());
                    break;
                }
            }
            // Returns true whether the loop ended by success, error or cancellation; the outcome
            // is carried in the flags.
            return true;
        }


        @Override
        public void onCancel(FileDownloadObject downloadObject) {
            // If success is already set when cancellation is handled, for example after
            // prepareFiles finds a complete file, success is still reported.
            if (downloadSuccess) {
                task.notifySuccess();
            }
        }

        /**
         * 下载停止，失败或者成功
         */
        @Override
        public void onPostExecute(FileDownloadObject object) {
            CdnLogger.log("CdnDownloadFileTask", describeFile(object), " onPostExecute ", DownloadUtils.formatElapsed(startTime));

            // Both branches record diagnostics and set status 1. Only the failure branch deletes
            // the partial file and passes currentObject().errorCode to notifyError.
            if (downloadSuccess) {
                CdnLogger.log("CdnDownloadFileTask", describeFile(object), " download success,filesize:", object.fileSize, " path:", object.getDownloadPath());
                DownloadDiagnostics.recordDownload(object);
                CdnDownloadTask.this.setStatus(1);
                task.notifySuccess();
            } else {
                CdnLogger.log("CdnDownloadFileTask", describeFile(object), " download failed ", " path:", object.getDownloadPath());
                DownloadDiagnostics.recordDownload(object);
                deleteDownloadingFile(object);
                CdnDownloadTask.this.setStatus(1);
                task.notifyError(currentObject().errorCode, false);
            }

        }

        /**
         * 下载失败时删除下载中的文件
         */
        public final void deleteDownloadingFile(FileDownloadObject object) {
            // Deletes nothing unless the object asks for deletion on failure. It removes the
            // object's downloading path, not tempFile.
            if (object == null || !object.shouldDeleteOnFailure()) {
                return;
            }
            String downloadingPath = object.getDownloadingPath();
            File file = new File(downloadingPath);
            boolean deleted = file.delete();
            Logger2.logMessage("CdnDownloadFileTask", downloadingPath + " delete:" + deleted);
        }

        /**
         * 取消下载并停止下载引擎
         */
        @Override
        public void cancel() {
            // Cancels the worker first, then stops the engine's in-flight transfer.
            super.cancel();
            cancelEngine();
        }

        public final void cancelEngine() {
            if (downloadEngine != null) {
                downloadEngine.cancel(false);
            }
        }

//==================================================文件处理===================================================================

        public final boolean prepareFiles(FileDownloadObject object, File completeFile, File tempFile) {
            // Has three outcomes. If no complete file exists and a temp file does, the download
            // resumes. If neither exists, directories and the temp file are created, failing with
            // "10004" or "10003". If the complete file exists, it is verified or kept, or it is
            // deleted for a fresh download.
            if (!completeFile.exists()) {
                //如果存在已经下载了的文件, 则进行续传
                if (tempFile.exists()) {
                    // Records the temp file's length as bytes already fetched. For example, a
                    // 4096-byte temp file sets downloadedBytes to 4096.
                    object.downloadedBytes = tempFile.length();
                    CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>file exist:", object.downloadedBytes);
                } else {//如果文件不存在,则需要进行新建, 首先需要创建文件目录
                    //如果文件所在目录不存在, 创建目录
                    File parent = tempFile.getParentFile();
                    if (parent != null && !parent.exists()) {
                        boolean success = false;
                        try {
                            // These calls are made only for their side effect, since Android
                            // creates the app's directory on them; the returned files are ignored.
                            if (parent.getAbsolutePath().contains("Android/data")) {
                                context.getExternalFilesDir(null);
                            } else {
                                context.getFilesDir();
                            }
                            // A RuntimeException here is treated like a false result and ends with
                            // error code "10004".
                            success = DownloadUtils.createDir(parent.getAbsolutePath());
                        } catch (RuntimeException e) {
                            success = false;
                            object.setErrorInfo(e.getMessage() + "#" + parent.getAbsolutePath());
                        }

                        if (!success) {
                            CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ",create parent dir failed");
                            object.errorCode = "10004";
                            object.setErrorInfo(parent.getAbsolutePath());
                            return false;
                        }
                    }
                    boolean success = false;
                    try {
                        success = DownloadUtils.createFile(tempFile.getAbsolutePath());
                    } catch (Exception e) {
                        object.setErrorInfo(e.getMessage() + "#" + ((parent != null) ? parent.getAbsolutePath() : ""));
                        success = false;
                    }

                    if (!success) {
                        CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ",create file dir failed");
                        object.errorCode = "10003";
                        object.setErrorInfo(tempFile.getAbsolutePath());
                        return false;
                    }
                }
            } else {//文件已经存在，则已经下载完毕
                CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>file exist,download complete before start task");
                if (downloadEngine != null) {
                    downloadEngine.notifyFileExists(describeFile(currentObject()) + " exist,download success");
                }
                // When verification is required, any result other than 1 deletes the complete file
                // and returns true. The loop then downloads the file again.
                if (object.getDownloadConfig().needVerify) {
                    CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>needVerify = ", object.getDownloadConfig().needVerify);
                    int verify = DownloadUtils.verifyFile(object, completeFile, tempFile);
                    if (verify != 1) {//校验失败
                        CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>verify failed ,delete file = ", completeFile.getAbsolutePath());//校验失败应该删除文件
                        boolean deleteSuccess = completeFile.delete();
                        CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>delete:", deleteSuccess);
                        return true;
                    }
                    CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>verify success");
                } else {//不需要做校验
                    CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>no need to verify file");
                    // Without verification, the existing file is reused unless the object asks for
                    // it to be deleted and fetched again.
                    if (currentObject().shouldDeleteExisting()) {
                        boolean deleteSuccess = completeFile.delete();
                        CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>delete:", deleteSuccess);
                        return true;
                    }
                }
                // Marks success and cancels at once, so the repeat loop does not download. The 500
                // ms sleep restores the interrupt flag if it is interrupted.
                downloadSuccess = true;
                cancel();// 手动调用cancel
                // 休眠500毫秒
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return true;
        }

//==================================================重试逻辑处理===================================================================

        public final void retryNetwork(int maxRetryTimes) {
            CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), "network retry,max retry times:", maxRetryTimes);
            // A result of -1 means the retries are exhausted. The counter is then reset and the
            // download fails; otherwise the counter rises and the thread sleeps for the returned
            // time.
            int sleepTime = DownloadUtils.getRetrySleepTime(random, networkRetryTimes, maxRetryTimes);
            if (sleepTime == -1) {//finite retry over
                CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), "finite retry over");
                networkRetryTimes = 0;
                downloadError = true;
            } else {
                networkRetryTimes++;
                CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>finite retry networkRetryTimes:", networkRetryTimes, ">>>sleepTime>>>", sleepTime);
                DownloadUtils.retrySleep(isRunning(), sleepTime);
            }
        }


        public final void retryVerify() {
            // With a limit of 3, failures at counts 0, 1 and 2 retry, raising the count to 3. The
            // next failure ends with "10008" and resets the count.
            if (verifyRetryTimes >= getMaxRetryTimes(3)) {
                CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>exceed max verify times,return error");
                verifyRetryTimes = 0;
                currentObject().setErrorInfo(currentObject().getDownloadUrl());
                currentObject().errorCode = "10008";
                downloadError = true;
            } else {
                verifyRetryTimes++;
                CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>verifyRetryTimes = ", verifyRetryTimes);
                // Resets the byte offset and deletes the temp file so the retry starts from byte 0
                // instead of resuming bad data.
                currentObject().downloadedBytes = 0;/*从0开始下载*/
                DownloadUtils.deleteFile(tempFile);/*删除临时文件*/
                // Only the retry that raises the count to 2 switches to the direct URL, and only
                // if the provider returns a non-empty one.
                if (verifyRetryTimes == 2) {//第二次重试时获取cdn直连地址
                    String directUrl = CdnUrlProvider.getInstance().getDirectUrl(context, currentObject().getId());
                    if (!TextUtils.isEmpty(directUrl)) {
                        currentObject().setDownloadUrl(directUrl);
                        currentObject().setUseDirectUrl(true);
                    }
                }

            }
        }

        public final void retryUnzip() {
            // Uses the same limit rule as retryVerify. When exhausted it fails with "10009";
            // otherwise it deletes the complete file and downloads from 0 again.
            if (unzipRetryTimes >= getMaxRetryTimes(3)) {
                Logger2.log("CdnDownloadFileTask", describeFile(currentObject()), ">>exceed max unzip times,return error");
                currentObject().errorCode = "10009";
                currentObject().setErrorInfo(currentObject().getDownloadPath());
                unzipRetryTimes = 0;
                downloadError = true;
            } else {
                unzipRetryTimes++;
                currentObject().downloadedBytes = 0;/*从0开始下载*/
                DownloadUtils.deleteFile(completeFile);/*删除完整文件*/
                Logger2.log("CdnDownloadFileTask", describeFile(currentObject()), ">>unzipRetryTimes = ", unzipRetryTimes);
            }
        }

        public final void retryVerifyFileSize() {
            // Fails with "10018" once the shared verify count reaches the limit. Unlike
            // retryVerify, every retry here tries to switch to the direct URL.
            if (verifyRetryTimes >= getMaxRetryTimes(3)) {
                CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>exceed max content-length verify times,return error");
                verifyRetryTimes = 0;
                currentObject().setErrorInfo(currentObject().getDownloadUrl());
                currentObject().errorCode = "10018";
                downloadError = true;
            } else {
                verifyRetryTimes++;
                CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>verifyRetryTimes = ", verifyRetryTimes);
                currentObject().downloadedBytes = 0;/*从0开始下载*/
                DownloadUtils.deleteFile(tempFile);/*删除临时文件*/
                String directUrl = CdnUrlProvider.getInstance().getDirectUrl(context, currentObject().getId());
                if (!TextUtils.isEmpty(directUrl)) {
                    currentObject().setDownloadUrl(directUrl);
                    currentObject().setUseDirectUrl(true);
                }
            }
        }

//==================================================错误处理===================================================================
        public final boolean renameTempFile() {
            // Success sets downloadSuccess; a failed rename sets error "10011" with the target
            // path and ends the loop.
            boolean flag = DownloadUtils.renameFile(tempFile, completeFile);
            if (flag) {/*如果重命名成功*/
                downloadSuccess = true;
                return true;
            }
            currentObject().errorCode = "10011";
            currentObject().setErrorInfo(completeFile.getAbsolutePath());
            downloadError = true;
            return false;
        }

        /**
         * 标记下载失败
         */
        public final void markError() {
            downloadError = true;
        }

        /**
         * 处理ssl异常
         */
        public final void handleSslError() {
            CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), " handle ssl exception");
            // Fails when the URL is not https or when more than 3 network or SSL retries have
            // already happened. Otherwise it retries the same URL on the next pass with no sleep;
            // from a zero count, that allows four SSL retries.
            if (networkRetryTimes > 3 || !(currentObject().getDownloadUrl().startsWith("https"))) {
                downloadError = true;
            } else {/*使用原HTTPS链接进行重试*/
                networkRetryTimes++;
            }
        }


        /**
         * 验证已下载的文件
         */
        public final void verifyDownloadedFile() {
            //需要校验文件大小
            if (currentObject().needVerifySize()) {
                //verify the file size
                if (currentObject().getContentLength() != currentObject().getCompleteSize()) {
                    // A size mismatch takes the size-retry path and skips checksum verification,
                    // renaming and unzipping for this pass.
                    CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), " verify file size failed," + "server content-length:" + currentObject().getContentLength() + ",but download size:" + currentObject().getCompleteSize());
                    retryVerifyFileSize();
                    return;
                } else {
                    CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), " verify file size success");
                }
            } else {
                CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), " file size not verify");
            }
            // 校验文件，失败则删除本次下载的临时文件并重试
            int verifyResult = DownloadUtils.verifyFile(currentObject(), tempFile, completeFile);
            CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>verifyResult = ", verifyResult);
            // Result 2 retries, and result 1 passes. Any other value also falls through to rename
            // and unzip without a retry.
            if (verifyResult == 2) {//验证失败,则重新下载
                CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>verify failed");
                retryVerify();
                return;
            } else if (verifyResult == 1) {
                CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>verify pass");
            }
            //修改文件为完整文件
            boolean renameResult = renameTempFile();
            if(renameResult){
                CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>rename success");
            }else {
                CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>rename failed");
            }

            // Unzip runs after the rename whatever the rename result was. An unzip failure clears
            // success so the loop continues into an unzip retry.
            if (!DownloadUtils.unzip(currentObject(), completeFile)) {//解压失败则重试
                CdnLogger.log("CdnDownloadFileTask", describeFile(currentObject()), ">>unzip failed");
                downloadSuccess = false;
                retryUnzip();
            }
        }
/*==========================================================================================================*/


        /**
         * 间隔时间1s
         *
         * @return 毫秒
         */
        @Override
        public long getRetryInterval(long interval) {
            // Always 1000 ms; the interval argument is ignored.
            return 1000;
        }

        @Override
        public void onFailed(FileDownloadObject downloadObject) {
            task.notifyError(downloadObject.errorCode, false);
        }

        @Override
        public FileDownloadObject currentObject() {
            // The worker and the task share one object, so URL, error and byte changes made here
            // are visible to the task.
            return task.getDownloadObject();
        }

        public boolean isRunning() {
            return isActive();
        }

        /**
         * Static accessors used by the anonymous progress callback to reach this worker's fields.
         */
        public static AbstractDownloadTask getTask(CdnDownloadTask.CdnFileDownloader cdnFileDownloader) {
            return cdnFileDownloader.task;
        }

        public static boolean isFirstCallback(CdnDownloadTask.CdnFileDownloader cdnFileDownloader) {
            return cdnFileDownloader.firstCallback;
        }

        public static boolean setFirstCallback(CdnDownloadTask.CdnFileDownloader cdnFileDownloader, boolean firstCallback) {
            // Assigns the flag and returns the new value.
            return cdnFileDownloader.firstCallback=firstCallback;
        }


        public static long getStartTime(CdnDownloadTask.CdnFileDownloader cdnFileDownloader) {
            return cdnFileDownloader.startTime;
        }
    }
}
