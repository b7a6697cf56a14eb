package app.log6;

import com.syroro.utils.HttpUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LogUploader {

    public enum LogLevel {

        ALL,
        DEBUG,
        INFO,
        WARN,
        ERROR;

    }

    public static class LogFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return !uploadingFiles.containsValue(dir.getAbsolutePath()+ File.separator +name);
        }
    }

    public static Map<String, String> uploadingFiles = new HashMap<>();

    static {
        new HashSet<>();
    }

    public static void uploadLogs(String dir, boolean deleteUploaded) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] logFiles;
                File file = new File(dir);
                //根据上传情况进行判断符合规范的文件
                if (!file.exists()) {
                    logFiles = null;
                } else {
                    //删除残留的压缩文件
                    File[] tmpUploadFiles = file.listFiles();
                    if (null != tmpUploadFiles && tmpUploadFiles.length != 0) {
                        for (int i = 0; i < tmpUploadFiles.length; i++) {
                            File f = tmpUploadFiles[i];
                            if (f != null && f.exists() && f.isFile()) {
                                if (f.getName().endsWith("")) {
                                    f.delete();
                                }
                            }
                        }
                    }
                    //按修改时间排序，删除过期的log文件
                    File[] oldLogs = file.listFiles();
                    long now = System.currentTimeMillis();
                    if (null != oldLogs && oldLogs.length != 0) {
                        if (oldLogs.length != 0) {
                            try {
                                Arrays.sort(oldLogs, new FileModifiedComparator());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        for (int i = 0; i < oldLogs.length; i++) {
                            File f = oldLogs[i];
                            if (null != f && f.exists() && f.isFile()) {
                                //获取文件的修改时间
                                long createTime = f.lastModified();
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(createTime);
                                int year = calendar.get(Calendar.YEAR);
                                int day = calendar.get(Calendar.DAY_OF_YEAR);
                                //与当前的时间进行比较，超过七天的文件直接删除
                                calendar.setTimeInMillis(now);
                                int gap = (calendar.get(Calendar.YEAR) - year) * 365 + calendar.get(Calendar.DAY_OF_YEAR) - day;
                                if (gap > 7 || gap < 0) {
                                    f.delete();
                                }
                            }
                        }
                    }
                    tmpUploadFiles = file.listFiles(new LogFileFilter());
                    logFiles = tmpUploadFiles;
                }
                if (null != logFiles && logFiles.length != 0) {//先找到文件进行压缩，并找到压缩文件进行文件上传
                    for (int i = 0; i < logFiles.length; i++) {
                        File f = logFiles[i];
                        if (f != null && f.isFile() && f.exists()) {
                            //目前的压缩和上传是在一个循环中。
                            File originFile = f;
                            if (originFile.exists()) {
                                if (originFile.isFile()) {//是一般文件才进行压缩
                                    try {
                                        TopicUtils.gzipFile(originFile, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            File logFile = new File(f.getPath() + "");
                            if (logFile.exists() && logFile.isFile()) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("File-Name", logFile.getName());
                                params.put("Content-Encoding", "gzip");
                                boolean result = HttpUtils.postFileSync("", logFile, params);
                                logFile.delete();
                                if (result && deleteUploaded) {
                                    f.delete();
                                }

                            }
                        }
                    }
                }
            }
        }).start();
    }


}
