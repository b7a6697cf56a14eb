package userexperience;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import app.brabenia.BrabeNiaConfig;
import app.brabenia.BrabeNiaPrefs;
import app.support.DeviceUtils;
import app.support.PackageInfoUtil;

import config.SettingsConfig;

import common.AppConfigManager;
import app.log3.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the user experience SDK.
 * Starts the anti-hijack engine, which runs a local HTTP server and schedules reports.
 */
public final class UserExperienceSdk {

    /**
     * Initialize user experience SDK.
     * @param context a context
     * @param requestId the CUID, must not be empty
     */
    public static void init(Context context, String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            if (Logger2.isDebugEnabled()) {
                throw new RuntimeException("UserExperience SDK must request CUID!!! CUID = " + requestId);
            }
            return;
        }

        SettingsManager.saveCuid(context, requestId);
        BrabeNiaEngine handler = BrabeNiaEngine.getInstance(context);
        handler.refreshSettings();
    }

    /**
     * check local http server is alive.
     * @param context Context
     * @return true if the local server is running, false otherwise.
     */
    public static boolean isAlive(Context context) {
        BrabeNiaEngine engine = BrabeNiaEngine.getInstance(context);
        return engine.isAlive();
    }

    /**
     * Anti-hijack engine and report scheduler.
     */
    public static final class BrabeNiaEngine {
        private static final int DEFAULT_PORT = 59468;

        // handler message types
        private static final int MSG_CACHE_REPORT = 102;
        private static final int MSG_SESSION_REPORT = 103;
        private static final int MSG_ALIVE_REPORT = 104;
        private static final int MSG_CHECK_ALIVE = 105;

        // report types passed to ReportTask
        private static final int REPORT_TYPE_HIJACK = 0;
        private static final int REPORT_TYPE_EVENT = 1;
        private static final int REPORT_TYPE_CACHE = 2;
        private static final int REPORT_TYPE_ALIVE = 3;

        // event ids written by buildReportJson
        private static final int EVENT_LAUNCH_SUCCESS = 0;
        private static final int EVENT_LAUNCH_FAILED = 1;
        private static final int EVENT_SESSION_FREQUENTLY = 2;
        private static final int EVENT_DATA_BEYOND_SIZE = 3;

        public Handler handler;
        public static final int[] fallbackPorts = new int[]{53498, 54128, 51595};
        public static final int fallbackPortCount = fallbackPorts.length;
        public int portIndex = 0;
        public boolean running;
        public LocalHttpServer server;
        public Context context;

        public static BrabeNiaEngine instance;
        public static final long checkInterval = BrabeNiaConfig.checkIntervalMs * 30L;

        public BrabeNiaEngine(Context context) {
            this.context = context.getApplicationContext();

            server = new LocalHttpServer(this.context, DEFAULT_PORT);
            HandlerThread thread = new HandlerThread("BrabeNiaEngine_Worker");
            thread.start();

            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    SettingsConfig config = SettingsManager.getSettings(BrabeNiaEngine.this.context);
                    Message message = handler.obtainMessage(msg.what, msg.obj);
                    long interval = checkInterval;
                    switch (msg.what) {
                        case MSG_SESSION_REPORT:
                        {
                            if (isSessionDue(BrabeNiaEngine.this.context, config)) {
                                fetchSettings();
                                interval = (long) config.sessionFactor * BrabeNiaConfig.reportIntervalUnitMs;
                            }
                            break;
                        }
                        case MSG_ALIVE_REPORT:
                        {
                            // 客户端存活上报
                            if (isAliveDue(BrabeNiaEngine.this.context, config)) {
                                reportAlive();
                                interval = BrabeNiaConfig.reportIntervalUnitMs * 8L;
                            }
                            break;
                        }
                        case MSG_CACHE_REPORT:
                        {
                            if (isCacheDue(BrabeNiaEngine.this.context, config)) {
                                reportCacheData();
                                interval = (long) config.cacheFactor * BrabeNiaConfig.reportIntervalUnitMs;
                            }
                            break;
                        }
                        case MSG_CHECK_ALIVE:
                        {
                            isAlive();
                            break;
                        }
                        default:
                            break;
                    }

                    msg.obj = interval;
                    handler.sendMessageDelayed(message, interval);
                }
            };
        }

        public static BrabeNiaEngine getInstance(Context context) {
            if (instance == null) {
                synchronized (UserExperienceSdk.class) {
                    if (instance == null) {
                        instance = new BrabeNiaEngine(context);
                    }
                }
            }
            return instance;
        }

        /**
         * check if the cache report is due
         * @param context a context
         * @param config settings
         * @return true a cache report is due
         */
        public final boolean isCacheDue(Context context, SettingsConfig config) {
            long cacheTimeInt = System.currentTimeMillis() - BrabeNiaPrefs.getDuTime(context);
            return cacheTimeInt > (config.cacheFactor * BrabeNiaConfig.reportIntervalUnitMs);
        }

        /**
         * check if the session report is due.
         * @param context a context
         * @param config current settings
         * @return true if a session report is due
         */
        public final boolean isSessionDue(Context context, SettingsConfig config) {
            long sessionTimeInt = System.currentTimeMillis() - BrabeNiaPrefs.getPyTime(context);
            return sessionTimeInt > (config.sessionFactor * BrabeNiaConfig.reportIntervalUnitMs);
        }

        /**
         * check if a client alive report is due.
         * @param context a context
         * @param config current settings
         * @return true if an alive report is due
         */
        public final boolean isAliveDue(Context context, SettingsConfig config) {
            long aliveTimeInt = System.currentTimeMillis() - BrabeNiaPrefs.getRaTime(context);
            return aliveTimeInt > (config.aliveFactor * BrabeNiaConfig.reportIntervalUnitMs);
        }

        /**
         * report cached service data to server side.
         */
        public void reportCacheData() {
            Logger2.log("EngineImpl", "reportCacheData......");
            postReport(REPORT_TYPE_CACHE, null);
        }

        /**
         * posts an event report with the session frequency event id.
         */
        public void reportSessionFrequently() {
            Logger2.log("EngineImpl", "reportSessionFrequently");
            String content = buildReportJson(EVENT_SESSION_FREQUENTLY);
            postReport(REPORT_TYPE_EVENT, content);
        }

        /**
         * reports the status of the local http server,
         * only when it listens on the default port.
         */
        public void reportAlive() {
            portIndex = 0;
            if (server.getPort() != DEFAULT_PORT) {
                Logger2.log("EngineImpl", "local server not listening default port, no need to reportAlive");
                return;
            }
            Logger2.log("EngineImpl", "reportAlive");

            String content = buildStatusJson();
            postReport(REPORT_TYPE_ALIVE, content);
        }

        /**
         * restarts the local HTTP server on the next fallback port,
         * until all fallback ports have been tried.
         */
        public void retryNextPort() {
            stopServer();
            if (portIndex >= fallbackPortCount)    {
                Logger2.log("EngineImpl", "fallback time exceed the limit");
                return;
            }

            Logger2.log("EngineImpl", "bind socket failed, retry next port");
            server = new LocalHttpServer(context, fallbackPorts[portIndex]);
            portIndex++;
            startServer();
        }

        public void startServer() {
            if (running) {
                // server is running now
                Logger2.log("EngineImpl", "UserExperienceEngine has running,return!");
                return;
            }
            running = true;
            server.start();
        }

        public void stopServer() {
            running = false;
            server.stop();
        }

        /**
         * report the launch result of the local http server
         * @param success whether the server launched successfully
         */
        public void reportLaunch(boolean success) {
            Logger2.log("EngineImpl", "reportHttpServer launch, success = " + success);
            int code = success ? EVENT_LAUNCH_SUCCESS : EVENT_LAUNCH_FAILED;
            String jsonString = buildReportJson(code);
            handler.post(new ReportTask(context, REPORT_TYPE_EVENT, jsonString, code != EVENT_LAUNCH_SUCCESS));
        }

        /**
         * report data beyond session size limit.
         */
        public void reportDataBeyondSize() {
            Logger2.log("EngineImpl", "reportDataBeyondSize");
            String jsonString = buildReportJson(EVENT_DATA_BEYOND_SIZE);
            postReport(REPORT_TYPE_EVENT, jsonString);
        }

        public final void scheduleSessionReport() {
            scheduleReport(MSG_SESSION_REPORT);
        }

        public final void scheduleCacheReport() {
            scheduleReport(MSG_CACHE_REPORT);
        }

        /**
         * schedules report task
         * @param type message type, one of
         *                MSG_CACHE_REPORT, MSG_SESSION_REPORT, MSG_ALIVE_REPORT
         */
        public final void scheduleReport(int type) {
            SettingsConfig settings = SettingsManager.getSettings(context);
            long interval;
            long lastTime, delay = 0;
            if (MSG_CACHE_REPORT == type) {
                interval = settings.cacheFactor * BrabeNiaConfig.reportIntervalUnitMs;
                lastTime = BrabeNiaPrefs.getDuTime(context);
            } else if (MSG_SESSION_REPORT == type) {
                interval = settings.sessionFactor * BrabeNiaConfig.reportIntervalUnitMs;
                lastTime = BrabeNiaPrefs.getPyTime(context);
                delay = BrabeNiaConfig.checkIntervalMs * 30L;
            } else if (MSG_ALIVE_REPORT == type) {
                interval = BrabeNiaConfig.reportIntervalUnitMs * 12L;
                lastTime = BrabeNiaPrefs.getRaTime(context);
            } else {
                return;
            }

            if (lastTime > 0) {
                long delt = System.currentTimeMillis() - lastTime;
                if (delt < interval)  {
                    delay = interval - delt;
                }
            }

            Logger2.log("EngineImpl", "send message " + type + " delay time " + delay);
            handler.removeMessages(type);
            Message message = handler.obtainMessage(type);
            message.what = type;
            message.obj = interval;
            handler.sendMessageDelayed(message, delay);
        }

        public final void postReport(int type, String content) {
            handler.post(new ReportTask(context, type, content));
        }

        public final String buildReportJson(int errCode) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", errCode);
                if (errCode == EVENT_LAUNCH_SUCCESS) {
                    String pkgName = context.getPackageName();
                    json.put("content", pkgName);
                }

                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        public boolean isAlive() {
            if (running && server.getPort() == DEFAULT_PORT) {
                Logger2.log("EngineImpl", "check alive, local server is alive, port=" + DEFAULT_PORT);
                return true;
            }

            SettingsConfig config = SettingsManager.getSettings(context);
            if (config.isEnabled()) {
                if (running) {
                    stopServer();
                }

                server = new LocalHttpServer(context, DEFAULT_PORT);
                portIndex = 0;
                startServer();
            }

            Logger2.log("EngineImpl", "check alive, local server is alive, port=" + server.getPort());
            return running;
        }

        public String buildStatusJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("isRunning", running);
                json.put("lunchTime", BrabeNiaPrefs.getSsTime(context));
                json.put("last", System.currentTimeMillis() - BrabeNiaPrefs.getSsTime(context));
                json.put("sessionCount", BrabeNiaPrefs.getClickCount(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json.toString();
        }

        /**
         * Loads settings on the worker thread, then starts reporting.
         */
        public void fetchSettings() {
            Logger2.log("EngineImpl", "get Settings from server");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SettingsManager.loadSettings(BrabeNiaEngine.this.context);
                    startReporting();
                }
            });
        }

        /**
         * fetches settings when only the default ones exist or a session report is due,
         * otherwise starts reporting with the current settings.
         */
        public void refreshSettings() {
            SettingsConfig config = SettingsManager.getSettings(context);
            if (config == SettingsConfig.DEFAULT || isSessionDue(BrabeNiaEngine.this.context, config)) {
                fetchSettings();
                return;
            }
            startReporting();
        }

        /**
         * Does nothing.
         */
        @Deprecated
        public void cleanup() {

        }

        /**
         * start HTTP server, and build report messages for statistics
         */
        public void startReporting() {
            SettingsConfig config = SettingsManager.getSettings(context);
            if (config.isEnabled()) {
                startServer();
                scheduleCacheReport();
                scheduleSessionReport();
            }

            Message msg = handler.obtainMessage(MSG_CHECK_ALIVE);
            long interval = checkInterval;
            msg.obj = interval;
            handler.removeMessages(MSG_CHECK_ALIVE);
            handler.sendMessageDelayed(msg, interval);
        }

        /**
         * Process data received by the local server
         * @param msg JSON sent by an H5 page, or other hijack data.
         * @return response for callback.
         */
        public String onHijackData(String msg) {
            try {
                JSONObject json = new JSONObject(msg);
                if ("iqiyi_h5".equals(json.optString("ua"))) {
                    JSONObject intent = json.optJSONObject("intent");
                    Logger2.log("EngineImpl", "onHijackDataArrival from acme h5");
                    if (intent != null) {
                        return launchIntent(intent);
                    } else {
                        JSONObject params = json.optJSONObject("params");
                        JSONArray actions = json.optJSONArray("action");
                        if (actions != null || params != null) {
                            if (Logger2.isDebugEnabled()) {
                                AppConfigManager.showToast(context, "Received Data From H5: " + msg, 1);
                            }
                            return buildH5Response(params, actions);
                        }
                    }

                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Logger2.log("EngineImpl", "onHijackDataArrival from baidu");
            postReport(REPORT_TYPE_HIJACK, msg);
            return "ok";
        }

        public String launchIntent(JSONObject intent) {
            if (intent != null) {
                String pkgName = intent.optString("package");
                String action = intent.optString("action");
                String dataUri = intent.optString("data");
                Intent intent2 = new Intent();
                if (!TextUtils.isEmpty(pkgName)) {
                    if (PackageInfoUtil.isPackageInstalled(context, pkgName)) {
                        intent2.setPackage(pkgName);
                    }
                }
                intent2.setPackage(this.context.getPackageName());
                if (!TextUtils.isEmpty(action)) {
                    intent2.setAction(action);
                }

                if (!TextUtils.isEmpty(dataUri)) {
                    intent2.setData(Uri.parse(dataUri));
                }
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent2.resolveActivity(context.getPackageManager()) != null) {
                    this.context.startActivity(intent2);
                    return "ok";
                }
            }

            return null;
        }

        public String buildH5Response(JSONObject params, JSONArray actions) {
            String localCookie = BrabeNiaPrefs.getH5Cookie(context);
            if (params != null) {
                String callerCookie = params.optString("cookie");
                if (TextUtils.isEmpty(localCookie) && !TextUtils.isEmpty(callerCookie)) {
                    BrabeNiaPrefs.setH5Cookie(context, callerCookie);
                }
            }

            if (actions != null) {
                JSONObject responses = new JSONObject();
                for (int i = 0; i < actions.length(); ++i) {
                    String action = actions.optString(i);

                    String key = null;
                    String value = null;
                    if ("getQiyiId".equals(action)) {
                        key = "qyid";
                        value = DeviceUtils.getUuid(context);
                    } else if ("getCookie".equals(action)) {
                        key = "cookie";
                        value = localCookie;
                    }

                    try {
                        if (!TextUtils.isEmpty(key)) {
                            responses.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return responses.toString();
            }

            return null;
        }
    }
}
