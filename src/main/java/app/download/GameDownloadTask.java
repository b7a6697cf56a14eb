/*
 * Runs one game download as a task whose lifecycle callbacks (start, pause, abort, end) drive a
 * MultiThreadDownloader. doStart() builds the downloader and submits it to a shared executor. Its
 * run() gets the file size, splits the file into blocks and starts one DownloadThread per
 * unfinished block. It then polls the threads every 500 ms to update and persist progress, and
 * finally decides between success, pause and error. The downloader field links the callbacks to
 * the running download: stopTask() raises its stop flag and processResult() clears it. Per-thread
 * progress is kept in DownloadDao, keyed by download URL, so a later start can resume.
 */
package app.download;

import android.apps.fw.FWApplication;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLException;

import org.velreren.net.Request;

import app.db.DbTaskManager;
import app.db.DeleteTask;
import app.download2.ApkManager;
import app.download2.FileUtils2;
import app.download8.DownloadDao;
import app.log5.FwLogger;
import app.notify.NotificationCenter;
import app.notify.ThreadPools;
import config.AppConfig;
import config.HashUtils;
import download5.DownloadInfo;
import game.download.GameDownloader;
import response.HttpResponse;
import storage.StorageHelper;

/**
 * Downloads a game file with multiple threads and keeps the progress of each thread.
 */

public class GameDownloadTask extends ObservableTask<DownloadInfo> {
	/**
	 * Null when no download is running; doStart() reuses a non-null downloader by clearing its
	 * stop flag.
	 */
	public MultiThreadDownloader downloader;
	public DownloadInfo game;
	public File localFile;
	public File parentDir;
	/**
	 * 已下载的数据
	 */
	public long downloadedSize;
	/**
	 * 开始时间
	 */
	public long startTime;
	/**
	 * 开始计时下载的数据
	 */
	public long startSize;
	/**
	 * 历史花费的时间
	 */
	public long elapsedTime;
	/**
	 * 暂停的次数
	 */
	public int retryCount;

	/**
	 * Guards assignment of downloader between the lifecycle callbacks and the downloader thread.
	 */
	public Object lock = new Object();
	/**
	 * Created by the MultiThreadDownloader constructor, or by doAbort() when none exists yet.
	 */
	public DownloadDao progressStore;

	/**
	 * Upper bound on parallel blocks; doStart() and requestFileSize() can lower it to 1.
	 */
	public int maxThreads = 5;

	public GameDownloadTask(DownloadInfo game) {
		super(game);
		this.game = game;
		localFile = new File(game.getFilePath());
		FwLogger.logTagged(tag, "struct: mLocalFile=" + localFile);
		parentDir = localFile.getParentFile();
		// mkdir creates only the last directory level, so the directory above it must already
		// exist.
		if (!parentDir.exists()) {
			parentDir.mkdir();
		}
	}

	public final void updateProgress() {
		// Counts the bytes gained in this session, measured from the rewound start size that
		// initCounters() set.
		downloadedSize = game.getCompleteSize() - startSize;
		elapsedTime = System.currentTimeMillis() - startTime;
		game.setElapsedTime(elapsedTime);
		game.setStartTime(startTime);
		// The updated game is handed to DbTaskManager inside a DeleteTask.
		DbTaskManager.getInstance().enqueue(new DeleteTask(game, null));
	}

	/**
	 * Initialize the start download progress statistics.
	 */
	public final void initCounters() {
		downloadedSize = 0;
		startTime = 0;
		startSize = 0;
		elapsedTime = 0;
		retryCount = game.getPauseCount();

		startTime = System.currentTimeMillis();
		startSize = game.getCompleteSize();
		// 开始统计的大小回退16KB，不小于0
		startSize = Math.max(0, startSize - 16384L);
		// When no total size is known, any stored complete size is ignored and counting starts
		// from zero.
		if (game.getTotalSize() == 0 && startSize > 0) {
			startSize = 0;
		}
	}

	public final synchronized boolean stopTask() {
		FwLogger.logTagged(tag, "stopTask");
		// The field is read once, so a concurrent clear cannot null it between the check and the
		// call.
		MultiThreadDownloader current = downloader;
		if (current == null) {
			return false;
		}
		// This only raises the flag; the downloader thread notices it at its next poll or sleep
		// slice and then stops its block threads.
		current.setStopped(true);
		return true;
	}

	@Override
	public boolean doAbort() {
		FwLogger.logTagged(tag, "onAbort");
		if (progressStore == null) {
			progressStore = new DownloadDao();
		}
		String downloadUrl = game.getDownloadUrl();
		// Stored per-thread progress is deleted first, so the next start cannot resume from it.
		progressStore.deleteRecords(downloadUrl);
		// With no running downloader there is nothing to stop and no progress to record.
		if (!stopTask()) {
			return true;
		}
		updateProgress();
		return true;
	}

	@Override
	public boolean doEndError() {
		FwLogger.logTagged(tag, "onEndError");
		synchronized (lock) {
			downloader = null;
		}
		return true;
	}

	@Override
	public boolean doEndSuccess() {
		FwLogger.logTagged(tag, "onEndSuccess");
		synchronized (lock) {
			downloader = null;
		}
		return true;
	}

	@Override
	public boolean doPause(boolean isPeriodical) {
		FwLogger.logTagged(tag, "onPause: " + game.getDisplayName());
		if (isPeriodical) {
			updateStatus(0);
		} else {
			updateStatus(3);
		}
		if (!stopTask()) {
			return true;
		}
		updateProgress();
		return true;
	}

	@Override
	public boolean doStart() {
		FwLogger.logTagged(tag, "onStart");
		updateStatus(1);
		synchronized (lock) {
			// A downloader that is still running is resumed by clearing its flag instead of
			// starting a second one, so its counters and threads are kept.
			if (downloader != null) {
				downloader.setStopped(false);
				return true;
			}
		}
		// Counters are reset only when a new downloader is built.
		initCounters();
		int maxThreadCount = maxThreads;
		// Ad-sourced games, and games with a non-empty signature, are downloaded with a single
		// thread.
		if (GameDownloader.isAdSource(game.getSummary())) {
			maxThreadCount = 1;
		}
		if (!TextUtils.isEmpty(game.getSignature())) {
			maxThreadCount = 1;
		}
		synchronized (lock) {

			downloader = new MultiThreadDownloader(game, maxThreadCount);
			// Submitting under lock ensures the field is set before processResult() on the new
			// thread can clear it.
			ThreadPools.CACHED_EXECUTOR.submit(downloader);
		}
		return true;
	}

	/**
	 * Reset a game download task.
	 *
	 * @return true : successfully or false: fail.
	 */
	@Override
	public boolean reset() {
		FwLogger.logTagged(tag, "reset");
		if (game == null) {
			FwLogger.logTagged(tag, "mGame == null");
			return false;
		}

		// With the total size at zero, the next start requests the file size again.
		game.setCompleteSize(0L);
		game.setTotalSize(0L);
		game.setElapsedTime(0L);
		game.setStartTime(0L);
		game.setStatus(3);
		DbTaskManager.getInstance().enqueue(new DeleteTask(game, null));

		File file = new File(game.getFilePath());
		file.delete();

		// progressStore is null only if no downloader was ever built and doAbort() never ran; in
		// that case the stored records stay in place.
		if (progressStore != null) {
			progressStore.deleteRecords(game.getDownloadUrl());
		}
		return true;
	}

	/**
	 * Runs on an executor thread: startDownload(), then processResult(), then shutdown of the
	 * block thread pool. Block threads write to the same file and report through public fields,
	 * which this thread polls.
	 */
	public class MultiThreadDownloader implements Runnable {
		public DownloadInfo game;
		public int threadCount;
		/**
		 * download threads
		 */
		public DownloadThread[] threads;
		public ExecutorService threadPool;

		/**
		 * store each thread download progress{"threadId" download progress size}
		 **/
		public Map<Integer, Integer> threadProgress;
		/**
		 * The total size in bytes is held as an int, and every block offset and count derived from
		 * it is an int as well.
		 */
		public int fileSize;
		/**
		 * total downloaded size
		 **/
		public int downloadedTotal;
		public int httpResponseCode = 0;
		/**
		 * single thread block size
		 **/
		public int blockSize;
		/**
		 * Size of the last block, which is either blockSize or smaller.
		 */
		public int lastBlockSize;

		public String pendingUrl = "";

		/**
		 * mark if download task stop
		 */
		public volatile boolean stopped = false;

		public MultiThreadDownloader(DownloadInfo game, int downloadThreadCount) {
			threadProgress = new ConcurrentHashMap<Integer, Integer>();
			threadPool = Executors.newCachedThreadPool(new ThreadFactory() {

				public final AtomicInteger threadNum = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable runnable) {
					// Block threads are named with a counter that starts at 1 for each downloader.
					return new Thread(runnable, "ExecutorService-FW-GameTask #" + this.threadNum.getAndIncrement());
				}
			});

			this.game = game;
			this.threadCount = downloadThreadCount;
			// This assigns the outer task's progressStore, which reset() and doAbort() also use.
			progressStore = new DownloadDao();
		}

		/**
		 * @Description: accumulate all thread download file size
		 * @return int total download file size
		 */
		public final int sumDownloaded(String downloadUrl) {
			int downloadedSize = 0;
			int blockSizeTemp = 0;
			int total = 0;
			// Example: with 3 threads, blockSize 400 and lastBlockSize 300, slot 1 null and
			// threads 2 and 3 at 120 and 50, the result is 400 + 120 + 50 = 570.
			for (int i = 0; i < threads.length; i++) {
				if (threads[i] != null) {
					downloadedSize = threads[i].getDownloadedLength();
					// Each running thread's count is persisted on every call, so the stored
					// progress lags by at most one poll interval.
					saveThreadProgress(downloadUrl, threads[i].getThreadId(), downloadedSize);
					blockSizeTemp = downloadedSize;
				} else {
					// A null slot was finished in an earlier run and counts as a whole block.
					if (i == threadCount - 1) {
						blockSizeTemp = lastBlockSize;
					} else {
						blockSizeTemp = blockSize;
					}
				}
				total += blockSizeTemp;
			}
			return total;
		}

		/**
		 * Start download task
		 */
		public final void startDownload() {
			// channelId, patchUrl and failCount carry this run's error code, message and HTTP
			// status; clearing them first means processResult() judges only this run.
			game.setChannelId("");
			game.setPatchUrl("");
			game.setFailCount(0);
			if (TextUtils.isEmpty(game.getDownloadUrl())) {
				game.setChannelId("download_url_empty");
				return;
			}
			if (TextUtils.isEmpty(game.getSaveDir())) {
				game.setChannelId("filepath_empty");
				return;
			}
			downloadWithThreads();
		}

		/**
		 * make downloads with threads
		 */
		public final void downloadWithThreads() {
			FwLogger.logTagged(tag, "makeDownloadWithMultiThreads: download file http url:    " + GameDownloadTask.this.game.getDownloadUrl());
			/**
			 * @Fields downloadUrl : downloadUrl request url
			 */
			String downloadUrl = GameDownloadTask.this.game.getDownloadUrl();
			// A total size already on the game record avoids the size request.
			fileSize = (int) GameDownloadTask.this.game.getTotalSize();
			if(fileSize <= 0){
				fileSize = requestFileSize(downloadUrl);
			}
			if (fileSize <= 0) {
				return;
			}
			/**
			 * get request file size
			 */
			game.setTotalSize(fileSize);
			boolean notEnoughFreeSpace = StorageHelper.getInstance().hasEnoughSpaceFor(game);
			if (notEnoughFreeSpace) {
				GameDownloadTask.this.game.setChannelId("storage_full");
				return;
			}
			prepareBlocks(downloadUrl);
			// The records are replaced with the map that prepareBlocks built, so the store holds
			// one entry per current thread.
			progressStore.deleteRecords(downloadUrl);
			progressStore.saveThreadProgress(downloadUrl, threadProgress);
			while (!stopped) {
				downloadedTotal = sumDownloaded(downloadUrl);
				game.setCompleteSize(downloadedTotal);
				boolean downloaded = true;
				// The first failed thread's error code, message and status are copied to the game.
				// The wait ends when no non-null thread ahead of that failed thread is still
				// running.
				for (DownloadThread dt : threads) {
					if (dt != null && dt.isFailed()) {
						GameDownloadTask.this.game.setChannelId(dt.getErrorCode());
						GameDownloadTask.this.game.setPatchUrl(dt.getErrorMessage());
						GameDownloadTask.this.game.setFailCount(dt.getResponseCode());
						break;
					}
					if (dt != null && !dt.isCompleted()) {
						downloaded = false;
					}
				}
				if (downloaded) {
					break;
				}
				// Progress observers are notified about every 500 ms while blocks are running.
				notifyDoing(game);
				sleepQuietly(500);
			}
			if (stopped) {
				// Only threads still running are told to stop; each stops after its current read
				// or sleep slice.
				for (DownloadThread thread : threads) {
					if (thread != null && !thread.isCompleted()
							&& !thread.isFailed()) {
						thread.setStopRequested(true);
						FwLogger.logTagged(tag, "Thread/" + thread.getThreadId() + "; isStop   " + stopped
								+ "; isCompleted: " + thread.isCompleted() + "; isFailed: " + thread.isFailed());
					}
				}
			}
			// The final sum also persists each thread's last count, so a later start can resume
			// from it.
			downloadedTotal = sumDownloaded(downloadUrl);
			game.setCompleteSize(downloadedTotal);
			FwLogger.logTagged(tag, "文件下载结束，完成大小:" + game.getCompleteSize() + "总长度 " + game.getTotalSize());
			// Records are dropped only when the whole file is present; otherwise they stay for
			// resuming.
			if (game.getTotalSize() == game.getCompleteSize()) {
				progressStore.deleteRecords(downloadUrl);
			}
			updateProgress();
		}

		/**
		 * make all threads download data
		 *
		 * @param downloadUrl
		 */
		public final void prepareBlocks(String downloadUrl) {
			threads = new DownloadThread[threadCount];
			Map<Integer, Integer> persistThreadProgress = progressStore.loadThreadProgress(downloadUrl);
			if (persistThreadProgress != null && persistThreadProgress.size() > 0) {
				for (Map.Entry<Integer, Integer> entry : persistThreadProgress.entrySet()) {
					threadProgress.put(entry.getKey(), entry.getValue());
				}

			}
			// Stored progress is reused only when it has exactly one entry per thread. Any other
			// count resets every block to zero, for example after the thread count dropped to 1.
			if (threadProgress.size() == threads.length) {
				for (int i = 0; i < threads.length; i++) {
					downloadedTotal += threadProgress.get(i + 1);
				}
			} else {
				threadProgress.clear();
				for (int i = 0; i < threads.length; i++) {
					threadProgress.put(i + 1, 0);
				}
				downloadedTotal = 0;
			}

			// Example: fileSize 1001 with 4 threads gives blockSize 251 and lastBlockSize 1001 -
			// 753 = 248; fileSize 1000 gives 250 for both.
			if (fileSize % threadCount == 0) {
				blockSize = fileSize / threadCount;
			} else {
				blockSize = fileSize / threadCount + 1;
			}
			lastBlockSize = fileSize - blockSize * (threadCount - 1);
			FwLogger.logTagged(tag, "gamename: " + game.getName() + ": fileSize:" + fileSize + "  blockSize:" + blockSize
					+ " 完成大小:" + game.getCompleteSize() + "总长度 " + game.getTotalSize());
			File nFile = new File(game.getFilePath());
			for (int i = 0; i < threadCount; i++) {
				int downloadedLength = threadProgress.get(i + 1);// read current
																	// thread
				if ((i != threadCount - 1 && downloadedLength < blockSize)
						|| (i == threadCount - 1 && downloadedLength < lastBlockSize)) {
					// Partial blocks resume 512 bytes early, so the tail written just before the
					// interruption is fetched again. Example: 1000 stored bytes restart at 488
					// bytes into the block.
					downloadedLength = downloadedLength - 512;
					if (downloadedLength < 0) {
						downloadedLength = 0;
					}
					if (i == threadCount - 1) {
						threads[i] = new DownloadThread(downloadUrl, nFile, blockSize, downloadedLength, i + 1, true);
					} else {
						threads[i] = new DownloadThread(downloadUrl, nFile, blockSize, downloadedLength, i + 1, false);
					}
					threadPool.submit(threads[i]);
				} else {
					// Blocks that are already complete get no thread.
					threads[i] = null; // previous has downloaded this thread
				}
			}
		}

		/**
		 * request file size retry 3 time , if success do not retry.
		 *
		 * @return file size.
		 */
		public final int requestFileSize(String url) {
			RetryHandler retryHandler = new RetryHandler(3);
			int i = 0;
			boolean retry = true;
			while (retry && !stopped) {
				Request.Builder builder = new Request.Builder();
				builder.addHeader("Accept-Encoding", "identity");
				// A Range starting at byte 0 asks for the whole file. A 200 reply instead of 206
				// shows the server ignored the range, so only one thread is used.
				builder.addHeader("Range", "bytes=" + 0 + "-");
				if(!TextUtils.isEmpty(AppConfig.userAgent)){
					builder.addHeader("User-Agent", AppConfig.userAgent);
				}
				builder.disableAutoAddParams();
				HttpResponse<InputStream> httpResp = builder.url(url).build(InputStream.class).execute();
				if (httpResp.isSuccessful()) {
					long fileSize = httpResp.contentLength;
					if (httpResp.statusCode == 200) {
						threadCount = 1;
					}
					// A non-positive length records filesize_ex but still returns;
					// downloadWithThreads() then stops on the non-positive size.
					if (fileSize <= 0) {
						GameDownloadTask.this.game.setChannelId("filesize_ex");
						GameDownloadTask.this.game.setFailCount(httpResp.statusCode);
						FwLogger.logTagged(tag, "filesize <= 0");
					}
					// Only the headers are needed here, so the body is closed unread.
					FileUtils2.closeQuietly(httpResp.body);
					return (int) fileSize;
				} else {
					FileUtils2.closeQuietly(httpResp.body);
					httpResp.exception.printStackTrace();
					Exception ex = null;
					// The retry decision gets the failure's cause, or null when that cause is not
					// an Exception.
					if(httpResp.exception.getCause() instanceof Exception){
						ex = (Exception) httpResp.exception.getCause();
					}
			
					i = i + 1;
					retry = retryHandler.shouldRetry(ex, i, stopped);
					if (retry) {
						FwLogger.logTagged(tag, "RetryHandler retryRequest sleep: 5000");
						
						// The 5 s wait runs in 100 ms slices and ends early on a stop.
						sleepQuietly(5000);
					}else{
						// Once retries are refused, the cause is turned into an error code on the
						// game.
						reportRequestError(GameDownloadTask.this.game, httpResp);
					}
					
				}
			}
			// Reached when stopped or after retries are refused; returning 0 makes
			// downloadWithThreads() return without starting any blocks.
			return 0;
		}

		public final void reportRequestError(DownloadInfo game, HttpResponse<InputStream> httpResp) {
			if (httpResp.exception != null && httpResp.exception.getCause() != null) {
				Throwable cause = httpResp.exception.getCause();
				// IOException subclasses are tested before IOException itself, as in
				// DownloadThread.handleError(), but the size request uses its own codes.
				if (cause instanceof SocketTimeoutException) {
					FwLogger.logTagged(tag, game.getName() + "\" get response code failed for:\"" + cause.getMessage());
					game.setChannelId("100011");
					game.setPatchUrl(cause.getMessage());

				} else if (cause instanceof SocketException) {
					FwLogger.logTagged(tag, game.getName() + "\" get response code failed for:\"" + cause.getMessage());
					game.setChannelId("100013");
					game.setPatchUrl(cause.getMessage());
				} else if (cause instanceof SSLException) {
					FwLogger.logTagged(tag, game.getName() + "\" get response code failed for:\"" + cause.getMessage());
					game.setChannelId("100012");
					game.setPatchUrl(cause.getMessage());
				} else if (cause instanceof IOException) {
					FwLogger.logTagged(tag, game.getName() + "\" get response code failed for:\"" + cause.getMessage());
					game.setChannelId("100010");
					game.setPatchUrl(cause.getMessage());
				} else {
					FwLogger.logTagged(tag, game.getName() + "\" get response code failed for:\"" + cause.getMessage());
					game.setChannelId("network_ex");
					game.setPatchUrl(cause.getMessage());
				}
			}
		}

		public final void processResult() {
			FwLogger.logTagged(tag, "processDownloadResult:name : " + game.getName() + " downError = "
					+ GameDownloadTask.this.game.getChannelId() + " httpResponseCode = " + httpResponseCode);
			synchronized (lock) {
				// Cleared before the result is judged, so a later doStart() builds a new
				// downloader instead of resuming this finished one.
				downloader = null;
			}

			// HashUtils.isSuccess decides from the error code whether the run ended without error;
			// a run with no error and an incomplete file counts as interrupted.
			if (HashUtils.isSuccess(GameDownloadTask.this.game.getChannelId())) {
				if (game.isUpdate()
						&& ApkManager.isPackageInstalled(FWApplication.instance, game.getPackageName())) {
					game.setStatus(6);
					NotificationCenter.getInstance().syncToPluginCenter(game);
					ApkManager.deleteApk(game.getPackageName(), FWApplication.instance);
				} else if (game.isDownloadComplete()) {
					ApkManager.reserved();
					endSuccess();
				} else {
					// Each interruption increments the pause count stored on the game.
					retryCount = retryCount + 1;
					game.setPauseCount(retryCount);
					FwLogger.logTagged(tag, "更新中断次数，为了投递:" + retryCount + "  name : " + game.getName());
					// Status is switched, and observers told of the pause, only when the status
					// read back is 1, the value doStart() sets.
					if (readStatus() == 1) {
						updateStatus(0);
						notifyPause(getTask());
					}
				}
			} else {
				FwLogger.logTagged(tag, "游戏下载失败 : " + game.getName());
				ApkManager.reserved();
				endWithError(true);
			}

		}

		public final void sleepQuietly(int sleepTime) {
			int sleepCount = sleepTime / 100;
			// Sleeping in 100 ms slices lets a stop end the wait early; if the sleep is
			// interrupted, the interrupt flag is restored.
			for (int i = 0; i < sleepCount && !stopped; i++) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					e.printStackTrace();
				}
			}
		}

		/**
		 * Synchronized so the map entry and the stored record for a thread are updated together.
		 */
		public final synchronized void saveThreadProgress(String downloadUrl, int threadIndex, int progress) {
			threadProgress.put(threadIndex, progress);
			progressStore.updateThreadProgress(downloadUrl, threadIndex, progress);
		}

		@Override
		public void run() {
			startDownload();
			processResult();
			// shutdown() lets running block threads finish instead of interrupting them.
			if (threadPool != null) {
				threadPool.shutdown();
				threadPool = null;
			}
			// The game is handed to DbTaskManager once more after every run, whatever the outcome.
			DbTaskManager.getInstance().enqueue(new DeleteTask(GameDownloadTask.this.game, null));
		}

		/**
		 * @param stopped
		 *            the stopped to set
		 */
		public void setStopped(boolean stopped) {
			this.stopped = stopped;
		}
	}
}
