/*
 * Downloads one task over HTTP or HTTPS into its downloading file, resuming from the file's
 * current length with a Range header. download parses and normalizes the URL, opens a connection
 * with common headers, reads the status, and passes it to handleResponseCode. That method either
 * streams the body into the file in readResponseToFile or handles 3xx and 416 by calling the
 * subclass's retryDownload, which re-enters download. Progress and speed reach the callback at
 * most once per callbackInterval, and each path returns an integer code (1000 on completion) while
 * recording a string error code on the task. The fields callback, callbackInterval, redirectCount,
 * running, firstCallback and startTime are instance state carried across these calls, including
 * the nested retries.
 */
package download2;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.callback8.Callback2;
import download4.OnlineSwitch;
import device.DeviceUtils;
import app.util6.FileIoUtils;
import app.util6.FileIoUtils;
import app.log3.Logger2;
import download.model.DownloadTask;
import download.model.FollowUpBean;
import util.CdnLogger;
import downloadlog.CrashReporter;
import util.DownloadUtils;

/**
 * Downloader common logic control
 *
 * Downloader的公共逻辑控制抽象
 */
public abstract class AbstractDownloader<Task extends DownloadTask> implements Downloader<Task> {
    /**
     * The tag is the simple name of LogTagHolder, not of this class, and is used by every log call
     * here.
     */
    public static final String TAG = LogTagHolder.class.getSimpleName();
    public Context context;

    /**
     * Set on each download call and reused by readResponseToFile for progress and by retryDownload
     * when a redirect or 416 is followed.
     */
    public Callback2<Task> callback;
    /**
     * Minimum milliseconds between progress callbacks while reading; with 0, every successful read
     * reports progress.
     */
    public long callbackInterval;
    /**
     * Shared by the redirect and 416 branches of handleResponseCode, which both stop retrying once
     * it reaches 20.
     */
    public int redirectCount = 0;
    /**
     * Set when download starts; formatSize(startTime) turns it into elapsed-time text for the
     * logs.
     */
    public long startTime = 0;
    /**
     * Written by openInputStream from the Content-Length of its last response, even when that
     * response is rejected, and read through getContentLength.
     */
    public long contentLength;
    /**
     * Checked before each read in readResponseToFile; once setRunning(false) is called, the loop
     * stops after the current read and the method returns 1001.
     */
    public boolean running = true;
    /**
     * Forces a progress callback on the first successful read, whatever callbackInterval is, and
     * is then cleared.
     */
    public boolean firstCallback = true;


    /**
     * The context is used for the identity and network-type headers and for
     * DownloadUtils.configureConnection.
     */
    public AbstractDownloader(Context context) {
        this.context = context;
    }


    /**
     * Returns null for a malformed URL, a status other than 200 or 206, or any exception. The
     * connection is left open only when a stream is returned, because the caller reads from it.
     */
    @Override
    public InputStream openInputStream(String urlPath, long from, long to) throws IOException {
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        URL url = parseUrl(urlPath);
        if (url == null) return null;
        try {
            // With from == -1, buildRangeHeader returns an empty string and openRangeConnection
            // sends no Range header, so the whole resource is requested.
            urlConnection = openRangeConnection(url, buildRangeHeader(from, to));
            int responseCode = urlConnection.getResponseCode();
            contentLength = urlConnection.getContentLength();
            CdnLogger.log(TAG, "connection url:", urlPath, ":", responseCode);
            if (responseCode == 200 || responseCode == 206) {
                is = urlConnection.getInputStream();
            }
        } catch (Exception e) {
            CdnLogger.log(TAG, "get input stream,exception:", e.getMessage());
        }
        if (is == null && urlConnection != null) {
            urlConnection.disconnect();
        }
        return is;
    }

    @Override
    public long getFileSize(String urlStr) {
        // -1 stands for unknown: a malformed URL, a status other than 200 or 206, or any
        // exception.
        long fileSize = -1;

        HttpURLConnection urlConnection = null;
        URL url = parseUrl(urlStr);
        if (url == null) return fileSize;
        try {
            // No Range header is sent here, so the Content-Length read below is the size of the
            // whole resource.
            urlConnection = openRangeConnection(url, null);
            int responseCode = urlConnection.getResponseCode();
            CdnLogger.log(TAG, "get file size,url:", urlStr, ":", responseCode);
            if (responseCode == 200 || responseCode == 206) {
                // HttpURLConnection.getContentLength returns -1 when the header is missing or
                // exceeds Integer.MAX_VALUE, so such files also report -1.
                fileSize = urlConnection.getContentLength();
            }
        } catch (Exception e) {
            CdnLogger.log(TAG, "get file size,exception:", e.getMessage());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return fileSize;
    }

    /** getFileSize under the name the group downloader calls it by. */
    public long fetchFileSize(String urlStr) {
        return getFileSize(urlStr);
    }

    @Override
    public int download(Task task, long interval, Callback2<Task> callback) {
        Logger2.log(TAG, getLogName(task), " download by " + getClass().getSimpleName() + " begin***");

        //download start
        startTime = System.currentTimeMillis();
        // Kept in fields so that retryDownload can be called with the same interval and callback
        // when a redirect or 416 is followed.
        this.callbackInterval = interval;
        this.callback = callback;

        //1. prepare url
        URL url = prepareUrl(task);
        // prepareUrl has already recorded error code 10006 and the bad URL on the task before null
        // is returned.
        if (url == null) return 1001;

        HttpURLConnection connection = null;
        try {
            //2. build request
            connection = openDownloadConnection(task, url);

            //3. fetch response code
            int resultCode = fetchResponseCode(task, connection);

            //4. handle response
            return handleResponseCode(task, connection, resultCode);
        } catch (Exception e) {
            //5. when timeout or failed with connection
            return handleNetworkError(task, e);
        } finally {
            // Runs only after handleResponseCode has returned, including any nested retry, so the
            // connection stays open for the whole body read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The normalized URL is written back to the task before parsing, so logs and later retries see
     * it; on MalformedURLException null is returned and error code 10006 is set.
     */
    public URL prepareUrl(Task task) {
        URL url = null;
        try {
            Logger2.log(TAG, getLogName(task), " orignal url：" + task.getDownloadUrl());
            String url2 = DownloadUtils.normalizeUrl(task.getDownloadUrl());
            task.setDownloadUrl(url2);
            url = new URL(url2);
        } catch (MalformedURLException e) {
            task.setErrorInfo(task.getDownloadUrl());
            task.setErrorCode("10006");
        }
        return url;
    }

    /**
     * Returns null instead of throwing for a malformed URL.
     */
    public final URL parseUrl(String url) {
        URL result = null;
        try {
            result = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the custom HTTPS setup only when the URL text starts with "https" and the online switch
     * allows it; any other URL gets the platform's default connection from url.openConnection.
     */
    public final HttpURLConnection openRangeConnection(URL url, String range) throws Exception {
        HttpURLConnection connection;
        if (url.toString().startsWith("https") && OnlineSwitch.isHttpsDownloadEnabled()) {
            Logger2.info(TAG, "启用https请求网络");
            connection = openHttpsConnection(url);
        } else {
            connection = openPlainConnection(url);
        }
        // common
        setCommonRequestHeaders(connection);
        // buildRangeHeader yields an empty string when from is -1, and no Range header is added in
        // that case.
        if (!TextUtils.isEmpty(range)) {
            connection.addRequestProperty("Range", range);
        }
        return connection;
    }

    /**
     * Examples: (100, 199) gives "bytes=100-199"; (100, -1), (100, 100) and (100, 50) give the
     * open-ended "bytes=100-"; (-1, anything) gives an empty string.
     */
    public final String buildRangeHeader(long from, long to) {
        StringBuilder sb = new StringBuilder();
        if (from != -1) {
            sb.append("bytes=");
            sb.append(from);
            sb.append("-");
            if (to != -1 && to > from) {
                sb.append(to);
            }
        }
        return sb.toString();
    }

    public final HttpURLConnection openDownloadConnection(Task task, URL url) throws Exception {
        HttpURLConnection connection;
        if (url.toString().startsWith("https") && OnlineSwitch.isHttpsDownloadEnabled()) {
            Logger2.info(TAG, "启用https请求网络");
            connection = openHttpsConnection(url);
        } else {
            connection = openPlainConnection(url);
        }

        // 1. 设置公共header
        setCommonRequestHeaders(connection);

        // 2. 设置Range
        File file = new File(task.getDownloadingPath());
        // File.length returns 0 for a missing file, so a fresh download requests "bytes=0-"; with
        // 5000 bytes already on disk it requests "bytes=5000-".
        long localLength = file.length();

        // 3. Ua
        String ua = getUserAgent(task);
        // Overrides the User-Agent set by setCommonRequestHeaders with the task's own value when
        // that value is non-empty.
        if (TextUtils.isEmpty(ua)) {
            connection.setRequestProperty("User-Agent", DeviceUtils.getSystemDescription());
        } else {
            connection.setRequestProperty("User-Agent", ua);
        }

        connection.addRequestProperty("Range", "bytes=" + localLength + "-");

        //是否自动跟踪重定向,禁止自动跟踪
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    public final void setCommonRequestHeaders(HttpURLConnection connection) throws Exception {
        connection.setRequestMethod("GET");
        connection.addRequestProperty("Connection", "Keep-Alive");
        // openDownloadConnection and MultiLinkDownloader may replace this User-Agent with the
        // task's own value.
        connection.setRequestProperty("User-Agent", DeviceUtils.getSystemDescription());

        //设置超时时间
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);

        connection.addRequestProperty("qyid", QyContext.getQiyiId(context));
        connection.addRequestProperty("NetType", DownloadUtils.getNetworkType(context));

        // 允许自动跟踪重定向
        connection.setInstanceFollowRedirects(true);
        // Called last, after every header above, with false where MultiLinkDownloader passes
        // whether a recommended network was used.
        DownloadUtils.configureConnection(context, connection, false);
    }

    public final HttpURLConnection openPlainConnection(URL url) throws Exception {
        return (HttpURLConnection) url.openConnection();
    }

    public final HttpURLConnection openHttpsConnection(URL url) throws Exception {
        //1.SSLContext with the default trust managers
        SSLContext sc = SSLContext.getInstance("SSL");
        SecureRandom random = new SecureRandom();
        sc.init(null, null, random);
        SSLSocketFactory socketFactory = sc.getSocketFactory();

        //2.https connection
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        // The request sends no body and bypasses caches; the socket factory comes from the
        // SSLContext built above.
        connection.setDoOutput(false);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setSSLSocketFactory(socketFactory);
        return connection;
    }

    /**
     * Only FileDownloadObject tasks are delivered; the clone carries deliverCode 7000, leaving the
     * task's own deliverCode as it was, and a clone failure is only logged.
     */
    public void deliverToQueue(Task task) {
        if (task instanceof FileDownloadObject) {
            try {
                FileDownloadObject downloadObj = (FileDownloadObject) task.clone();
                downloadObj.deliverCode = "7000";
                DownloadUtils.deliver(context, downloadObj, 6);
            } catch (CloneNotSupportedException e) {
                CdnLogger.log(TAG, "deliver exception:" + e.getMessage());
            }
        }
    }

    /**
     * SocketTimeoutException, SocketException and SSLException are all IOExceptions, so they are
     * tested before the IOException branch; the result is 1003 for timeouts and socket errors,
     * 1004 for SSL, 1002 for other I/O and 1001 for anything else.
     */
    public int handleNetworkError(Task task, Exception e) {
        if (e instanceof SocketTimeoutException) {
            CdnLogger.log(TAG, getLogName(task), " get response code failed for:", e.getMessage());
            task.setErrorCode("10010");
            task.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SocketException) { // SocketException, ConnectException...
            CdnLogger.log(TAG, getLogName(task), " get response code failed for:", e.getMessage());
            task.setErrorCode("10019");
            task.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SSLException) {
            CdnLogger.log(TAG, getLogName(task), " get response code failed for:", e.getMessage());
            task.setErrorCode("10012");
            task.setErrorInfo(e.getMessage());
            return 1004;
        } else if (e instanceof IOException) {
            CdnLogger.log(TAG, getLogName(task), " get response code failed for:", e.getMessage());
            e.printStackTrace();
            task.setErrorCode("10007");
            task.setErrorInfo(e.getMessage());
            return 1002;
        } else {
            CdnLogger.log(TAG, getLogName(task), " get response code failed for:", e.getMessage());
            e.printStackTrace();
            task.setErrorCode("10022");
            task.setErrorInfo(e.getMessage());
            return 1001;
        }
    }

    /**
     * The same mapping as handleNetworkError but without an SSL branch, so an SSLException while
     * reading the body falls to the IOException case and returns 1002 with 10007.
     */
    public int handleDownloadError(Task task, Exception e) {
        if (e instanceof SocketTimeoutException) {
            CdnLogger.log(TAG, getLogName(task), " download failed for:", e.getMessage());
            task.setErrorCode("10010");
            task.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SocketException) {
            CdnLogger.log(TAG, getLogName(task), " download failed for:", e.getMessage());
            task.setErrorCode("10019");
            task.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof IOException) {
            CdnLogger.log(TAG, getLogName(task), " download failed for:", e.getMessage());
            e.printStackTrace();
            task.setErrorCode("10007");
            task.setErrorInfo(e.getMessage());
            return 1002;
        } else {
            CdnLogger.log(TAG, getLogName(task), " download failed for:", e.getMessage());
            e.printStackTrace();
            task.setErrorCode("10022");
            task.setErrorInfo(e.getMessage());
            return 1001;
        }
    }

    public int handleResponseCode(Task task, HttpURLConnection connection, int resultCode) {
        final int returnCode;
        switch (resultCode) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_PARTIAL:
                //content-length
                long fileSize = connection.getContentLength();

                //set file size
                task.setFileSize(fileSize);

                //set download time
                updateDownloadTime(task);

                // 开始使用Inputstream读取
                returnCode = readResponseToFile(task, connection);
                break;
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT: //408
                CdnLogger.log(TAG, getLogName(task), " download file return code:408");
                task.setErrorCode("10021");
                returnCode = 1003;
                break;
            case HttpURLConnection.HTTP_MOVED_PERM: //301
            case HttpURLConnection.HTTP_MOVED_TEMP: //302
            case HttpURLConnection.HTTP_SEE_OTHER:
                CdnLogger.log(TAG, getLogName(task), " download file return code:302");
                String redirectLocation = connection.getHeaderField("Location");
                // A redirect with no Location stops with 1002 and error code 10014, and the
                // current count is stored on the task.
                if (TextUtils.isEmpty(redirectLocation)) {
                    task.setErrorInfo("redirect_time:" + redirectCount + "," + task.getDownloadUrl());
                    task.setErrorCode("10014");
                    setRedirectCount(task, redirectCount);
                    returnCode = 1002;
                } else {
                    // After 20 followed redirects or 416 retries, another redirect stops with 1002
                    // and error code 10013.
                    if (redirectCount >= 20) {
                        task.setErrorInfo(redirectLocation);
                        task.setErrorCode("10013");
                        setRedirectCount(task, redirectCount);
                        CdnLogger.log(TAG, getLogName(task), " download file 302 redirect exceed max times");
                        returnCode = 1002;
                    } else {
                        // The new URL is stored on the task and retryDownload re-enters download,
                        // which normalizes it; the nested call's result becomes this call's
                        // result.
                        redirectCount++; // 重定向次数增加
                        task.setDownloadUrl(redirectLocation);
                        setRedirectCount(task, redirectCount);
                        addRedirectRecord(task, redirectCount);
                        CdnLogger.debug(TAG, getLogName(task), " recursive time:", redirectCount);
                        returnCode = retryDownload(task, callbackInterval, callback);
                    }
                }
                break;
            // The partial file is deleted and the complete size reset, so the retry's Range
            // becomes "bytes=0-" because the missing file has length 0.
            case 416:
                CdnLogger.log(TAG, getLogName(task), " download file return code:416");
                task.setErrorCode("10015");
                task.setCompleteSize(0);
                DownloadUtils.deleteFile(task.getDownloadingPath());
                // This 416 path shares redirectCount with redirects, so both together are limited
                // to 20 retries.
                if (redirectCount >= 20) {
                    returnCode = 1001;
                    CdnLogger.log(TAG, getLogName(task), " download file 416 exceed max times");
                } else {
                    redirectCount++; // 重定向次数增加
                    CdnLogger.log(TAG, getLogName(task), " recursive time: = ", redirectCount);
                    returnCode = retryDownload(task, callbackInterval, callback);
                }
                break;
            // getResponseCode returns -1 when the response is not valid HTTP.
            case -1: // no valid http response
                CdnLogger.log(TAG, getLogName(task), " download file return code:-1");
                task.setErrorCode("10020");
                returnCode = 1003;
                break;
            default:
                // The status is built into the error code; for example, a 404 gives "10016-404".
                task.setErrorCode("10016-" + resultCode);
                returnCode = 1001;
                break;
        }
        return returnCode;
    }

    public int readResponseToFile(Task task, HttpURLConnection connection) {
        BufferedInputStream bis = null;
        InputStream is = null;
        FileOutputStream fos = null;
        int errorCode;

        try {
            //get target url
            if (connection.getURL() != null) {
                task.setDownloadUrl(connection.getURL().toString());
                CdnLogger.log(TAG, getLogName(task), " connection url:" + task.getDownloadUrl());
            }

            //get input stream
            is = connection.getInputStream();
            if (is != null) {
                // 1. 初始化
                task.setErrorCode("");
                byte[] buf = new byte[16384];

                // 2.判断文件大小
                long fileSize = task.getFileSzie();
                long completeSize = task.getCompleteSize();
                File file = new File(task.getDownloadingPath());
                CdnLogger.log(TAG, getLogName(task), " content length:", fileSize);
                CdnLogger.log(TAG, getLogName(task), " complete size:", completeSize);
                // A missing or zero length is reported through deliverToQueue, and reading still
                // goes on.
                if (fileSize <= 0) {
                    deliverToQueue(task);
                } else {
                    if (completeSize < 0) completeSize = 0;
                    // The total is the remaining length plus what is already complete; for
                    // example, a 206 with 6000 bytes and a complete size of 4000 gives a file size
                    // of 10000.
                    long downloadSize = fileSize + completeSize;
                    if (downloadSize > 0 && downloadSize != task.getFileSzie()) {
                        CdnLogger.log(TAG, getLogName(task), " update total size:", downloadSize);
                        task.setFileSize(downloadSize);
                    }
                }

                // 3. 开始读取网络输入流数据
                bis = new BufferedInputStream(is);
                // Opened in append mode so the new bytes follow the partial file, matching the
                // Range start taken from its length.
                fos = new FileOutputStream(file, true);
                long start = System.currentTimeMillis();
                CdnLogger.log(TAG, getLogName(task), " get input stream " + formatSize(startTime));
                int read; // 单次读取的长度
                // Holds the number of bytes in buf not yet written; each read fills buf from
                // offset len, so writes go out in full 16384-byte blocks.
                int len = 0; // buf中的长度
                long lastTime = start;
                // Starts at the complete size so that progress and speed cover the whole file, not
                // just this response.
                long readSum = completeSize; // 内存中的长度
                long lastReadSum = completeSize;
                while (isRunning()) {
                    start = System.currentTimeMillis();
                    try {
                        // Reads at most the free space left in buf, so len never goes past 16384.
                        read = bis.read(buf, len, 16384 - len);
                    } catch (IOException e) {
                        // Bytes already in buf are written before rethrowing, so counted data
                        // reaches the file, and the exception then goes to handleDownloadError.
                        if (len > 0) {
                            fos.write(buf, 0, len);
                        }
                        throw e;
                    }
                    if (read != -1) {
                        // 1. 读取数据
                        readSum += read;

                        // 2. 回调给界面刷新
                        long diffTime = start - lastTime;
                        // On the first read, diffTime is the time since the stream was set up,
                        // measured from the start value taken before the loop.
                        if (diffTime >= callbackInterval || firstCallback) {
                            if (firstCallback) {
                                firstCallback = false;
                                lastTime = start;
                                CdnLogger.log(TAG, getLogName(task), " first callback to ui " + formatSize(startTime));
                            }
                            // 1.计算速度
                            long curSpeed = 0;
                            // Skips the division when two callbacks fall in the same millisecond,
                            // which leaves the speed at 0.
                            if (diffTime != 0) {
                                // The value is in bytes per second, with the multiplication done
                                // before the division. Example: 50000 bytes in 300 ms gives
                                // 50000000/300 = 166666.
                                curSpeed = (readSum - lastReadSum) * 1000 / diffTime;
                            }

                            // 2.回调
                            task.setSpeed(curSpeed);
                            // readSum counts bytes read, including those still waiting in buf.
                            task.setCompleteSize(readSum);
                            if (callback != null) {
                                callback.onResult(task);
                            }

                            // 3.更新变量
                            lastTime = start;
                            lastReadSum = readSum;
                        }

                        // 3. 写入本地文件
                        len += read;
                        // buf is written to the file when it is completely full, at end of
                        // stream, or when reading stops.
                        if (len >= 16384) {
                            len = 0;
                            fos.write(buf, 0, 16384);
                        }
                    } else {
                        //下载完成
                        if (len > 0) {
                            fos.write(buf, 0, len);
                        }
                        // The complete size and download times are updated only when a callback is
                        // set, but 1000 is returned either way.
                        if (callback != null) {
                            task.setCompleteSize(readSum);
                            logDownloadTimes(task);
                            callback.onResult(task);
                            Logger2.log(TAG, getLogName(task), " download complete by " + getClass().getSimpleName(), formatSize(startTime));
                        }
                        return 1000;
                    }
                } //end while

                // 说明isRunning==false
                if (len > 0) {
                    fos.write(buf, 0, len);
                }
                CdnLogger.log(TAG, getLogName(task), " is abort while write stream to file");
                task.setErrorCode("10017");
                logDownloadTimes(task);
                return 1001;
            } else { // no data response
                CdnLogger.log(TAG, getLogName(task), " input stream is null");
                // A null stream is reported as 1002 with no error code set.
                errorCode = 1002;
            }
        } catch (Exception e) {
            errorCode = handleDownloadError(task, e);
        } finally {
            // Only the streams are closed here; download's finally disconnects the connection.
            FileIoUtils.closeQuietly(bis);
            FileIoUtils.closeQuietly(is);
            FileIoUtils.closeQuietly(fos);
        }

        return errorCode;
    }

    public int fetchResponseCode(Task task, HttpURLConnection connection) throws Exception {
        // getResponseCode is the call that connects and sends the request, so network failures
        // come out of it as exceptions for the caller's catch.
        int responseCode = connection.getResponseCode();
        CdnLogger.log(TAG, getLogName(task), " download url:", task.getId());
        CdnLogger.log(TAG, getLogName(task), " filepath:", task.getDownloadPath());
        CdnLogger.log(TAG, getLogName(task), " response code:", responseCode);
        CdnLogger.log(TAG, getLogName(task), " http response" + formatSize(startTime));
        return responseCode;
    }

    @Override
    public void setRunning(boolean running) {
        // Cleared to abort readResponseToFile's read loop after its current read.
        this.running = running;
    }

    @Override
    public void logMessage(String msg) {
        Logger2.log(TAG, "common file download:", msg);
    }

    /**
     * Only FileDownloadObject tasks get a record; resolving the new URL's host is a blocking DNS
     * lookup, and the list is created on first use.
     */
    public void addRedirectRecord(Task task, int reTime) {
        try {
            if (task instanceof FileDownloadObject) {
                URI uri = new URI(task.getDownloadUrl());
                InetAddress inetAddress = InetAddress.getByName(uri.getHost());
                String serverIP = inetAddress.getHostAddress();
                FollowUpBean tempRedirectObj = new FollowUpBean();
                tempRedirectObj.setUrl(task.getDownloadUrl());
                tempRedirectObj.setServerIP(serverIP);
                tempRedirectObj.setTimestamp(System.currentTimeMillis());
                tempRedirectObj.setRedirectOrder(reTime);
                if (((FileDownloadObject) task).getRedirectList() == null) {
                    List<FollowUpBean> redirectList = new ArrayList<>();
                    redirectList.add(tempRedirectObj);
                    ((FileDownloadObject) task).setRedirectList(redirectList);
                } else {
                    ((FileDownloadObject) task).getRedirectList().add(tempRedirectObj);
                }
            }
        } catch (IOException e) {
            // Reported errors include an UnknownHostException from the lookup; the redirect is
            // followed anyway.
            CrashReporter.report(e);
        } catch (URISyntaxException e) {
            CrashReporter.report(e);
        }
    }

    /**
     * Has no effect on tasks that are not FileDownloadObject.
     */
    public void setRedirectCount(Task task, int redirectCount) {
        if (task instanceof FileDownloadObject) {
            ((FileDownloadObject) task).setRedirectCount(redirectCount);
        }
    }

    public void logDownloadTimes(Task task) {
        if (task instanceof FileDownloadObject) {
            FileDownloadObject downloadObj = (FileDownloadObject) task;
            long currentStartTime = downloadObj.getDownloadStartTime();
            long currentEndTime = System.currentTimeMillis();
            long lastDownloadTime = downloadObj.getDownloadTime();
            // Time adds up across attempts; for example, a start at 10000 ms, an end at 70000 ms
            // and 30000 ms from earlier attempts give 90000 ms, logged as 90 s.
            long totalDownloadTime = (currentEndTime - currentStartTime) + lastDownloadTime;
            downloadObj.setDownloadTime(totalDownloadTime);
            downloadObj.setLastStartTime(currentStartTime);

            // log time value
            long lastTimeValue = lastDownloadTime;
            long totalTimeValue = downloadObj.getDownloadTime();
            long avgSpeedValue = downloadObj.getAvgSpeed();
            CdnLogger.log(TAG, getLogName(task), " downloadStartTime:", currentStartTime);
            CdnLogger.log(TAG, getLogName(task), " downloadEndTime:", currentEndTime);
            CdnLogger.log(TAG, getLogName(task), " lastDownloadTime:", lastTimeValue);
            CdnLogger.log(TAG, getLogName(task), " avg speed:", avgSpeedValue, " KB/s");
            CdnLogger.log(TAG, getLogName(task), " download time:", totalTimeValue / 1000, " s");
            CdnLogger.log(TAG, getLogName(task), " download complete");
        }
    }

    /**
     * An empty result makes the connection builders fall back to the device description as
     * User-Agent.
     */
    public String getUserAgent(Task task) {
        if (task instanceof FileDownloadObject) {
            return ((FileDownloadObject) task).getUserAgent();
        }
        return "";
    }

    public void updateDownloadTime(Task task) {
        if (task instanceof FileDownloadObject) {
            FileDownloadObject fdObj = (FileDownloadObject) task;
            long downloadStartTime = fdObj.getDownloadStartTime();
            long connectedTime = System.currentTimeMillis();
            long connectoinTime = connectedTime - downloadStartTime;
            fdObj.setConnectionTime(connectoinTime);
        }
    }

    /**
     * Called by handleResponseCode for redirects and 416 responses with the stored interval and
     * callback; its result is returned from the current download call.
     */
    public abstract int retryDownload(Task task, long interval, Callback2<Task> callback2);

    public String getLogName(Task task) {
        return DownloadUtils.formatLogName(task.getFileName());
    }

    /**
     * Passes the start time to DownloadUtils.formatElapsedTime; the result is only used in log
     * text.
     */
    public String formatSize(long startTime) {
        return DownloadUtils.formatElapsedTime(startTime);
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getContentLength() {
        return contentLength;
    }

    public boolean isRunning() {
        return running;
    }

}
