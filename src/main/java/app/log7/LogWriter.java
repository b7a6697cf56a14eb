/*
 * Buffers formatted log lines in memory and hands them, along with delete and clip jobs, to one
 * background thread that does all disk work. write appends to the buffer, and once the buffer
 * reaches its limit, flush turns its contents into a write task. dispatch queues tasks until the
 * thread's handler exists, and the thread drains that queue in order, so early tasks are neither
 * lost nor reordered. Each instance logs to a new file in a per-session folder.
 */
package app.log7;

import android.annotation.SuppressLint;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

public class LogWriter {
    /**
     * 数据保存文件的根目录
     */
    public String logDir;

    /**
     * 缓存大小
     */
    public int maxBufferSize;

    /**
     * 日志文件超过多大的时候要截取
     */
    public int maxFileSize;

    /**
     * 数据将写入该文件.创建实例时新建该文件，后续数据均添加到该文件中
     */
    public String logFilePath;

    /**
     * 数据缓存
     */
    public StringBuffer buffer = new StringBuffer();

    /**
     * SimpleDateFormat is not thread-safe, so formatLine locks on this instance.
     */
    @SuppressLint("SimpleDateFormat")
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);

    public LogHandler handler;

    /**
     * Guarded by its own lock together with handler, so dispatch and the handler setup on the
     * thread cannot interleave.
     */
    public Queue<Message> pendingMessages = new LinkedList<>();

    public HandlerThread thread = new HandlerThread(LogWriter.class.getName(), Process.THREAD_PRIORITY_DEFAULT) {
        @Override
        public void onLooperPrepared() {
            super.onLooperPrepared();

            synchronized (pendingMessages) {
                handler = new LogHandler(thread.getLooper());
                if (ShowLog.debug) {
                    new StringBuilder().append("缓存消息数：").append(pendingMessages.size());
                }
                // 线程就绪前的任务在此补发
                while (pendingMessages.size() > 0) {
                    Message message = pendingMessages.poll();
                    if (message != null) {
                        handler.sendMessage(message);
                    }
                }
            }
        }
    };

    public boolean closed = false;

    public LogWriter(LogConfig config) {
        this.logDir = config.logDir;
        // Lower limits: a bufferSize of 0 gives 1024 and 8192 stays 8192; fileSize must exceed 1
        // MiB, so 2000000 stays, while 0 or 1048576 becomes 4194304.
        this.maxBufferSize = Math.max(config.bufferSize, 1024);
        this.maxFileSize = config.fileSize > 1024 * 1024 ? config.fileSize : 4 * 1024 * 1024;

        this.initLogFile();

        thread.start();
    }

    public final void initLogFile() {
        StringBuilder pathBuilder = new StringBuilder(this.logDir);
        if (pathBuilder.charAt(pathBuilder.length() - 1) != File.separatorChar) {
            pathBuilder.append(File.separatorChar);
        }
        // The session folder is named by milliseconds since boot, e.g. logs/123456/show_log; if
        // mkdirs fails, logFilePath stays null.
        pathBuilder.append(SystemClock.elapsedRealtime()).append(File.separatorChar);

        File directory = new File(pathBuilder.toString());

        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                return;
            }
        }

        this.logFilePath = pathBuilder.append("show_log").toString();

        File logFile = new File(this.logFilePath);
        try {
            if (logFile.createNewFile()) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void flush() {

        // The quick exit happens outside the lock; taking the snapshot and clearing the buffer
        // happen together under it.
        if (this.buffer.length() == 0) {
            return;
        }

        synchronized (this.buffer) {
            dispatch(LogTask.newWriteTask(this.logFilePath, this.buffer.toString()));
            this.buffer.delete(0, this.buffer.length());
        }
    }

    public void stop() {
        // quitSafely lets tasks that are already due finish; after this, dispatch drops every
        // task, so call flush before stop to keep buffered lines.
        thread.quitSafely();
        closed = true;
    }

    public void clipStaleLogs(FileCallback callback) {
        File directory = new File(logDir);
        if (directory.isFile()) {
            return;
        }
        String[] logDirectories = directory.list();
        if (logDirectories == null) {
            return;
        }
        // Every child of logDir that holds a show_log file, including the current session's, gets
        // its own clip task and its own callback call.
        for (String logDirName : logDirectories) {
            File logDir = new File(directory.getAbsolutePath() + File.separator + logDirName + File.separator + "show_log");
            if (!logDir.exists() || !logDir.isFile()) {
                continue;
            }
            ClipParams clipParams = new ClipParams(logDir.getAbsolutePath(), this.maxFileSize);
            clipParams.callback = callback;

            dispatch(LogTask.newClipTask(logDir.getAbsolutePath(), this.maxFileSize, callback));
        }
    }

    public final void dispatch(LogTask task) {
        // Once stop has run, tasks are dropped without notice.
        if (task == null || closed) {
            return;
        }

        synchronized (pendingMessages) {
            if (handler == null) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = task;
                pendingMessages.offer(message);
            } else {
                // A handler on a finished thread cannot run tasks, so they are dropped.
                if (thread.isAlive()) {
                    handler.sendMessage(handler.obtainMessage(0, task));
                }
            }
        }
    }

    public void write(String tag, String content) {
        String lineContent = formatLine(tag, content);

        this.buffer.append(lineContent);

        // Flushes everything once the limit is reached: with a 1024 limit, a line that takes the
        // buffer from 1000 to 1040 chars sends all 1040.
        if (this.buffer.length() >= this.maxBufferSize) {
            this.flush();
        }
    }

    public final String formatLine(String tag, String content) {
        String time;
        synchronized (DATE_FORMAT) {
            time = DATE_FORMAT.format(new Date());
        }
        // Line layout: time, two tabs, tag, tab-colon-tab, content, newline.
        return String.format("%s\t\t%s\t:\t%s\n", time, tag, content);
    }

    public static LogWriter create(LogConfig config) {
        return new LogWriter(config);
    }

    /**
     * Clips only what is on disk; lines still in the buffer are left out unless flush runs first.
     */
    public void clipCurrent(FileCallback callback) {
        dispatch(LogTask.newClipTask(logFilePath, maxFileSize, callback));
    }

    public void deleteFile(String path) {
        dispatch(LogTask.newDeleteTask(path));
    }
}
