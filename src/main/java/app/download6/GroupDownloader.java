/*
 * downloadGroup builds one GroupTaskListener for a list of file objects. observeAll then registers
 * a BasePlugin observer under each object's id, and each observer forwards every event to that
 * listener. The listener tracks each file in statusMap (0 pending, 1 finished, -1 failed) and in
 * completeSizeMap. Through computeGroupStatus and updateProgress it turns these into group-level
 * calls on the TaskListener. When the first object needs file sizes, fetchTotalSize runs on the
 * download pool; until it sets totalSizeStatus, progress calls are only logged and the group-level
 * terminal calls block on lock.
 */
package app.download6;

import app.AppContext;
import app.callback8.DownloadListener;
import app.callback8.DownloadObserver;
import app.callback8.TaskListener;
import app.log3.Logger2;
import download2.LogTagHolder;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import threadpool.DownloadThreadPool;
import downloadlog.CdnLogger;
import taskinfo.TaskInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Merges the per-file events of one group into a single TaskInfo progress for a
 * TaskListener.
 */
public class GroupDownloader {

    private static final String TAG = "GroupTaskDownloadManager";

    public static class GroupTaskListener implements DownloadListener {

        public List<FileDownloadObject> objects;
        public TaskListener listener;

        public TaskInfo progress;
        // 每一项下载的状态
        public HashMap<String, Integer> statusMap;
        /**
         * Holds the last non-negative complete size per file id; updateProgress sums it into the
         * group size.
         */
        public HashMap<String, Long> completeSizeMap;

        public boolean waitForTotalSize;
        /**
         * Starts as the sum of the non-negative fileSize values, and fetchTotalSize adds fetched
         * sizes on top. For fileSize 100 and -1 it starts at 100.
         */
        public volatile long totalSize;
        public volatile int totalSizeStatus = -1;                          // 获取总大小结果,没调用过或-1(或进行中)，0失败，1成功
        /**
         * Waiters in onAdd and onFinish block on this until fetchTotalSize calls notifyAll.
         */
        public volatile Object lock = new Object();

        /**
         * A null or empty list returns early, leaving progress without a group id or totals and
         * skipping fetchTotalSize; statusMap then stays empty, so computeGroupStatus reports 1.
         * Objects sharing an id collapse to one status entry, while both of their sizes still add
         * into totalSize.
         */
        public GroupTaskListener(List<FileDownloadObject> objects, TaskListener listener, boolean waitForTotalSize) {
            progress = new TaskInfo();
            statusMap = new HashMap<>();
            completeSizeMap = new HashMap<>();
            this.objects = objects;
            this.listener = listener;
            this.waitForTotalSize = waitForTotalSize;
            if (objects == null || objects.size() <= 0) return;

            for (FileDownloadObject object : objects) {
                if (object.fileSize >= 0) {
                    totalSize += object.fileSize;
                }
                // Every file starts pending (0) with no completed bytes.
                statusMap.put(object.getId(), 0);
                completeSizeMap.put(object.getId(), 0L);
            }
            progress.setCompleteSize(0);
            progress.setTotalSize(totalSize);
            progress.setGroupId(objects.get(0).getGroupTaskId());
            progress.setTaskCount(objects.size());
            progress.setObjects(objects);

            if (waitForTotalSize) {
                fetchTotalSize();
            }
        }

        /**
         * Marks the file as failed (-1). Once any entry is -1 the group status stays -1, so every
         * later onAdd call reports the group through listener.onAdd again.
         */
        @Override
        public void onAdd(FileDownloadObject task) {
            CdnLogger.info(TAG, task.getFileName() + " onError:" + task.getErrorInfo());
            statusMap.put(task.getId(), -1);
            progress.setCurrentObject(task);
            // The group is reported once computeGroupStatus sees an error entry.
            if (computeGroupStatus() == -1) {
                if (waitForTotalSize) {
                    if (totalSizeStatus != -1) {   // 获取结果
                        progress.setTotalSize(totalSize);
                        if (listener != null) {
                            listener.onAdd(progress);
                            CdnLogger.info(TAG, progress.getGroupId() + " onError:" + progress.getErrorInfo());
                        }
                    } else {
                        // The while loop rechecks the status under lock. fetchTotalSize sets the
                        // status before taking lock to notify, so a notifyAll between the outer
                        // check and wait is not lost. The wait runs on whatever thread delivered
                        // this event. If interrupted, it logs and reports with the totalSize
                        // collected so far.
                        synchronized (lock) {
                            try {
                                Logger2.log(TAG, progress.getGroupId() + "wait for totalsize onError");
                                while (totalSizeStatus == -1) {
                                    lock.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            progress.setTotalSize(totalSize);
                            if (listener != null) {
                                listener.onAdd(progress);
                                CdnLogger.info(TAG, progress.getGroupId() + " onError:" + progress.getErrorInfo());
                            }
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onAdd(progress);
                        CdnLogger.info(TAG, progress.getGroupId() + " onError:" + progress.getErrorInfo());
                    }
                }
            }
        }

        /**
         * A file start is passed up as listener.onFinish with that file as the current object; no
         * status entry changes.
         */
        @Override
        public void onStart(FileDownloadObject task) {
            progress.setCurrentObject(task);
            if (listener != null) {
                listener.onFinish(progress);
            }
            CdnLogger.info(TAG, progress.getGroupId() + " onStart");
        }

        /**
         * Handled like onStart: listener.onFinish is called with the paused file as the current
         * object, and statusMap is left untouched.
         */
        @Override
        public void onPause(FileDownloadObject task) {
            progress.setCurrentObject(task);
            if (listener != null) {
                listener.onFinish(progress);
            }
            CdnLogger.info(TAG, progress.getGroupId() + " onAbort");
        }

        /**
         * Marks the file 1 and recounts the finished entries. With three files of which two
         * finished, count is 2 and the group status is 0, so only progress is reported; when the
         * third finishes the status becomes 1 and listener.onPause fires. After any -1 entry the
         * group never reaches 1.
         */
        @Override
        public void onFinish(FileDownloadObject task) {
            CdnLogger.info(TAG, task.getFileName() + " onComplete");
            statusMap.put(task.getId(), 1);
            int count = 0;
            for (Map.Entry<String, Integer> entry : statusMap.entrySet()) {
                if (entry.getValue() == 1) {
                    count += 1;
                }
            }
            progress.setCompleteCount(count);
            updateProgress(task);
            if (computeGroupStatus() == 1) {
                if (waitForTotalSize) {
                    if (totalSizeStatus != -1) { // 获取结果
                        progress.setTotalSize(totalSize);
                        if (listener != null) {
                            listener.onPause(progress);
                            CdnLogger.info(TAG, progress.getGroupId() + " onComplete");
                        }
                    } else {
                        // Same wait as in onAdd: the loop rechecks totalSizeStatus under lock
                        // before completion is reported.
                        synchronized (lock) {
                            try {
                                Logger2.log(TAG, progress.getGroupId() + " wait for totalsize onComplete");
                                while (totalSizeStatus == -1) {
                                    lock.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            progress.setTotalSize(totalSize);
                            if (listener != null) {
                                listener.onPause(progress);
                                CdnLogger.info(TAG, progress.getGroupId() + " onComplete");
                            }
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onPause(progress);
                        CdnLogger.info(TAG, progress.getGroupId() + " onComplete");
                    }
                }
            }
        }

        /**
         * A file error only refreshes progress; its status entry is not set to -1 here.
         */
        @Override
        public void onError(FileDownloadObject task) {
            updateProgress(task);
        }

        /**
         * Returns 1 when every entry is 1, including an empty map. Returns -1 when any entry is -1,
         * else 0. For example, {a:1, b:-1} gives -1
         * and {a:1, b:0} gives 0.
         */
        public final int computeGroupStatus() {
            int result = 1;
            boolean hasError = false;
            boolean allDone = true;
            Iterator<Map.Entry<String, Integer>> iterator = statusMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> val = iterator.next();
                if (val.getValue() == 1) { // complete，nothing to do
                    continue;
                }
                if (val.getValue() == 0) {
                    allDone = false;
                    continue;
                }
                // A value other than 1, 0 or -1 is ignored: it neither sets hasError nor clears
                // allDone, so {a:2} gives 1.
                if (val.getValue() == -1) {
                    hasError = true;
                }
            }

            if (hasError) {
                result = -1;
            } else {
                if (allDone) {
                    result = 1;
                } else {
                    result = 0;
                }
            }
            return result;
        }


        /**
         * A negative complete size keeps the file's previous value. The group size is the sum of
         * the map, so a at 300 and b at 200 give 500, and it reaches listener.onStart. While the
         * total size is still being fetched, the update is only logged. With no listener nothing
         * is summed.
         */
        public final void updateProgress(FileDownloadObject task) {
            long completeSizeTemp = task.getCompleteSize();
            if (completeSizeTemp >= 0) {
                completeSizeMap.put(task.getId(), task.getCompleteSize());
            }
            long completeSize = 0;
            CdnLogger.info(TAG, progress.getGroupId() + " " + task.getFileName() + " " + task.getProgress() + "%");
            if (listener != null) {
                for (Map.Entry<String, Long> val : completeSizeMap.entrySet()) {
                    completeSize += val.getValue();
                }
                CdnLogger.info(TAG, progress.getGroupId() + " groupProgress:" + progress.getProgress() + "% completeSize = " + completeSize);
                progress.setCurrentObject(task);
                progress.setCompleteSize(completeSize);
                if (waitForTotalSize) {
                    if (totalSizeStatus != -1) {
                        progress.setTotalSize(totalSize);
                        listener.onStart(progress);
                    } else {
                        Logger2.log(TAG, progress.getGroupId() + " wait for totalsize onDownloading");
                    }
                } else {
                    listener.onStart(progress);
                }
            }
        }

        /**
         * Runs on the download pool. Only when the first object needs file size does it query each
         * URL and add the positive sizes to totalSize; a size of zero or less adds nothing. After
         * the loop it sets totalSizeStatus to 1 and wakes the waiters.
         */
        public final void fetchTotalSize() {
            DownloadThreadPool.executor.submit(new Runnable() {
                @Override
                public void run() {
                    boolean needFilesize = false;
                    String groupbyTaskId = "";
                    if (objects != null && objects.size() > 0) {
                        needFilesize = objects.get(0).needFileSize();
                        groupbyTaskId = objects.get(0).getGroupTaskId();
                    }
                    if (needFilesize) {
                        for (FileDownloadObject object : objects) {
                            long filesize = 0;
                            filesize = new LogTagHolder<>(AppContext.application).fetchFileSize(object.getDownloadUrl());
                            if (filesize > 0) {
                                totalSize += filesize;
                            } else {
                                totalSizeStatus = 0;
                            }
                            CdnLogger.info(TAG, object.getFileName() + " filesize:" + filesize + " KB");
                        }
                        totalSizeStatus = 1;
                        Logger2.log(TAG, groupbyTaskId + " mTotalSizeStatus:" + totalSizeStatus);
                        Logger2.log(TAG, groupbyTaskId + " mTotalSize:" + totalSize);
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                }
            });
        }
    } // GroupTaskListener

    /**
     * Whether to wait for sizes is taken from the first object only. A null or empty list still
     * builds a listener but registers no observers.
     */
    public static void downloadGroup(List<FileDownloadObject> taskTaskDownloaders, TaskListener listener) {
        boolean waitForSize = false;
        if (taskTaskDownloaders != null && taskTaskDownloaders.size() > 0) {
            waitForSize = taskTaskDownloaders.get(0).needFileSize();
        }
        GroupTaskListener taskListener = new GroupTaskListener(taskTaskDownloaders, listener, waitForSize);
        observeAll(taskTaskDownloaders, taskListener);
    }

    /**
     * Observers are keyed by object id; a null listener turns each forwarded event into a no-op.
     */
    public static void observeAll(List<FileDownloadObject> taskTaskDownloaders, DownloadListener listener) {
        if (taskTaskDownloaders == null || taskTaskDownloaders.isEmpty()) return;
        for (FileDownloadObject object : taskTaskDownloaders) {
            BasePlugin.registerObserver(object.getId(), new DownloadObserver() {
                @Override
                public void onAdd(FileDownloadObject task) {
                    if (listener != null) {
                        listener.onAdd(task);
                    }
                }

                @Override
                public void onStart(FileDownloadObject task) {
                    if (listener != null) {
                        listener.onStart(task);
                    }
                }

                @Override
                public void onPause(FileDownloadObject task) {
                    if (listener != null) {
                        listener.onPause(task);
                    }
                }

                @Override
                public void onFinish(FileDownloadObject task) {
                    if (listener != null) {
                        listener.onFinish(task);
                    }
                }

                @Override
                public void onError(FileDownloadObject task) {
                    if (listener != null) {
                        listener.onError(task);
                    }
                }
            });
        }
    }
}
