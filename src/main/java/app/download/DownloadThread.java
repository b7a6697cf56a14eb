/*
 * Downloads one byte range of a remote file into a shared local file with an HTTP Range request,
 * retrying after errors. run() repeats download() until the block is completed, a stop is
 * requested or the retry decision says no. download() works out the range from the block size,
 * thread id and bytes already written, and saveFile() streams the body into the file at that
 * offset while growing downloadedLength. The owning downloader reads completed, failed, the error
 * fields and downloadedLength from another thread, and stops the work through setStopRequested().
 */
package app.download;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import org.velreren.net.Request;

import app.download2.FileUtils2;
import java.io.RandomAccessFile;
import app.exception2.AppException;
import app.log5.FwLogger;
import config.AppConfig;
import response.HttpResponse;

/**
 * download one block data
 *
 * @ClassName: DownloadThread
 * @Description:download one block data
 */

public class DownloadThread implements Runnable {

	public static final String TAG = DownloadThread.class.getSimpleName();
	/**
	 * 标明该线程是否执行完毕
	 */
	public boolean completed = false;

	/**
	 * 标明该线程是否下载失败
	 */
	public boolean failed = false;

	/**
	 * 标明该线程是否被主动中断
	 */
	public volatile boolean stopRequested = false;

	/**
	 * HTTP status, stored only when the server reports a non-positive content length, so it can be
	 * reported with the error.
	 */
	public int responseCode = 0;

	/**
	 * Stays empty until a failure: download() sets it for a bad content length, and handleError()
	 * sets one code per exception type.
	 */
	public String errorCode = "";
	public String errorMessage = "";
	/**
	 * 在写数据库时可以将下载的和已存在的累加写入数据库
	 */
	public int downloadedLength;
	/**
	 * 要下载的文件
	 */
	public File file;

	/**
	 * 线程的ID
	 */
	public int threadId;
	public String url;
	/**
	 * Size of every block: the block of thread n runs from blockSize*(n-1) to blockSize*n-1, with
	 * ids starting at 1.
	 */
	public int blockSize;
	/**
	 * The last thread asks for an open-ended range, so it also takes any bytes past the computed
	 * block end.
	 */
	public boolean isLastThread;

	/**
	 * downloadedLength is the count of this block's bytes already on disk, so the first request
	 * starts right after them.
	 */
	public DownloadThread(String url, File file, int blockSize, int downloadedLength, int threadId, boolean isLastThread) {

		this.file = file;
		this.downloadedLength = downloadedLength;
		this.blockSize = blockSize;
		this.threadId = threadId;
		this.url = url;
		this.isLastThread = isLastThread;
	}

	@Override
	public void run() {
		// The decision to retry is left to RetryHandler, which gets the exception, the count of
		// earlier failures and the stop flag.
		RetryHandler retryHandler = new RetryHandler(3);
		int i = 0;
		boolean downLoadSuccess = true;
		// Each pass calls download() again; because saveFile() adds written bytes to
		// downloadedLength, a retry resumes after the last byte written, not at the block start.
		while (downLoadSuccess && !completed && !stopRequested) {
			try {
				download();
			} catch (Exception e) {
				e.printStackTrace();
				downLoadSuccess = retryHandler.shouldRetry(e, i++, stopRequested);
				if (!downLoadSuccess) {
					handleError(e);
				} else {
					FwLogger.logTagged(TAG, "Thread/" + getThreadId() + ";retry time=" + i + "/threadId=" + threadId + "; downloadurl: "+ url);
                    // The back-off grows with each attempt: 5 s after the first failure and 10 s
                    // after the second, and a stop request cuts it short.
                    sleepBeforeRetry(i * 5000);
				}
			}
		}
		// Failure is marked only when the loop ended because retries were refused; a stopped
		// thread is neither completed nor failed.
		if (!completed && !stopRequested) {
			failed = true;
		}
		FwLogger.logTagged(TAG, "Thread/" + getThreadId() + ";isCompleted: " + completed + "; isStop: " + stopRequested
				+ "; isFailed: " + failed);
	}

	public final void download() throws Exception {
		// Example: blockSize 100, threadId 2 and downloadedLength 30 give startPos 130 and endPos
		// 199, so only the rest of the second block is requested.
		int startPos = blockSize * (threadId - 1) + downloadedLength;
		int endPos = blockSize * threadId - 1;// 如果是最后一个线程,将剩下的文件全部交给这个线程完成
		FwLogger.logTagged(TAG, "Threadid-" + getThreadId() + " ;startPos=" + startPos + "/endPos=" + endPos + "; isLastThread: "
				+ isLastThread);
		Request.Builder builder = new Request.Builder();
		if (isLastThread) {
			builder.addHeader("Range", "bytes=" + startPos + "-");
		} else {
			builder.addHeader("Range", "bytes=" + startPos + "-" + endPos);
		}
		// Identity encoding keeps the body bytes equal to the file bytes, so the content length
		// and the file offsets line up.
		builder.addHeader("Accept-Encoding", "identity");
		if(!TextUtils.isEmpty(AppConfig.userAgent)){
			builder.addHeader("User-Agent", AppConfig.userAgent);
		}
		builder.disableAutoAddParams();
		HttpResponse<InputStream> response = builder.url(url).build(InputStream.class).execute();
		// The body is closed, and the response's own exception goes to run() for the retry
		// decision.
		if (!response.isSuccessful()) {
			FileUtils2.closeQuietly(response.body);
			throw response.exception;
		}
		long fileSize = response.contentLength;
		// A missing or zero length is treated as an error and takes the same retry path as a
		// network failure.
		if (fileSize <= 0) {
			this.responseCode = response.statusCode;
			this.errorCode = "filesize_ex";
			FwLogger.logTagged(TAG, "get file size < 0: threadid=" + threadId);
			throw new AppException("get file size < 0: threadid=" + threadId);
		}
		saveFile(response, startPos);
	}

	/**
	 * @Description: if get file size error , then handle error
	 */
	public final void handleError(Exception e) {
		// Order matters: SocketTimeoutException, SocketException and SSLException are all
		// IOException subclasses, so the IOException branch must come after them.
		if (e instanceof SocketTimeoutException) {
			FwLogger.logTagged(TAG, url + "\" get response code failed for:\"" + e.getMessage());
			errorCode = "100015";
		} else if (e instanceof SocketException) {
			FwLogger.logTagged(TAG, url + "\" get response code failed for:\"" + e.getMessage());
			errorCode = "100017";
		} else if (e instanceof SSLException) {
			FwLogger.logTagged(TAG, url + "\" get response code failed for:\"" + e.getMessage());
			errorCode = "100016";
		} else if (e instanceof IOException) {
			FwLogger.logTagged(TAG, url + "\" get response code failed for:\"" + e.getMessage());
			errorCode = "100014";
		} else {
			FwLogger.logTagged(TAG, url + "\" get response code failed for:\"" + e.getMessage());
			errorCode = "network_ex";
		}
		errorMessage = e.getMessage();
	}

	/**
	 * 保存内容
	 *
	 * @param body
	 * @throws Exception
	 */
	public final void saveFile(HttpResponse body, int startPos) throws Exception {
		// A null response writes nothing and leaves completed false.
		if (body == null) {
			FwLogger.logInfoTagged(TAG, "saveFile: body = null");
			return;
		}

		long totalSize = body.contentLength;
		FwLogger.logTagged(TAG, "totalSize=" + totalSize + "/downloadLength=" + downloadedLength);
		BufferedInputStream fileInputStream = null;
		RandomAccessFile fileWriter = null;
		try {
			fileInputStream = new BufferedInputStream((InputStream) body.body);
			byte[] buffer = new byte[1024 * 16];
			int len;
			// Mode rwd writes each chunk's content synchronously to the device. The seek places
			// the data at this block's offset, while other threads write other offsets of the same
			// file.
			fileWriter = new RandomAccessFile(this.file, "rwd");
			fileWriter.seek(startPos);
			while ((len = fileInputStream.read(buffer, 0, 1024 * 16)) != -1) {
				// The stop check comes after the read, so a chunk already read is dropped rather
				// than written, and completed stays false.
				if (stopRequested) {
					break;
				}
				fileWriter.write(buffer, 0, len);
				// The count grows only after a successful write, so the value the owner reads and
				// persists never exceeds the bytes on disk.
				downloadedLength += len;
			}
			if (!stopRequested) {
				completed = true;
			}
			FwLogger.logTagged(TAG, "current thread" + getThreadId() + " task has ended,all size:" + downloadedLength + "/totalSize="
					+ totalSize);
		} catch (Exception e) {
			throw e;
		} finally {
			// All three are closed even when a read or write throws; the exception then reaches
			// run().
			FileUtils2.closeQuietly((Closeable) body.body);
			FileUtils2.closeQuietly(fileInputStream);
			FileUtils2.closeQuietly(fileWriter);
		}
	}

	public final void sleepBeforeRetry(int sleepTime) {
		FwLogger.logTagged(TAG, "RetryHandler retryRequest sleep: " + sleepTime);
		// Sleeps in 100 ms slices so a stop request ends the wait within about 100 ms; 5000 ms
		// becomes 50 slices.
		int sleepCount = sleepTime / 100;
		for (int i = 0; i < sleepCount && !stopRequested; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return Returns the downloadedLength.
	 */
	public int getDownloadedLength() {
		return downloadedLength;
	}

	/**
	 * 获取下载错误码
	 */
	public String getErrorCode() {
		return this.errorCode;
	}

	public int getResponseCode() {
		return this.responseCode;
	}

	/**
	 * 获取下载下载异常错误信息
	 */
	public String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * 下载线程的唯一标识
	 */
	public int getThreadId() {
		return threadId;
	}

	/**
	 * 获取该线程是否结束
	 *
	 * @return true: 结束, false 未结束
	 */
	public boolean isCompleted() {
		return completed;
	}

	/**
	 * 获取该线程是否下载失败
	 */
	public boolean isFailed() {
		return failed;
	}

	/**
	 * 设置该线程是否被主动中断
	 */
	public void setStopRequested(boolean setStopRequestedStatus) {
		this.stopRequested = setStopRequestedStatus;
	}

}
