/*
 * Buffers log lines in a static queue and drains them on an executor into one static log writer.
 * It also manages the resulting "hermes" files: pruning those older than seven days and uploading
 * one day's files over Wi-Fi. init must run first, because it records the unique id and schedules
 * LogDirInitTask, which installs the writer; lines drained before then are polled and lost.
 * Pruning and uploading find files through listLogFiles and hold fileLock, so they never overlap.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuillHelper2 {

    /**
     * Outcome of an upload. It is keyed by the requested date for whole-batch failures or by file
     * path for per-file results, and each constant supplies its own message.
     */
    public enum UploadResult2 {
        // upload success
        success {
            @Override
            public String getDescription() {
                return "Upload successfully.";
            }
        },

        // NOT Wifi
        no_wifi {
            @Override
            public String getDescription() {
                return "Failed for no wifi.";
            }
        },

        // file un-existed
        file_un_existed {
            @Override
            public String getDescription() {
                return "Failed for un-existed file.";
            }
        },

        // failed when compress log
        compress_error {
            @Override
            public String getDescription() {
                return "File compress failed.";
            }
        },

        // failed when upload log
        upload_failed {
            @Override
            public String getDescription() {
                if (TextUtils.isEmpty(description)) {
                    return "File upload failed.";
                } else {
                    return description;
                }
            }
        },

        // code exception
        code_exception {
            @Override
            public String getDescription() {
                return "Code exception: UploadResList is null.";
            }
        };

        public String description;

        public abstract String getDescription();

        public void setDescription(String s) {
            description = s;
        }
    }

    public final static QuillHelper2 instance = new QuillHelper2();

    public static BaseCashierFragment logWriter;

    /**
     * Set while a drain of logQueue is in progress; startWriterThread returns early while it is
     * true.
     */
    public static volatile boolean uploading = false;
    /**
     * Access is synchronized in write because SimpleDateFormat is not thread-safe.
     */
    public final static SimpleDateFormat logTimeFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    /**
     * Twelve-digit stamp in file names; isFileExpired parses it back from characters 7 to 18 of a
     * name.
     */
    public final static SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
    public final static Object fileLock = new Object();
    public final static ConcurrentLinkedQueue<String> logQueue = new ConcurrentLinkedQueue<>();
    /**
     * Copied into each file name by LogFileFactory; it stays empty until init reads it from the
     * SDK config.
     */
    public static String uniqueId = "";
    public ExecutorService executor;

    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    public static BaseCashierFragment getLogWriter() {
        return logWriter;
    }

    public static BaseCashierFragment setLogWriter(BaseCashierFragment baseCashierFragment) {
        logWriter = baseCashierFragment;
        return baseCashierFragment;
    }

    public final static SimpleDateFormat getFileNameFormat() {
        return fileNameFormat;
    }

    public static boolean setUploading(boolean value) {
        uploading = value;
        return value;
    }

    /**
     * Schedules one task that polls and writes lines until the queue is empty, then clears the
     * flag. The second emptiness check catches lines offered after the loop ended but before the
     * flag was cleared, which would otherwise wait for the next write.
     */
    public final void startWriterThread() {
        if (uploading) {
            return;
        }
        getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                while (!getLogQueue().isEmpty()) {
                    uploading = true;
                    String log = (String) getLogQueue().poll();
                    // A line polled while no writer is installed is dropped, not requeued.
                    if (getLogWriter() != null) {
                        getLogWriter().write(log);
                    }
                }
                uploading = false;
                if (!getLogQueue().isEmpty()) {
                    startWriterThread();
                }
            }
        });
    }

    public static ConcurrentLinkedQueue getLogQueue() {
        return logQueue;
    }

    /**
     * Builds the first line of each log file: JSON holding the uid under "u", today's yyyy-MM-dd
     * under "s", the configured business under "b" and the constant "2" under "p", plus a newline.
     * It returns null on a JSON error or a NullPointerException, such as from a missing config.
     */
    public final String buildHeader(Context context) {
        try {
            JSONObject jhObject = new JSONObject();

            String uid = HCPrefUtils.getUid(context);
            jhObject.put("u", uid);
            jhObject.put("s", new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.getDefault()).format(new Date()));

            HCSDK sdk = HCSDK.INSTANCE;
            String bizDynamicKey = sdk.getConfig().getBusiness();
            jhObject.put("b", bizDynamicKey);
            jhObject.put("p", "2");
            String token = jhObject.toString();
            token = token + '\n';
            return token;
        } catch (JSONException | NullPointerException exp) {
            exp.printStackTrace();
            return null;
        }
    }

    public static String buildHeaderOf(QuillHelper2 quillHelper, Context context) {
        return quillHelper.buildHeader(context);
    }

    public final void init(Context context) {
        uniqueId = HCSDK.getInstance().getConfig().getUniqueId();
        getExecutor().execute(new LogDirInitTask(this, context));
    }

    /**
     * 删除七天前的日志文件
     */
    public final void deleteExpiredLogs() {
        // A null list, from a missing writer or a failed listing, leaves nothing to delete.
        synchronized (fileLock) {
            List<File> logFiles = listLogFiles();
            if (logFiles != null && !logFiles.isEmpty()) {
                for (File logFile : logFiles) {
                    if (logFile.exists() && isFileExpired(logFile.getName())) {
                        logFile.delete();
                    }
                }
            }
        }
    }

    public static void deleteExpiredLogsOf(QuillHelper2 quillHelper) {
        quillHelper.deleteExpiredLogs();
    }

    /**
     * 获取日志文件名中的时间，判断文件是否超过七天
     *
     * @param fileName 日志文件名
     * @return 是否超过七天
     */
    public final boolean isFileExpired(String fileName) {
        // Characters 7 to 18 are the yyMMddHHmmss stamp that follows the seven-character "hermes-"
        // prefix, so names shorter than 19 characters make substring throw. A stamp that does not
        // parse counts as not expired, so that file is kept.
        String timeStr = fileName.substring(7, 19);
        long time;
        try {
            Date date = fileNameFormat.parse(timeStr);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // The cutoff is exactly seven days before now, to the millisecond, not the start of a day.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -7);
        Date lastDate = cal.getTime();
        return time < lastDate.getTime();
    }

    /**
     * 按天上传日志
     */
    public final synchronized void batchUpload(final Context context, final String date) {
        // Returns at once, and the upload and all error reporting run on the executor. The
        // synchronized modifier covers only the scheduling, while fileLock serializes the upload
        // itself.
        L.d("QuillHelper batchUpload start");
        getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                HashMap<String, UploadResult2> results;
                synchronized (getFileLock()) {
                    results = uploadLogsOf(QuillHelper2.this, context, date);
                }
                if (results == null || results.isEmpty()) {
                    HCHttpActions.uploadLogError("Upload log date: "
                            + date + ", result: "
                            + UploadResult2.code_exception.getDescription());
                    return;
                } else {
                    // A key equal to the date marks a whole-batch outcome, no_wifi or
                    // file_un_existed, because per-file results are keyed by path. That single
                    // outcome is reported and per-file reporting is skipped.
                    UploadResult2 uploadResult = results.get(date);
                    if (uploadResult != null) {
                        HCHttpActions.uploadLogError("Upload log date: "
                                + date + ", result: "
                                + uploadResult.getDescription());
                        return;
                    }
                }
                // iterate the map
                // log some upload error information to server
                Set<Map.Entry<String, UploadResult2>> entrySet = results.entrySet();
                for (Map.Entry<String, UploadResult2> entry : entrySet) {
                    if (!entry.getValue().equals(UploadResult2.success)) {
                        // Only the last path segment is sent with each failure, and successes are
                        // not reported.
                        String[] filePathNodes = entry.getKey().split("/");
                        HCHttpActions.uploadLogError("Upload log: "
                                + filePathNodes[filePathNodes.length - 1]
                                + ", result: "
                                + entry.getValue().getDescription());
                    }
                }
            }
        });
    }

    public static Object getFileLock() {
        return fileLock;
    }

    /**
     * 分天批量上传日志
     */
    public final HashMap<String, UploadResult2> uploadLogs(Context context, String date) {
        // The result is never null or empty. Without Wi-Fi, nothing is listed and the map holds
        // only the date mapped to no_wifi.
        HashMap<String, UploadResult2> uploadResultMap = new HashMap<String, UploadResult2>();
        if (!HCTools.isWifiNetwork(context)) {
            L.w("Non-Wifi network, skip upload");
            uploadResultMap.put(date, UploadResult2.no_wifi);
            return uploadResultMap;
        }
        List<File> logFiles = listLogFiles();
        if (logFiles != null && !logFiles.isEmpty()) {
            for (File file : logFiles) {
                String filePath = file.getPath();
                // date is matched as a plain substring of the full path, not parsed. A fragment
                // such as the yyMMdd start of the stamp selects one day, but a shorter one can
                // match several days or other parts of the path.
                if (!filePath.contains(date)) {
                    continue; // skip when file is other-day.
                }
                Message response = HCHttpActions.uploadLogInfo(file);
                // Only a response whose what equals 200 counts as success; a null response gives
                // upload_failed with its default message.
                if (response != null && response.what == 200) {
                    uploadResultMap.put(filePath, UploadResult2.success);
                } else {
                    String errorDescription = "";
                    UploadResult2 uploadResult = UploadResult2.upload_failed;
                    if (response != null) {
                        // The text is stored on the upload_failed constant, which is a single
                        // shared instance, so later getDescription calls return the last failure's
                        // text.
                        errorDescription = (String)response.obj;
                        uploadResult.setDescription(errorDescription);
                    }
                    uploadResultMap.put(filePath, uploadResult);
                }
            }
        }

        // If current day has no log file, we will return a map with one item.
        if (uploadResultMap.isEmpty()) {
            uploadResultMap.put(date, UploadResult2.file_un_existed);
        }

        return uploadResultMap;
    }

    public static HashMap<String, UploadResult2> uploadLogsOf(QuillHelper2 quillHelper, Context context, String date) {
        return quillHelper.uploadLogs(context, date);
    }

    public final void write(String text) {
        int pid = android.os.Process.myPid();
        String time;
        synchronized (logTimeFormat) {
            time = logTimeFormat.format(new Date());
        }
        String log = String.format("%s %s %s\n", pid, time, text);

        // offer on this unbounded queue always returns true, so every line calls
        // startWriterThread, which returns early while a drain runs.
        if (logQueue.offer(log)) {
            startWriterThread();
        }
    }

    /**
     * Any exception, including a NullPointerException while no writer is installed, yields null
     * rather than an empty list, so callers check for null.
     */
    public List<File> listLogFiles() {
        try {
            return logWriter.getFiles();
        } catch (Exception e) {
            return null;
        }
    }

    public final String getLogFile(String name) {
        if (logWriter != null) {
            return logWriter.getFilePath(name);
        }
        return null;
    }
}
