/*
 * Downloads a playlist of media segments and saves each segment as its own file. onStart queues a
 * reused PlaylistTask on DownloadThreadPool. Its downloadPlaylist fetches the playlist and parses
 * it, following the first nested playlist on a later pass, then cuts the segment URLs into
 * contiguous chunks, each fetched by a SegmentTask on the pool. monitorProgress sums the
 * SegmentTasks' volatile byte counters, derives speed, reports progress and sets finished, which
 * onTaskEnd turns into success or a retryable error.
 */
package cdn.download;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringCodec;

import app.callback8.Callback2;
import app.log3.Logger2;

import download2.AbstractDownloader;
import download2.LogTagHolder;
import download2.LogTagHolder;

import app.util6.FileIoUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.download.exbean.FileDownloadObject;

import task.AbstractDownloadTask;
import runner.RepeatingTask;
import util.CdnLogger;
import downloadutil.DownloadUtils;
import threadpool.DownloadThreadPool;
import downloadlistener.DownloadCallback;

public class M3u8DownloadTask extends AbstractDownloadTask<FileDownloadObject> {
    public Context context;
    public DownloadCallback listener;
    /**
     * Divisor for splitting segments; a nonzero remainder adds one extra chunk, so up to
     * threadCount + 1 SegmentTasks run.
     */
    public int threadCount = 4;

    public PlaylistTask playlistTask;

    public M3u8DownloadTask(Context context, FileDownloadObject downloadObject,DownloadCallback queueCallback) {
        super(downloadObject);
        this.context = context;
        this.listener=queueCallback;
    }

    @Override
    public boolean onStart() {
        // The same PlaylistTask is kept across onStart calls, so resolved, finished, the URL lists
        // and segmentTasks carry over into a restart.
        if (playlistTask == null) {
            playlistTask = new PlaylistTask(this, getDownloadObject());
        }
        // Returns as soon as the work is queued; the playlist fetch and all segment downloads
        // happen on pool threads.
        DownloadThreadPool.execute(playlistTask);
        return true;
    }

    @Override
    public boolean supportsPause() {
        return true;
    }

    /**
     * Retry is allowed whatever reason string and flag are passed.
     */
    @Override
    public boolean supportsRetry(String s, boolean b) {
        return true;
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    @Override
    public boolean supportsSpeedLimit() {
        return true;
    }

    //先下载m3u8文件解析出ts列表，再多线程下载ts
    public class PlaylistTask extends RepeatingTask<FileDownloadObject> {
        /**
         * Holds the outer M3u8DownloadTask, passed as this, and shadows the outer DownloadCallback
         * field of the same name inside this class, so every notify call goes to the task.
         */
        public AbstractDownloadTask<FileDownloadObject> listener;
        public FileDownloadObject downloadObject;
        /**
         * Becomes true only after a fetched playlist lists no nested playlists, and is never reset
         * here.
         */
        public boolean resolved;
        public boolean finished;
        public List<String> playlistUrls=new ArrayList<>();
        public List<String> segmentUrls=new ArrayList<>();
        public List<SegmentTask> segmentTasks=new ArrayList<>();

        /**
         * Both files are fixed from the object's paths at construction, so following a nested
         * playlist reuses the same files even though the download URL changes.
         */
        public File downloadFile;
        public File downloadingFile;

        public PlaylistTask(AbstractDownloadTask<FileDownloadObject> listener, FileDownloadObject downloadObject) {
            super(3L);
            this.listener = listener;
            this.downloadObject = downloadObject;
            downloadFile=new File(downloadObject.getDownloadPath());
            downloadingFile=new File(downloadObject.getDownloadingPath());
        }

        public final String getPlaylistName(String url) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            String result="";
            int pos = url.lastIndexOf("/");
            if (pos != -1) {
                result=url.substring(pos + 1).replace(".m3u8","");
            }
            return result;
        }

        public final String getSegmentName(String url) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            String result="";
            int pos = url.lastIndexOf("/");
            if (pos != -1) {
                result=url.substring(pos + 1);
            }
            return result;
        }

        @Override
        public void onTaskEnd(FileDownloadObject downloadObject) {
            // finished is only set by monitorProgress once the summed bytes reach the estimated
            // total or every SegmentTask has ended without a failure. Any other end is reported
            // as a retryable failure.
            if (finished) {
                listener.notifySuccess();
            } else {
                listener.notifyError("", true);
            }
        }

        @Override
        public long getIntervalMillis(long millis) {
            // Always 3000, whatever value is passed in.
            return 3000;
        }

        @Override
        public void onPaused(FileDownloadObject downloadObject) {
        }

        @Override
        public boolean downloadPlaylist(FileDownloadObject downloadObject) {
            LogTagHolder downloader = new LogTagHolder(context);
            // Returns true without fetching or touching any state once the task has stopped.
            if (!isRunning()) {
                return true;
            }
            Callback2<FileDownloadObject> callback = new Callback2<FileDownloadObject>() {
                @Override
                public void onResult(FileDownloadObject fileDownloadObject) {
                    CdnLogger.log("M3U8DownloadTask", " progrss:", fileDownloadObject.getDownloadPercent(), "% speed：", StringCodec.formatBytes(fileDownloadObject.speed), "/s");
                }
            };
            // Only 1000 leads to renaming and parsing; 1001 is just logged, and any other code
            // falls through with the lists and resolved unchanged.
            int result =downloader.download(downloadObject,1000L,callback);
            if(result ==1000){
                // A failed rename only skips the log line; parsePlaylist still reads downloadFile.
                if(DownloadUtils.renameFile(downloadingFile,downloadFile)){
                    Logger2.onDataEmpty("M3U8DownloadTask","rename success");
                }
                Logger2.onDataEmpty("M3U8DownloadTask","download success,read m3u8 content");
                // The lists are replaced so they hold only the entries of the playlist just
                // fetched.
                playlistUrls = new ArrayList<>();
                segmentUrls = new ArrayList<>();
                parsePlaylist();
                // With one or more nested playlists, the first one becomes the download URL and
                // resolved stays false, so no segments are scheduled on this pass and the next try
                // fetches the nested playlist.
                if (playlistUrls.size() > 0) {
                    downloadObject.setDownloadUrl(playlistUrls.get(0));
                } else {
                    resolved = true;
                }
            }else if(result ==1001){
                Logger2.onDataEmpty("M3U8DownloadTask","download error");
            }

            if (resolved) {
                Logger2.onDataEmpty("M3U8DownloadTask","preExcureSuccess");
                // After nested resolution this is the name of the nested playlist, so segments go
                // into a subdirectory named after it.
                String playlistName = getPlaylistName(downloadObject.getDownloadUrl());
                String saveDir = downloadObject.getSaveDir() + File.separator + playlistName;
                // With no segments, or a name of "..", nothing is scheduled but resolved is still
                // returned as true.
                if (segmentUrls.size() > 0 && !"..".equals(playlistName)) {
                    //拆分
                    List<List<String>> splitsFiles = new ArrayList<>();
                    // For 10 segments and threadCount 4: leftSegmentSize 2, segmentSize 2,
                    // totalThread 5, giving chunks [0,2) [2,4) [4,6) [6,8) [8,10). With 3
                    // segments, segmentSize is 0, so four chunks are empty and the last is [0,3).
                    int leftSegmentSize = segmentUrls.size() % threadCount;
                    int segmentSize = segmentUrls.size() / threadCount;
                    int totalThread =threadCount;
                    if (leftSegmentSize > 0) {
                        totalThread = threadCount + 1;
                    }
                    Logger2.onDataEmpty("M3U8DownloadTask","ts size:"+segmentUrls.size());
                    Logger2.onDataEmpty("M3U8DownloadTask","urlSetSize:"+segmentSize);
                    Logger2.onDataEmpty("M3U8DownloadTask","leftSize:"+leftSegmentSize);
                    for (int i = 0; i < totalThread; i++) {
                        if (i == totalThread - 1) {
                            if (leftSegmentSize == 0) {
                                // Chunks are subList views backed by segmentUrls, not copies;
                                // replacing segmentUrls with a new list on a later fetch leaves
                                // these views intact.
                                List<String> setItem = segmentUrls.subList(i * segmentSize, (i + 1) * segmentSize);
                                splitsFiles.add(setItem);
                                Logger2.onDataEmpty("M3U8DownloadTask","last thread:["+i*segmentSize+","+ (i+1)*segmentSize+"]");
                            } else {
                                List<String> setItem = segmentUrls.subList( i * segmentSize, segmentUrls.size());
                                splitsFiles.add(setItem);
                                Logger2.onDataEmpty("M3U8DownloadTask","last thread:["+i*segmentSize+","+ segmentUrls.size()+"]");
                            }
                        } else {
                            List<String> setItem = segmentUrls.subList( i * segmentSize, (i + 1) * segmentSize);
                            splitsFiles.add(setItem);
                            Logger2.onDataEmpty("M3U8DownloadTask","thread"+i+"["+i*segmentSize+","+ (i+1)*segmentSize+"]");
                        }
                    }
                    //获取totalSize
                    LogTagHolder tracer = new LogTagHolder(context);
                    // One size query on the first segment only; the other segments are not
                    // measured.
                    long size = tracer.getFileSize( segmentUrls.get(0));
                    // The total is estimated as the size of the first segment times the segment
                    // count. Completion is also judged against this estimate.
                    downloadObject.fileSize = size * segmentUrls.size();
                    // Replaced rather than appended to, so monitorProgress sums only the tasks
                    // scheduled on this pass.
                    segmentTasks = new ArrayList<>();
                    for (int i = 0; i < totalThread; i++) {
                        // Every task writes under the same saveDir, each file named by its
                        // segment's last path component.
                        SegmentTask task = new SegmentTask(splitsFiles.get(i), i, saveDir);
                        segmentTasks.add(task);
                        DownloadThreadPool.execute(task);
                    }
                }
            }
            // False while a nested playlist is still to be fetched or the fetch did not return
            // 1000.
            return resolved;
        }

        @Override
        public boolean monitorProgress(FileDownloadObject task) {
            Logger2.onDataEmpty("M3U8DownloadTask","onRepeatExecute");
            long lastTime = System.currentTimeMillis();
            // Baseline for the first speed figure is the object's complete size, not the segment
            // sum.
            long lastSize = task.getCompleteSize();
            while (isRunning()) {
                long currentSize = 0l;
                for(SegmentTask t:segmentTasks){
                    Logger2.onDataEmpty("M3U8DownloadTask","runnable"+t.getIndex()+">"+t.getDownloadedBytes());
                    currentSize +=t.getDownloadedBytes();
                }
                // Overwritten with the fresh sum on each pass rather than accumulated.
                task.downloadedBytes = currentSize;
                long currentTime = System.currentTimeMillis();
                long timeGap = currentTime - lastTime;
                Logger2.onDataEmpty("M3U8DownloadTask","timeGap:"+timeGap);
                // lastTime is not moved on these passes, so the gap keeps growing until it reaches
                // 500 ms and a progress report is made.
                if(timeGap < 500){
                    continue;
                }else{
                    Logger2.onDataEmpty("M3U8DownloadTask","notify progress:"+currentTime);
                }
                long speed = 0;
                if (timeGap != 0) {
                    // Bytes per second. For example, 300000 new bytes over 600 ms gives
                    // (300000*1000)/600 = 500000.
                    speed = (task.downloadedBytes - lastSize) * 1000 / timeGap;
                }
                task.setSpeed(speed);
                lastSize = task.downloadedBytes;
                listener.notifyProgress(lastSize);
                // Reaching the estimated total, or the finishing of every SegmentTask without a
                // failure, ends the loop as finished.
                if (task.downloadedBytes >= task.fileSize) {
                    finished = true;
                    break;
                }
                // Starts false for an empty list, so having no SegmentTasks never counts as all
                // done.
                boolean allDone = !segmentTasks.isEmpty();
                boolean anyFailed = false;
                for (SegmentTask t : segmentTasks) {
                    allDone &= t.done;
                    anyFailed |= t.failed;
                }
                if (allDone) {
                    // One failed SegmentTask makes the end unfinished, which onTaskEnd reports as
                    // a retryable error.
                    finished = !anyFailed;
                    break;
                }
                lastTime = currentTime;
            }
            // Returns true whether the loop ended finished, unfinished or because the task stopped
            // running.
            return true;
        }

        @Override
        public void onPrepared(FileDownloadObject origin) {
            //暂无操作
        }

        @Override
        public FileDownloadObject getDownloadObject() {
            return downloadObject;
        }


        //读取第一层嵌套的m3u8或者直接读取ts
        public final void parsePlaylist() {
            // Reads the final downloadFile, the target of the rename after a successful fetch.
            String filePath = downloadFile.getAbsolutePath();
            String urlPrefix="";
            // Relative entries are resolved against everything up to and including the last slash of the
            // playlist URL.
            int pos = downloadObject.getDownloadUrl().lastIndexOf("/");
            if (pos != -1) {
                urlPrefix = downloadObject.getDownloadUrl().substring(0, pos + 1);
                Logger2.onDataEmpty("M3U8DownloadTask","urlPrefix:"+urlPrefix);
            }
            BufferedReader br = null;
            try {
                FileReader fr = new FileReader(new File(filePath));
                br = new BufferedReader(fr);
                String str = "";
                // Lines ending in neither suffix are ignored, including tag lines starting with
                // "#" and entries with a query string after ".ts".
                while ((str = br.readLine()) != null) {
                    str = str.trim();
                    if (str.trim().endsWith(".m3u8")) {
                        String url = str.startsWith("http://") || str.startsWith("https://") ? str : urlPrefix + str;
                        playlistUrls.add(url);
                    } else if (str.trim().endsWith(".ts")) {
                        String url = str.startsWith("http://") || str.startsWith("https://") ? str : urlPrefix + str;
                        segmentUrls.add(url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileIoUtils.closeQuietly(br);
            }
        }

        /**
         * Downloads its chunk one segment after another; downloadedBytes, done and failed are
         * volatile because monitorProgress reads them from another thread.
         */
        public class SegmentTask implements Runnable {

            public List<String> urls;
            public String saveDir;
            public volatile long downloadedBytes;
            public long contentLength;
            public int index;
            public volatile boolean done;
            public volatile boolean failed;

            public SegmentTask(List<String> urls, int index, String saveDir) {
                super();
                this.urls = urls;
                this.saveDir = saveDir;
                this.index = index;
            }

            @Override
            public void run() {
                for (String segment : urls) {
                    // The running check happens only between segments, and returning here leaves
                    // done false.
                    if (!isRunning()) {
                        return;
                    }
                    InputStream is = null;
                    AbstractDownloader tracer = new LogTagHolder(context);
                    BufferedOutputStream bos = null;
                    FileOutputStream fos = null;
                    String segmentName = getSegmentName(segment);
                    // A segment URL ending in "/.." is skipped, so nothing is written outside
                    // saveDir for it.
                    if ("..".equals(segmentName)) {
                        continue;
                    }
                    try {
                        String segmentFilePath = saveDir + File.separator + segmentName;
                        File segmentDir = new File(saveDir);
                        if (!segmentDir.exists()) {
                            segmentDir.mkdirs();
                        }
                        File file = new File(segmentFilePath);
                        // Opening the stream truncates any existing file, so a rerun rewrites each
                        // segment from its start.
                        fos = new FileOutputStream(file);
                        is = tracer.openInputStream( segment, -1L, -1L);
                        contentLength = tracer.getContentLength();
                        bos = new BufferedOutputStream(fos);
                        byte[] buf = new byte[1024];
                        int count = 0;
                        while ((count = is.read(buf, 0, buf.length)) != -1) {
                            bos.write(buf, 0, count);
                            // Counts bytes as they arrive, so monitorProgress sees progress within
                            // a segment, not only at segment ends.
                            downloadedBytes += count;
                        }

                        bos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        failed = true;
                    } finally {
                        FileIoUtils.closeQuietly(bos);
                        FileIoUtils.closeQuietly(fos);
                        FileIoUtils.closeQuietly(is);
                    }
                }
                // Set after the loop even if some segments failed; failed tells those cases apart.
                done = true;
            }

            public long getDownloadedBytes() {
                return downloadedBytes;
            }

            public int getIndex() {
                return index;
            }

        }
    }

}
