/*
 * Runs one DownloadTask through DownloadExecutor into its ".cdf" path and acts on the result code
 * it returns. On 1000 it renames the file to the final path, then verifies it, unzips it and, if
 * the config asks for it, decrypts it. A failure in rename, verify or unzip deletes the file and
 * goes round the loop again. On 1002 it waits for an interval from getRetryInterval, and on 1001
 * it deletes the temporary file and marks an error. Each step and the outcome are only logged
 * through BiLogger; nothing is returned.
 */
package file.download;

import android.content.Context;

import app.download.DownloadExecutor;
import app.download.DownloadProgressListener;
import app.support.BiLogger;
import app.support.DeviceInfoUtils;

import java.io.File;
import java.util.Random;

public class FileDownloader {


    public static void downloadFile(Context context, final DownloadTask task) {
        // Only the continue statements below start another pass, and each one first bumps
        // retryTime, so at most six attempts run.
        int maxRetryTime = 6;
        // Passed to getRetryInterval to compute the wait used for result 1002.
        Random random = new Random();
        DownloadExecutor downloadCenter = new DownloadExecutor();
        // The executor writes into the .cdf path, and the final path receives the file only when
        // the rename succeeds.
        File cdfFile = new File(task.getCdfPath());
        File file = new File(task.getFilePath());
        BiLogger.logObject("tv.pps.bi.FileDownloadCenter", task.getFileName() + ">>" + "downloadFile url = " + task.getFileId());
        boolean success = false;
        int retryTime = 0;
        boolean error = false;
        while (retryTime < maxRetryTime) {
            //step1下载
            int result = downloadCenter.download(task, new DownloadProgressListener() {
                @Override
                public void onProgress(DownloadTask task) {
                    BiLogger.logObject("tv.pps.bi.FileDownloadCenter", task.getFileName() + ">>" + "进度:" + task.getProgress() + "%  " + "速度：" + DeviceInfoUtils.formatFileSize(task.speed) + "/s");
                }
            });

            BiLogger.logObject("tv.pps.bi.FileDownloadCenter", task.getFileName() + ">>" + "downloadFile result = " + result);
            switch (result) {
                // 1000 leads into the steps that follow: rename, verify, unzip and optional
                // decrypt.
                case 1000:
                    error = false;
                    //step2 重命名为正式文件
                    boolean renameRst = DeviceInfoUtils.renameFile(cdfFile, file);
                    //step3 检验校验和
                    if (!renameRst) {
                        BiLogger.logObject("tv.pps.bi.FileDownloadCenter", task.getFileName() + ">>" + "rename file fail");
                        retryTime++;
                        BiLogger.logObject("tv.pps.bi.FileDownloadCenter", "retryTime = " + retryTime);
                        // The .cdf file is removed so that the next attempt downloads from
                        // scratch.
                        DeviceInfoUtils.deleteFile(cdfFile);
                        continue;
                    }
                    BiLogger.logObject("tv.pps.bi.FileDownloadCenter", task.getFileName() + ">>" + "rename file success");
                    int checkRst = DeviceInfoUtils.verifyFile(task, cdfFile, file);
                    // Verify results 1 and 0 both count as success. Any other result deletes the
                    // renamed file at the final path and retries.
                    if (1 == checkRst || 0 == checkRst) {
                        BiLogger.logObject("tv.pps.bi.FileDownloadCenter", task.getFileName() + ">>" + "verify file success");
                    } else {
                        BiLogger.logObject("tv.pps.bi.FileDownloadCenter", task.getFileName() + ">>" + "verify file fail");
                        retryTime++;
                        BiLogger.logObject("tv.pps.bi.FileDownloadCenter", "retryTime = " + retryTime);
                        DeviceInfoUtils.deleteFile(file);
                        continue;
                    }
                    //step4 解压
                    if (DeviceInfoUtils.unzipFile(task, file)) {
                        BiLogger.logObject("tv.pps.bi.FileDownloadCenter", task.getFileName() + ">>" + "unzip file success");
                    } else {
                        BiLogger.logObject("tv.pps.bi.FileDownloadCenter", task.getFileName() + ">>" + "unzip file fail");
                        retryTime++;
                        BiLogger.logObject("tv.pps.bi.FileDownloadCenter", "retryTime = " + retryTime);
                        DeviceInfoUtils.deleteFile(file);
                        continue;
                    }
                    //解密
                    if (task.getDownloadConfig().needDecrypt) {
                        // The timestamp comes from the config extras as a Long. A decrypt failure
                        // marks an error and ends the method without another attempt.
                        Long timestamp = (Long) task.getDownloadConfig().extras.get("timestamp");
                        if (DeviceInfoUtils.decryptFile(timestamp, file.getAbsolutePath())) {
                            BiLogger.logObject("tv.pps.bi.FileDownloadCenter", task.getFileName() + ">>" + "decrypt success");
                        } else {
                            BiLogger.logObject("tv.pps.bi.FileDownloadCenter", task.getFileName() + ">>" + "decrypt fail");
                            error = true;
                            break;
                        }
                    }
                    success = true;
                    error = false;
                    break;
                // getRetryInterval returns -1 when it gives up, which marks an error and deletes
                // the .cdf file; otherwise retryTime grows. The sleep call runs in both cases with
                // the returned value.
                case 1002:
                    BiLogger.logObject("tv.pps.bi.FileDownloadCenter", "间隔重试");
                    int sleepTime = DeviceInfoUtils.getRetryInterval(random, retryTime, maxRetryTime);
                    if (-1 == sleepTime) {
                        error = true;
                        BiLogger.logObject("tv.pps.bi.FileDownloadCenter", "有限重试结束");
                        DeviceInfoUtils.deleteFile(cdfFile);
                    } else {
                        retryTime++;
                        error = false;
                    }
                    BiLogger.logObject("tv.pps.bi.FileDownloadCenter", "有限重试>>>" + "retryTime:" + retryTime + ">>>sleepTime>>>" + sleepTime);
                    DeviceInfoUtils.sleep(true, sleepTime);
                    break;
                // Treated as a final error, and the partial .cdf file is removed.
                case 1001:
                    error = true;
                    DeviceInfoUtils.deleteFile(cdfFile);
                    break;
                // Any other code ends with neither success nor error set.
                default:
                    error = false;
                    break;
            }
            // Every path that did not continue leaves the loop here.
            break;
        }
        // Neither flag is set when the attempts ran out, a timed retry was scheduled, or an
        // unlisted code came back; that branch logs the attempt count and the target path.
        if (success || error) {
            BiLogger.logObject("tv.pps.bi.FileDownloadCenter", task.getFileName() + ">>" + "success = " + success + ">>" + "error = " + error);
        } else {
            BiLogger.logObject("tv.pps.bi.FileDownloadCenter", "retryTime = " + (retryTime + 1));
            BiLogger.logObject("tv.pps.bi.FileDownloadCenter", "filepath = " + task.getFilePath());
        }
    }
}
