/*
 * Helpers built on plain HttpURLConnection: a GET that returns the response body stream, a retry
 * wrapper around it, a status probe, and a POST of raw bytes. Every request uses 20-second connect
 * and read timeouts, and success means exactly HTTP 200. Failures become null or false rather than
 * exceptions. The exception is openStream, which lets IOException reach getWithRetry so that it
 * can retry.
 */
package app.support;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class HttpUtils2 {

    private static final String TAG = "HttpUtils";

    /**
     * Makes at most retryCount attempts; zero or a negative count means no request and a null
     * result. Only a thrown exception triggers a retry. A non-200 reply makes openStream return
     * null, and that null is returned at once. Example with retryCount 3: three failures cause two
     * random waits of 0 to 4999 ms each, none after the last attempt, and then null is returned.
     */
    public static InputStream getWithRetry(String url, int retryCount) {
        for (int i = 0; i < retryCount; i++) {
            try {
                int count = i + 1;
                BiLogger.logDebug(TAG,"第" + count + "次请求开始");
                InputStream stream = openStream(url);
                return stream;
            } catch (Exception e) {
                if (BiLogger.isDebugEnabled()) {
                    e.printStackTrace();
                }
                BiLogger.logError(TAG,
                        "sendMessageWithRetry()网络错误,错误代码 = " + e.getMessage());
                // The wait is skipped after the final attempt, so a failed last try ends the loop
                // at once.
                if (i + 1 < retryCount) {
                    try {
                        int randomTime = new Random().nextInt(1000 * 5);
                        BiLogger.logDebug(TAG,"第" + (i + 1) + "次请求失败," + randomTime
                                + "ms后重新开始请求");
                        Thread.sleep(randomTime);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                        // The interrupt flag is restored so callers higher up can still see it,
                        // and retrying stops with null.
                        Thread.currentThread().interrupt();
                        return null;
                    }
                    continue;
                }
                BiLogger.logDebug(TAG,"请求全部失败");
            }
        }
        return null;
    }

    /**
     * On HTTP 200 the caller owns the returned stream and must close it. Any other status
     * disconnects and returns null. Network errors propagate as IOException.
     */
    public static InputStream openStream(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                url).openConnection();
        connection.setDoInput(true);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setConnectTimeout(1000 * 20);
        connection.setReadTimeout(1000 * 20);
        int responseCode = connection.getResponseCode();
        InputStream is = null;
        // connection.getResponseCode() 为200表示服务器已经成功处理请求
        if (responseCode == 200) {
            is = connection.getInputStream();
        } else {
            connection.disconnect();
        }
        return is;
    }

    /**
     * @param url
     * @return boolean true/false
     * @Description: Check the server response
     */
    public static boolean checkUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    url).openConnection();
            connection.setRequestProperty("content-type", "text/html");
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(1000 * 20);
            connection.setReadTimeout(1000 * 20);
            int responseCode = connection.getResponseCode();
            // Disconnects before looking at the code, since only the status is needed and no body
            // is read.
            connection.disconnect();
            if (responseCode == 200) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            System.gc();
            System.runFinalization();
        }
        return false;
    }

    /**
     * post data use postData
     */
    public static boolean postData(byte[] data, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    url).openConnection();
            connection.setRequestProperty("content-type", "text/html");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(1000 * 20);
            connection.setReadTimeout(1000 * 20);
            // The body is written and closed before getResponseCode, which then waits for the
            // server's reply. The response body itself is never read.
            connection.getOutputStream().write(data);
            connection.getOutputStream().flush();
            connection.getOutputStream().close();
            int responseCode = connection.getResponseCode();
            connection.disconnect();
            if (responseCode == 200) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            System.gc();
            System.runFinalization();
        }
        return false;

    }


}
