/*
 * Queues DownloadTask objects by priority and runs them one at a time. addTask stores a task in
 * pendingTasks and starts a Timer that posts a message to uiHandler every 2000 ms; on each tick
 * onPollTick calls startNextTask when nothing is active. startNextTask moves the head of
 * pendingTasks into activeTasks, and startTask hands it to a one-thread executor running
 * runDownload, which streams the URL to the task's download path and may extract it with
 * unzipTask. Each stage is reported through DownloadManager.notifyState, and this object listens
 * to those events: onEvent drops a task on TaskFinished, UnzipError or DownErr and starts the next
 * one. When both lists are empty, polling stops and idleCallback fires.
 */
package app.download4;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.ishow.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.alert.AlertManager;
import app.download4.DownloadUtils.DownloadState;
import app.log10.Logger2;
import app.util4.FileUtils2;

public class DownloadManager2 implements DownloadListener {

    /**
     * Called from onPollTick on the handler's thread, right after polling stops, once no task is
     * pending or active.
     */
    public interface IdleCallback {
        void onIdle();
    }

    public final String TAG = DownloadUtils.TAG;

    public IdleCallback idleCallback;

    /**
     * Holds the shared instance; the JVM builds INSTANCE when this holder class is first loaded,
     * which the first getShared call triggers.
     */
    public static class InstanceHolder {
        public static final DownloadManager2 INSTANCE = new DownloadManager2();

        public static DownloadManager2 get() {
            return INSTANCE;
        }
    }

    /**
     * 获取下载管理实例
     */
    public static DownloadManager2 getShared() {
        return InstanceHolder.get();
    }

    /**
     * Waiting tasks, sorted again with priorityComparator after each add, so the head is the task
     * startNextTask takes next.
     */
    public Vector<DownloadTask> pendingTasks = null;
    public Vector<DownloadTask> activeTasks = null;// 正在下载的任务列表
    /**
     * Created lazily by startTask as a one-thread pool, so downloads run one after another;
     * release shuts it down and nulls it so a later start builds a new one.
     */
    public ExecutorService executor = null; // 执行线程池
    /**
     * Filled by initRootDir; it stays null when the files directory path is empty.
     */
    public String rootDir = null;

    // 在主线程处理轮询消息
    public static class UiHandler extends Handler {
        /**
         * The weak reference lets the manager be collected while messages are still queued; once
         * it is gone, the handler drops all of its queued messages.
         */
        public WeakReference<DownloadManager2> ownerRef;

        public UiHandler(DownloadManager2 owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadManager2 owner = ownerRef.get();
            if (owner == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            // 1 is the only message code that startPolling's TimerTask sends.
            if (msg.what == 1) {
                owner.onPollTick();
            }
        }
    }

    public UiHandler uiHandler;

    /**
     * A null pollTask means polling is off; startPolling checks it to avoid scheduling a second
     * timer.
     */
    public TimerTask pollTask = null;

    public Timer pollTimer = null;

    /**
     * Registers with DownloadManager at once, so task events reach onEvent from the start; the
     * no-argument Handler binds to the Looper of the thread that builds the instance, which is
     * where onPollTick runs.
     */
    public DownloadManager2() {
        uiHandler = new UiHandler(this);
        pendingTasks = new Vector<>();
        DownloadManager.getInstance().addListener(this);
    }

    /**
     * Runs every 2000 ms while polling. startNextTask moves a task from pendingTasks to
     * activeTasks before it runs, so idle waits until activeTasks is empty as well.
     */
    public void onPollTick() {
        // Example: two pending tasks and one in activeTasks give activeCount 1 (when no pending
        // status passes the flag test for 2), so this tick neither stops nor starts anything until
        // onEvent empties activeTasks.
        int activeCount = countTasksWithStatus(2) + (activeTasks == null ? 0 : activeTasks.size());
        if ((pendingTasks == null || pendingTasks.size() == 0) && activeCount == 0) {
            Logger2.logOff(TAG, "没有下载任务，直接停止计时器");
            stopPolling();
            if (idleCallback != null) {
                idleCallback.onIdle();
            }
            return;
        }

        if (activeCount < 1) {
            startNextTask();
        }
    }


    /**
     * Puts higher priority first. Equal priorities, or a null on either side, compare as 0, and
     * because Collections.sort is stable those tasks keep their insertion order; tasks added with
     * priorities 1, 5, 3 end up ordered 5, 3, 1.
     */
    public Comparator<DownloadTask> priorityComparator = new Comparator<DownloadTask>() {
        @Override
        public int compare(DownloadTask task, DownloadTask compareToTask) {
            if (task == null || compareToTask == null) {
                return 0;
            }

            if (task.priority != compareToTask.priority) {
                return task.priority > compareToTask.priority ? -1 : 1;
            }

            return 0;
        }
    };

    public void addTask(DownloadTask task) {
        // Rejects null, invalid and duplicate tasks, whether the duplicate is waiting or
        // downloading; contains and indexOf match through DownloadTask.equals.
        if (task == null || !task.isItemValid()) {
            return;
        }

        if (pendingTasks.contains(task)) {
            Logger2.logOff(TAG, "task is exist:" + task.getUrl());
            return;
        }

        if (activeTasks != null && activeTasks.indexOf(task) >= 0) {
            Logger2.logOff(TAG, "task is downing:" + task.getUrl());
            return;
        }

        task.delFile();// 删除可能存在的中间文件
        task.setStatus(1);// 任务加入等待队列

        if (pendingTasks == null) {
            pendingTasks = new Vector<DownloadTask>();
        }

        // release() drops this listener; the end events that free activeTasks need it back.
        DownloadManager.getInstance().addListener(this);
        // startPolling does nothing while a poll is already scheduled, so repeated adds keep a
        // single timer.
        startPolling();
        Logger2.logOff(TAG, "add task:" + task.getUrl());

        pendingTasks.add(task);
        // Sorting after each insert keeps the highest priority at the head, which is what
        // removeTask(null) pops.
        Collections.sort(pendingTasks, priorityComparator);
    }

    public final void startPolling() {
        if (pollTask == null) {
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    uiHandler.sendEmptyMessage(1);
                }
            };

            if (pollTimer == null) {
                pollTimer = new Timer();
            }

            // The first run has zero delay, so a tick comes right away and then every 2000 ms on
            // the Timer thread; the handler moves the work onto its own thread.
            pollTimer.schedule(pollTask, 0L, 2000L);
        }
    }

    public final void stopPolling() {
        // A cancelled Timer cannot be scheduled again, so both fields are nulled and the next
        // startPolling builds a new Timer and TimerTask.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = null;
        pollTask = null;
    }


    public int countTasksWithStatus(int status) {
        // Counts only pendingTasks entries whose status passes DownloadUtils.hasFlag for the given
        // value; if iteration throws, for example on a concurrent change to the Vector, the count
        // reached so far is returned.
        if (pendingTasks == null || pendingTasks.size() == 0) {
            return 0;
        }
        int num = 0;
        try {
            Iterator<DownloadTask> taskIterator = pendingTasks.iterator();
            while (taskIterator != null && taskIterator.hasNext()) {
                int taskStatus = taskIterator.next().getStatus();
                if (DownloadUtils.hasFlag(taskStatus, status)) {
                    num++;
                }
            }
        } catch (Exception e) {

        }
        return num;
    }

    public String getRootDir() {
        // Fills rootDir on first use from the Context that AlertManager reports; if initRootDir
        // leaves it null, the next call tries again.
        if (rootDir == null) {
            initRootDir(AlertManager.getCurrentContext());
        }
        return rootDir;
    }

    /***
     * 执行从网络获取数据
     */
    public final void runDownload(final DownloadTask task) {
        // Runs on the executor thread. Failures are reported as DownErr, a failed extraction as
        // UnzipError and success as TaskFinished; onEvent treats these three events as the end of
        // the task, frees the slot and starts the next one.
        if (task == null || !task.isItemValid()) {
            Logger2.logError(TAG, "doInBackground: Item is inValid");
            DownloadManager.getInstance().notifyState(task, DownloadState.DownErr);
            return;
        }
        String targetUrl = task.getDown_path();
        if (StringUtils.w(targetUrl)) {
            Logger2.logError(TAG, "doInBackground: localfile is invalid");
            DownloadManager.getInstance().notifyState(task, DownloadState.DownErr);
            return;
        }

        InputStream inStream = null;
        OutputStream outputStream = null;
        File localFile = new File(targetUrl);
        try {
            // Requests the whole resource from byte 0; openRangeConnection returns null when the
            // response has no length, so the next call throws and the catch reports DownErr.
            HttpURLConnection httpConnection = openRangeConnection(task.getUrl(), "bytes=0-", false);
            long download = 0;
            byte[] buf = new byte[1024*4];
            // getContentLength returns an int; a length of 0 ends the task with DownErr before any
            // file is created.
            long filesize = httpConnection.getContentLength();
            task.setDownloaded(filesize);
            if (filesize == 0) {
                DownloadManager.getInstance().notifyState(task, DownloadState.DownErr);
                return;
            }

            inStream = httpConnection.getInputStream();
            outputStream = new FileOutputStream(localFile);
            // Copies in 4 KB chunks and adds each chunk's byte count to the task's total as it
            // goes; FileOutputStream overwrites any existing file rather than appending.
            while ((download = inStream.read(buf)) != -1) {
                task.setTotal(task.getTotal() + download);
                outputStream.write(buf, 0, (int) download);
            }
            outputStream.flush();

            DownloadManager.getInstance().notifyState(task, DownloadState.DownFinished);
            // DownFinished is sent before extraction; on success the archive is deleted, and
            // UnZipSuccess then TaskFinished follow.
            if (task.isNeedUnzip()) {//文件是否需求解压
                Logger2.logOff(DownloadUtils.TAG, "开始解压:" + task.getUrl());
                if (unzipTask(task)) {//解压
                    DownloadUtils.deleteFile(task.getDown_path());
                    DownloadManager.getInstance().notifyState(task, DownloadState.UnZipSuccess);
                    DownloadManager.getInstance().notifyState(task, DownloadState.TaskFinished);
                } else {
                    DownloadManager.getInstance().notifyState(task, DownloadState.UnzipError);
                }

            } else {
                DownloadManager.getInstance().notifyState(task, DownloadState.TaskFinished);
            }

        } catch (Exception e) {
            DownloadManager.getInstance().notifyState(task, DownloadState.DownErr);
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            try {
                if (null != inStream) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (null != outputStream) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void initRootDir(Context context) {
        Logger2.logOff(TAG, "QYDownManager-init, root_dir:" + rootDir);

        // The new rootDir is the joinPath of the files directory and rootFolder. When external
        // storage is mounted and the internal-files copy of that folder is a different path, the
        // internal copy is deleted recursively.
        String filesDir = FileUtils2.getFilesDirPath(context);
        if (!TextUtils.isEmpty(filesDir)) {
            rootDir = DownloadUtils.joinPath(filesDir, DownloadUtils.rootFolder);
            if (FileUtils2.isExternalStorageMounted()) {
                String preDir = FileUtils2.getInternalFilesDir(context) + "/" + DownloadUtils.rootFolder;
                if (!TextUtils.equals(rootDir, preDir)) {
                    FileUtils2.deleteFileRecursive(new File(preDir));
                }
            }

            Logger2.logOff(TAG, "QYDownManager-init, downRes root_dir:" + rootDir);
        }
    }

    /**
     * 解压下载的文件
     */
    public static boolean unzipTask(DownloadTask task) {
        // Returns false for a null task, a missing archive or any exception, including the escape
        // check below; it returns true once all file entries are written, and also when the
        // archive holds none.
        if (task == null ) {
            return false;
        }
        boolean result = false;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        ZipFile zipFile = null;
        try {
            if (TextUtils.isEmpty(task.getDown_path()) || !DownloadUtils.exists2(task.getDown_path())) {
                return false;
            }

            DownloadManager.getInstance().notifyState(task, DownloadState.UnZipStart);

            //解压前先删除已有文件
            Logger2.logOff(DownloadUtils.TAG, "del pre unzip file:" + task.getUnzip_path());
            // The old extraction is removed first, so files left from an earlier archive do not
            // stay beside the new ones.
            DownloadUtils.deleteFile(task.getUnzip_path());

            // 创建解压目录
            String unzipPath = task.getUnzip_path();
            File dirFolder = new File(unzipPath);
            if (!dirFolder.exists()) {
                dirFolder.mkdirs();
            }

            zipFile = new ZipFile(task.getDown_path());
            Enumeration<?> zipenum = zipFile.entries();
            String fname;
            String zipEntrName = "";
            while (zipenum.hasMoreElements()) { // 遍历zip文件中的条目
                ZipEntry entry = (ZipEntry) zipenum.nextElement();
                if (!entry.isDirectory()) { // 如果entry不是目录,继续
                    inputStream = zipFile.getInputStream(entry);
                    fname = entry.getName();
                    zipEntrName = "";
                    // Example: with unzipPath /u, entry pkg/img/a.png drops its first segment and
                    // becomes /u/img/a.png, while a.png with no slash becomes /u plus the
                    // separator plus a.png; a name starting with / has index 0 and takes the
                    // second branch.
                    int splitIndex = TextUtils.isEmpty(fname) ? -1 : fname.indexOf("/");
                    if (splitIndex > 0) {//文件是否需要过滤掉父目录
                        zipEntrName = unzipPath + fname.substring(splitIndex);
                    } else {
                        zipEntrName = unzipPath + File.separator + entry.getName();
                    }
                    // The entry name is used as ZipFile already decoded it.
                    // The check below adds File.separator to the directory path, so a sibling such
                    // as "out2" next to "out" fails the prefix test.
                    File targetFile = new File(zipEntrName);
                    // 拒绝解压到目标目录之外的条目
                    if (!targetFile.getCanonicalPath().startsWith(dirFolder.getCanonicalPath() + File.separator)) {
                        throw new IOException("invalid zip entry: " + fname);
                    }
                    if (!targetFile.exists()) { // 判断文件
                        File parentFile = targetFile.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        targetFile.createNewFile();
                    }
                    outputStream = new FileOutputStream(targetFile);

                    byte[] readContent = new byte[1024]; // 读写文件
                    int readCount = -1;
                    // The streams are closed after each entry, so only one entry's pair is open at
                    // a time.
                    while ((readCount = inputStream.read(readContent)) > 0) {
                        outputStream.write(readContent, 0, readCount);
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                }
            }

            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (null != outputStream) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (null != zipFile) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public HttpURLConnection openRangeConnection(String url, String position, boolean forceRealPlay) {
        HttpURLConnection httpConnection = null;
        // Sends the request with the given Range header and reads the response code at once, so
        // the connection is made here; it returns null if the length is -1, the header map is null
        // or anything throws.
        try {
            URL downloadURL = new URL(url);
            httpConnection = (HttpURLConnection) downloadURL.openConnection();
            httpConnection.setRequestProperty("RANGE", position);
            httpConnection.getResponseCode();
            int length = httpConnection.getContentLength();
            if (httpConnection.getHeaderFields() == null || length == -1) {
                httpConnection.disconnect();
                httpConnection = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            httpConnection = null;
        }

        return httpConnection;
    }



    @Override
    public boolean accepts(DownloadTask task) {
        // Accepting every task lets onEvent see events for all tasks and filter them by event
        // code.
        return true;
    }

    @Override
    public void onEvent(DownloadTask task, int event) {
        if (task == null) {
            return;
        }

        if (event == DownloadState.TaskFinished.getValue()
                || event == DownloadState.UnzipError.getValue()
                || event ==DownloadState.DownErr.getValue()) {
            Logger2.logOff(DownloadUtils.TAG, "下载完成,code:" + event + ",task:" + task.getUrl());
            // The task leaves pendingTasks if it is still there, and it must leave activeTasks
            // before startNextTask runs, or that count stays at 1 and the queue stalls.
            removeTask(task);
            if (activeTasks != null) {
                activeTasks.remove(task);
            }

            startNextTask();
        }
    }

    /**
     * Synchronized on the manager, so concurrent callers pop the head one at a time. With null it
     * removes and returns the head, the highest-priority task; with a task it removes that task
     * and returns null; an empty queue returns null.
     */
    public final synchronized DownloadTask removeTask(DownloadTask task) {
        DownloadTask result = null;
        if (pendingTasks == null || pendingTasks.size() == 0) {
            return result;
        }

        if (task == null) {
            result = pendingTasks.remove(0);
        } else {
            pendingTasks.remove(task);
        }

        return result;
    }

    /**
     * 开始下载下一个任务
     */
    public final void startNextTask() {
        try {
            // Starts nothing while a task counts as active, which keeps downloads to one at a
            // time; any exception here is swallowed.
            int activeCount = countTasksWithStatus(2) + (activeTasks == null ? 0 : activeTasks.size());
            if (activeCount >= 1) {
                return;
            }

            if (activeTasks == null) {
                activeTasks = new Vector<>();
            }

            //如果当前没有任务运行
            DownloadTask task = null;
            if (pendingTasks != null && pendingTasks.size() > 0) {
                task = removeTask(null);
                if (task == null) {
                    return;
                }
                // The indexOf guard keeps a task from appearing twice in activeTasks when equals
                // matches an entry already there.
                if (activeTasks.indexOf(task) < 0) {
                    activeTasks.add(task);
                }
                startTask(task);
            }
        } catch (Exception e) {

        }
    }

    public final void startTask(final DownloadTask task) {
        if (task == null) {
            return;
        }

        Logger2.logOff(TAG, "开始任务：" + task.getUrl());

        // Status 2 is set on the calling thread before the task is submitted.
        task.setStatus(2);
        if (executor == null) {
            executor = Executors.newFixedThreadPool(1);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Downstart is reported on the worker thread just before the transfer begins.
                DownloadManager.getInstance().notifyState(task, DownloadState.Downstart);
                runDownload(task);
            }
        });
    }

    public void release() {
        // Undoes what the manager started: queued messages, the listener, the timer, the active
        // list and the executor. shutdown lets a download that is already running finish but
        // accepts no new work; pendingTasks is kept, so a later addTask re-registers the listener
        // and restarts polling.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        DownloadManager.getInstance().removeListener(this);
        stopPolling();
        if (activeTasks != null) {
            activeTasks.clear();
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * 拼接资源完整路径
     * @param relativePath 请求资源相对路径
     */
    public String resolvePath(String relativePath) {
        // Reads rootDir directly, without the lazy set-up that getRootDir does, so getRootDir or
        // initRootDir should run first.
        return DownloadUtils.joinPath(rootDir, relativePath);
    }


    /**
     * 设置空闲回调
     */
    public void setIdleCallback(IdleCallback callback) {
        this.idleCallback = callback;
    }

}
