/*
 * Collects diagnostics for finished or failed downloads. recordDownload filters a download by its
 * biz type and, for plugin types, attaches a JSON error report, then hands a DownloadRecordTask to
 * the shared download thread pool, which writes one comma-separated line to the log facade. The
 * error report resolves the hosts of the original and download URLs to IP addresses, trying a
 * literal IP first, then the process-wide ipCache, then a ping. buildNetworkInfo adds the network
 * type and the states of the config and token providers to each record.
 */
package download4;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringCodec;

import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.download3.FileDownloadAgent;
import app.log3.Logger2;
import app.log.LogFacade;
import network.NetInfo;
import network.NetworkUtils;
import threadpool.DownloadThreadPool;
import util.CdnLogger;
import cdn.DownloadUtils;

public class DownloadDiagnostics {


    /**
     * Used as the log tag for every message here and passed with each thread pool submission.
     */
    public static final String TAG = "aux";

    /**
     * These biz types are rejected by isValidBizType before any range check, so 10, 11 and 19 are
     * refused even though they fall inside the accepted 1 to 100 range.
     */
    public static int[] blackListBizTypes = {-1, 11, 10, 19};

    /**
     * buildErrorInfo stores each non-empty resolved IP under its host, so later reports for the
     * same host skip the ping.
     */
    public static volatile ConcurrentHashMap<String, String> ipCache = new ConcurrentHashMap<>();

    public static boolean isIpAddress(CharSequence s) {
        return matchesPattern("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)", s);
    }

    /**
     * Null or empty input returns false without running the pattern.
     */
    public static boolean matchesPattern(String pattern, CharSequence s) {
        return s != null && s.length() > 0 && Pattern.matches(pattern, s);
    }

    public static synchronized void putCachedIp(String host, String ip) {
        ipCache.put(host, ip);
    }

    public static synchronized String getCachedIp(String host) {
        return ipCache.get(host);
    }

    public static synchronized boolean hasCachedIp(String host) {
        return ipCache.containsKey(host);
    }


    /**
     * Biz types of 1000 and above take the plugin path, which skips the blacklist and range
     * checks, so 3000 is recorded even though isValidBizType would reject it. Those objects also
     * get the JSON from buildErrorInfo under the "plugin" extra; that report, including any ping,
     * runs on the caller's thread. Other types are recorded only if isValidBizType accepts them.
     * Any exception is logged and swallowed.
     */
    public static void recordDownload(FileDownloadObject obj) {
        try {
            int biz = obj.getDownloadConfig().bizType;
            if (isPluginBizType(biz)) {
                String errInfo = buildErrorInfo(obj);
                obj.putExtra("plugin", errInfo);
                DownloadThreadPool.executor.submit(new DownloadRecordTask(obj), TAG);
            } else if (isValidBizType(biz)) {
                DownloadThreadPool.executor.submit(new DownloadRecordTask(obj), TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.e(TAG, e.getMessage());
        }
    }

    public static boolean isPluginBizType(int biz) {
        return biz >= 1000;
    }

    public static boolean isValidBizType(int biz) {
        for (int i = 0; i < blackListBizTypes.length; i++) {
            if (blackListBizTypes[i] == biz) {
                Logger2.log(TAG, "black list biz type:" + biz);
                return false;
            }
        }
        // The ranges are inclusive. -999 is the one accepted value outside them, and anything
        // else, such as 0 or 500, is logged as illegal.
        if (biz >= 1000 && biz <= 1100) {
            return true;
        }
        if (biz >= 1 && biz <= 100) {
            return true;
        }
        if (biz >= 2000 && biz <= 2100) {
            return true;
        }
        if (biz == -999) {
            return true;
        }
        Logger2.log(TAG, "illegal biz type:" + biz);
        return false;
    }

    /**
     * Builds a JSON object with the time to the minute, the file name, the error code and info,
     * the network type, and both URLs with their resolved IPs. The object id is used as the
     * original URL. If an exception occurs part-way, it is printed and the fields put so far are
     * still returned, so the caller always gets a JSON string.
     */
    public static String buildErrorInfo(FileDownloadObject obj) {
        String errorCode = obj.getErrorCode();
        String errorInfo = obj.getErrorInfo();
        String oUrl = obj.getId();
        String dUrl = obj.getDownloadUrl();
        String fileName = obj.getFileName();
        long downloadtime=System.currentTimeMillis();
        JSONObject object = new JSONObject();
        try {
            String net = NetworkUtils.getNetworkType(QyContext.getAppContext());
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(downloadtime);
            object.put("time", time);
            object.put("name",fileName );
            object.put("errCode", errorCode);
            object.put("errInfo", errorInfo);
            object.put("net", net);

            object.put("orignalUrl", oUrl);
            String oIp = "";
            String oHost = StringCodec.getHost(oUrl);
            // A URL with no host gets neither an originalIp field nor a cache entry.
            if (!TextUtils.isEmpty(oHost)) {
                if (isIpAddress(oHost)) {
                    oIp = oHost;
                    CdnLogger.log(TAG, "get original ip from host:", oIp);
                } else if (hasCachedIp(oHost)) {
                    oIp = getCachedIp(oHost);
                    CdnLogger.log(TAG, "get original ip from cache:", oIp);
                } else {
                    oIp = DownloadUtils.parseIp(DownloadUtils.ping(oHost));
                    CdnLogger.log(TAG, "get original ip from ping:", oIp);
                }
                // Only a non-empty IP is written and cached. After a failed lookup the field is
                // left out, and the next report for that host resolves it again.
                if (!TextUtils.isEmpty(oIp)) {
                    object.put("originalIp", oIp);
                    putCachedIp(oHost, oIp);
                }

            }

            object.put("downloadUrl", dUrl);
            //download ip
            String dIp = "";
            String dHost = StringCodec.getHost(dUrl);
            if (!TextUtils.isEmpty(dHost)) {
                if (isIpAddress(dHost)) {
                    dIp = dHost;
                    CdnLogger.log(TAG, "get download ip from host:", dIp);
                } else if (hasCachedIp(dHost)) {
                    dIp = getCachedIp(dHost);
                    CdnLogger.log(TAG, "get download ip from cache:", dIp);
                } else {
                    String dIpResult = DownloadUtils.ping(dHost);
                    dIp = DownloadUtils.parseIp(dIpResult);
                    CdnLogger.log(TAG, "get download ip from ping:", dIp);
                }
                if (!TextUtils.isEmpty(dIp)) {
                    object.put("downloadIp", dIp);
                    putCachedIp(dHost, dIp);
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = object.toString();
        CdnLogger.log(TAG, "network erro context:", result);
        return result;
    }

    public static String getTag() {
        return TAG;
    }

    public static String getNetworkInfo(Context context) {
        return buildNetworkInfo(context);
    }

    /**
     * Yields "<netinfo>-<type>(tf:<ready>,ts:<status>)". With no config provider tf is false, and
     * with no token provider ts is "unknown", so the string can be built before the agent is
     * configured.
     */
    public static String buildNetworkInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        boolean tfReady = false;
        if (FileDownloadAgent.getConfigProvider() != null) {
            tfReady = FileDownloadAgent.getConfigProvider().isReady();
        }
        String tokenStatus = "unknown";
        if (FileDownloadAgent.getTokenProvider() != null) {
            tokenStatus = FileDownloadAgent.getTokenProvider().getTokenStatus();
        }
        NetInfo info = NetworkUtils.getNetInfo(context);
        String conType = NetworkUtils.getNetworkType(context);
        sb.append(info).append("-").append(conType).append("(").append("tf:").append(tfReady)
                .append(",")
                .append("ts:").append(tokenStatus).append(")");
        return sb.toString();

    }

    /**
     * Runs on the download thread pool. It reads the object's state when it runs, not when it was
     * queued.
     */
    public static class DownloadRecordTask implements Runnable {

        public FileDownloadObject obj;

        public DownloadRecordTask(FileDownloadObject obj) {
            this.obj = obj;
        }

        @Override
        public void run() {
            // The field order is fixed: name, biz type, status, size, download time, download way,
            // mobile allowance, network info, the "e:"-prefixed error code, the "ei:"-prefixed
            // error info, and the id last.
            StringBuilder sb = new StringBuilder();
            sb.append(obj.getFileName()).append(",");
            sb.append(obj.getDownloadConfig().bizType).append(",");
            sb.append(obj.getStatus()).append(",");
            sb.append(obj.getFileSzie()).append(",");
            sb.append(obj.getDownloadTime()).append(",");
            sb.append(obj.getDownWay()).append(",");
            sb.append(obj.isAllowInMobile()).append(",");
            String networkInfo = getNetworkInfo(QyContext.getAppContext());
            sb.append(networkInfo).append(",");
            String errorCode = "e:" + obj.getErrorCode();
            String errorInfo = "ei:" + obj.getErrorInfo();
            sb.append(errorCode).append(",");
            sb.append(errorInfo).append(",");
            sb.append(obj.getId());
            LogFacade.infoText("DOWNLOAD", "filedownload", sb.toString());
            Logger2.log(getTag(), "file download xlog record:" + sb.toString());
        }
    }

}
