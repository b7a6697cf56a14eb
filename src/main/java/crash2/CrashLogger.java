/*
 * Gathers breadcrumbs for crash reports. Timestamped activity lifecycle events go into the bounded
 * recentEvents queue, free-form notes into extraInfoLog, and keyed text into extraInfoMap buffers.
 * The lifecycle loggers also remember the last activity for each stage in static fields. When a
 * report is built, appendToJson copies the keyed buffers and both queues, each queue followed by a
 * crash-time footer, into the report JSON.
 */
package crash2;

import com.iqiyi.ishow.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util4.BoundedQueue;

import org.json.JSONException;
import org.json.JSONObject;

import app.log3.Logger2;
import app.common.util.LogContext;

public class CrashLogger {

    /**
     * Mutable text for one extraInfoMap key; append either extends the text or replaces it when
     * reset is true.
     */
    public static class LogBuffer {
        public StringBuilder content;

        public LogBuffer(){
            content = new StringBuilder();
        }

        public void append(String text, boolean reset){
            if(reset){
                content.delete(0, content.length());
            }

            content.append(text);
        }
    }

    private static final int MAX_RECENT_EVENTS = 50;

    private static final int MAX_EXTRA_EVENTS = 200;

    /**
     * Lifecycle lines from the log methods, with capacity 50.
     */
    public static BoundedQueue<String> recentEvents = new BoundedQueue<>(MAX_RECENT_EVENTS);

    /**
     * Lines from logExtraInfo, with capacity 200; this is separate from the keyed buffers in
     * extraInfoMap.
     */
    public static BoundedQueue<String> extraInfoLog = new BoundedQueue<>(MAX_EXTRA_EVENTS);

    /**
     * Shared formatter for every timestamp here: month-day and time down to milliseconds, with no
     * year.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss:SSS", Locale.CHINA);

    private static final String CRASH_TAG = "Xcrash-Log";

    /**
     * Last activity seen in each lifecycle stage; each matching log call overwrites it, and it is
     * null until then.
     */
    public static String createdActivity = null;

    public static String startedActivity = null;

    public static String resumedActivity = null;

    public static String pausedActivity = null;

    public static String stoppedActivity = null;

    public static String destroyedActivity = null;

    public static List<LogBuffer> extraInfoList = new ArrayList<>();

    public static Map<String, LogBuffer> extraInfoMap = new HashMap<>(); //  Map for log extra info log

    /**
     * A null object is ignored. Each non-empty extra buffer is added under its own key, so a key
     * named "melmetor_lifecycle" or "melmetor_extrainfo" is overwritten below. Both footers carry the
     * same crash time.
     */
    public static void appendToJson(JSONObject jsonObject) throws JSONException {

        if (jsonObject == null) return;

        Date crashTime = new Date();

        for (String key: extraInfoMap.keySet()){
            LogBuffer value = extraInfoMap.get(key);
            if (value != null && value.content.length() != 0)
                jsonObject.put(key, value.content.toString());
        }

        // The footer goes after the queue's text, so the assembly moment follows the latest
        // recorded event.
        jsonObject.put("melmetor_lifecycle", recentEvents.toString() + "\n>>>>>>>>>>>>>>    crash_time:" + timeFormat.format(crashTime) + "   <<<<<<<<<<<<<<<<<<<<<<");
        jsonObject.put("melmetor_extrainfo", extraInfoLog.toString() + "\n>>>>>>>>>>>>>>    crash_time:" + timeFormat.format(crashTime) + "   <<<<<<<<<<<<<<<<<<<<<<");

    }

    /**
     * Blank keys are ignored, and the first call for a key creates its buffer. Example: calling
     * with (k, "a", false) and then (k, "b", true) leaves b, while two false calls leave ab.
     */
    public static void setExtraInfo(String key, String logContent, boolean clear){
        if (StringUtils.isBlank(key)) return; //  check key

        LogBuffer logBuffer = extraInfoMap.get(key);

        if (logBuffer == null){
            logBuffer = new LogBuffer();
            extraInfoMap.put(key, logBuffer);
        }

        logBuffer.append(logContent, clear);
    }

    /**
     * Each line holds the time, LogContext.describe() and the text, and ends with a newline. It is
     * queued in extraInfoLog and also passed to Logger2.logOff under the Xcrash-Log tag.
     */
    public static void logExtraInfo(String text){

        String logString = timeFormat.format(new Date()) + "     -->extraInfo:[" + LogContext.describe() + "] " + text + "\n";

        extraInfoLog.add(logString);

        Logger2.logOff(CRASH_TAG, logString);
    }


    /**
     * Each stage logger stores the activity in its own field and queues a timestamped line that
     * includes LogContext.describe().
     */
    public static void logCreate(String activity) {
        createdActivity = activity;
        recentEvents.add(timeFormat.format(new Date()) + "     -->onCreate:" + activity + " [" + LogContext.describe() + "]\n");
    }


    public static void logDestroy(String activity) {
        destroyedActivity = activity;
        recentEvents.add(timeFormat.format(new Date()) + "     -->onDestroy:" + activity + "[" + LogContext.describe() + "]\n");
    }

    public static void logPause(String activity) {
        pausedActivity = activity;
        recentEvents.add(timeFormat.format(new Date()) + "     -->onPause:" + activity + " [" + LogContext.describe() + "]\n");
    }

    public static void logResume(String activity) {
        resumedActivity = activity;

        recentEvents.add(timeFormat.format(new Date()) + "     -->onResume:" + activity + " [" + LogContext.describe() + "]\n");
    }


    public static void logStart(String activity) {
        startedActivity = activity;
        recentEvents.add(timeFormat.format(new Date()) + "     -->onStart:" + activity + " [" + LogContext.describe() + "]\n");
    }


    public static void logStop(String activity) {
        stoppedActivity = activity;
        recentEvents.add(timeFormat.format(new Date()) + "     -->onStop:" + activity + " [" + LogContext.describe() + "]\n");
    }

    /**
     * Only the created-stage field has a getter; the other stage fields are public and read
     * directly.
     */
    public static String getCreatedActivity() {
        return createdActivity;
    }


    /**
     * Never clears, so repeated calls for one key keep adding to its text.
     */
    public static void addExtraInfo(String key, String logContent){
        setExtraInfo(key, logContent, false);
    }
}
