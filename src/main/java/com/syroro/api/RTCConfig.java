/*
 * Holds SDK-wide settings in one lazily created shared object: log level and directory, audio and
 * video feature switches, client type, and environment values such as app id, uid, device id,
 * tokens and server addresses. Callers set fields on the instance returned by getInstance, and the
 * engine reads them back through the getters. configure(Context) stores the context and starts a
 * background codec-info task. It then uploads logs, but only if a log root directory is already
 * set. Most accessors are plain field reads; getCustomH264FecStatus clamps out-of-range values,
 * and getLog4jLevel maps the numeric level to an uploader level.
 */
package com.syroro.api;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.syroro.utils.VideoInfoTask;

import app.log6.LogUploader;

import java.io.File;

import org.webrtc.Logging;

public class RTCConfig {
    public static final String SUB_TAG = "RTCConfig";
    public static final String TAG = "SyroRo";
    public static RTCConfig instance;
    /**
     * The value is turned into an uploader level by getLog4jLevel: 0 or 1 give DEBUG, 2 INFO, 3
     * WARN, 4 ERROR, and anything else DEBUG.
     */
    public int logLevel = 1;//>=1，开启sdk log
    public boolean needPingback = true;
    public boolean enableAudioDump = false;
    public boolean enableManualQP = false;//启动发送端手动设置qp
    public boolean enableAutoResizeResolution = false;//启动发送端自动分辨率调整
    public boolean enableAudioHwEffect = false;//启用音频3a
    public boolean enableVideoCodecHWAcceleration = true;
    public boolean enableSubscribeSelf = false;

    /**
     * The getter resets any stored value outside -1..1 back to -1.
     */
    public int customH264FecStatus = -1;//h264自定义fec状态, 0:关闭 1:开启 -1:不修改

    public String logRootdir;

    /**
     * Stays UNKNOWN until setClientType is called.
     */
    public RTCClientType clientType = RTCClientType.UNKNOWN;
    /**
     * Set only by configure, and kept for as long as this shared object lives.
     */
    public Context context;

    /**
     * 环境信息
     */
    public String appId;
    public String uid;
    public String deviceId;
    public String publish_server;
    public String subscribe_server;
    public String SFUServerUrl;
    public long expireTime;
    public String token;
    public String serverToken;
    public boolean testEnvironment = false;

    /**
     * The first call creates the object, and later calls return that same object, so settings
     * written by one caller are seen by every other caller.
     */
    public static RTCConfig getInstance() {
        if (instance == null) {
            instance = new RTCConfig();
        }
        return instance;
    }

    /**
     * Runs VideoInfoTask on AsyncTask.THREAD_POOL_EXECUTOR with no arguments, so this method
     * returns at once and the work happens off the calling thread. The synchronized keyword covers
     * only the launch, not the task itself.
     */
    private synchronized void initVideoCodecInfo(Context context) {
        new VideoInfoTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Steps run in order: store the context, start codec-info gathering, then attempt the log
     * upload. The upload checks logRootdir at this moment, so setLogRootdir must be called before
     * configure for that upload to happen.
     */
    public void configure(Context context) {
        this.context = context;
        initVideoCodecInfo(context);
        uploadLogFile(context);
    }

    public String getAppId() {
        return appId;
    }

    public RTCClientType getClientType() {
        return clientType;
    }

    public int getCustomH264FecStatus() {
        // Self-correcting read: a stored value such as 5 or -3 is overwritten with -1 (leave FEC
        // unchanged) before it is returned, so callers only ever see -1, 0 or 1.
        if (customH264FecStatus < -1 || customH264FecStatus > 1) {
            customH264FecStatus = -1;
        }
        return customH264FecStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public LogUploader.LogLevel getLog4jLevel() {
        // Starts from DEBUG, so levels 0 and 1 and any unmapped value such as 7 or -1 all yield
        // DEBUG. Only 2, 3 and 4 step up to INFO, WARN and ERROR.
        LogUploader.LogLevel log4jLevel = LogUploader.LogLevel.DEBUG;
        switch (this.logLevel) {
            case 0:
            case 1:
                log4jLevel = LogUploader.LogLevel.DEBUG;
                break;
            case 2:
                log4jLevel = LogUploader.LogLevel.INFO;
                break;
            case 3:
                log4jLevel = LogUploader.LogLevel.WARN;
                break;
            case 4:
                log4jLevel = LogUploader.LogLevel.ERROR;
                break;
            default:
                break;
        }
        return log4jLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getLogRootdir() {
        return logRootdir;
    }

    public String getPublishServer() {
        return publish_server;
    }

    public String getServerToken() {
        // Logs only whether a server token is present, never its value; getToken and setToken do
        // the same for the token.
        Logging.d(SUB_TAG, "get serverToken, set=" + (serverToken != null));
        return serverToken;
    }

    public String getSubscribeServer() {
        return subscribe_server;
    }

    public boolean getTestEnvironment() {
        return testEnvironment;
    }

    public String getToken() {
        Logging.d(SUB_TAG, "get token, set=" + (token != null));
        return token;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAudioDumpEnable() {
        return enableAudioDump;
    }

    public boolean isAudioHwEffectEnable() {
        return enableAudioHwEffect;
    }

    public boolean isCustomAutoResizeEnable() {
        return enableAutoResizeResolution;
    }

    public boolean isEnableSubscribeSelf() {
        return enableSubscribeSelf;
    }

    public boolean isManualQPEnable() {
        return enableManualQP;
    }

    public boolean isNeedPingback() {
        return needPingback;
    }

    public boolean isVideoCodecHWAcceleration() {
        return enableVideoCodecHWAcceleration;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAudioDumpEnable(boolean enable) {
        this.enableAudioDump = enable;
    }

    public void setAudioHwEffectEnable(boolean enable) {
        this.enableAudioHwEffect = enable;
    }

    public void setAutoResizeResolutionEnable(boolean enable) {
        this.enableAutoResizeResolution = enable;
    }

    public void setClientType(RTCClientType type) {
        clientType = type;
    }

    /**
     * Stores the status as given; range checking is deferred to getCustomH264FecStatus.
     */
    public void setCustomH264FecStatus(int status) {
        this.customH264FecStatus = status;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        // Unlike the token setters, this logs the device id value itself; setUid does the same for
        // the uid.
        Logging.d(SUB_TAG, "set device id = " + deviceId);

    }

    public void setEnableSubscribeSelf(boolean enableSubscribeSelf) {
        this.enableSubscribeSelf = enableSubscribeSelf;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setLogLevel(int level) {
        // Only stores the number; it takes effect when getLog4jLevel is next called.
        this.logLevel = level;
    }

    public void setLogRootdir(String logRootdir) {
        this.logRootdir = logRootdir;
    }

    public void setManualQPEnable(boolean enable) {
        this.enableManualQP = enable;
    }

    public void setNeedPingback(boolean needPingback) {
        this.needPingback = needPingback;
    }

    public void setPublishServer(String publishServer) {
        this.publish_server = publishServer;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setSubscribeServer(String subscribeServer) {
        this.subscribe_server = subscribeServer;
    }

    public void setTestEnvironment(boolean testEnvironment) {
        this.testEnvironment = testEnvironment;
    }

    public void setToken(String token) {
        this.token = token;
        Logging.d(SUB_TAG, "set token, set=" + (token != null));

    }

    public void setUid(String uid) {
        this.uid = uid;
        Logging.d(SUB_TAG, "set uid=" + uid);

    }

    public void setVideoCodecHWAcceleration(boolean enable) {
        this.enableVideoCodecHWAcceleration = enable;
    }

    /**
     * Uploads only when logRootdir is non-empty. The path is external files dir, then logRootdir,
     * then SyroRo_log; for example, logRootdir "logs" gives .../files/logs/SyroRo_log.
     */
    public synchronized void uploadLogFile(Context context) {
        // TextUtils.isEmpty treats both null and "" as empty, so nothing is uploaded until
        // setLogRootdir supplies a non-empty path.
        if (!TextUtils.isEmpty(this.logRootdir)) {
            // Reads the root directory through getInstance() rather than this.logRootdir; the two
            // match when this object is the shared instance.
            String logDir = context.getExternalFilesDir(null).toString()
                    + File.separator
                    + RTCConfig.getInstance().getLogRootdir()
                    + File.separator + TAG + "_log";
            LogUploader.uploadLogs(logDir, true);
        }
    }
}
