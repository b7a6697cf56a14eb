/*
 * Connects the xglLeak OpenGL leak detector to the agent. start initializes the library and its
 * listener only on the first call, then starts detection on every call. Each confirmed leak
 * becomes a one-element JSON array holding its Java stack, native stack, thread id and activity.
 * That array is logged at debug level and queued as a GLMemoryLeakInfo, while possible leaks are
 * ignored.
 */
package com.velreren.qyapm.agent.android.monitor;

import com.iqiyi.xglleak.statistics.LeakMonitor;
import com.iqiyi.xglleak.statistics.OpenGLInfo;
import com.iqiyi.xglleak.xglLeak;
import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OpenGL内存监控器
 */

public class GLMemoryMonitor {

    private boolean isInited = false;

    /**
     * Private, so the eagerly created instance below is the only one.
     */
    private GLMemoryMonitor() {
    }

    public void init(String callBack) {
        xglLeak.init(QyApm.getContext(), callBack);
        xglLeak.setMonitorTriggerListener(new LeakMonitor.LeakListener() {
            @Override
            public void onMaybeLeak(OpenGLInfo openGLInfo) {

            }

            @Override
            public void onLeak(OpenGLInfo openGLInfo) {
                String activityName = openGLInfo.getActivityName();
                OpenGLInfo.TYPE type = openGLInfo.getType();
                //转换为json格式
                JSONObject object = new JSONObject();
                // A JSONException is only printed; the partly filled object is still wrapped,
                // logged and queued.
                try {
                    object.put("jbt", openGLInfo.getJavaStack());
                    object.put("backtrace", openGLInfo.getNativeStack());
                    object.put("tid", openGLInfo.getThreadId());
                    object.put("activity", openGLInfo.getActivityName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONArray data = new JSONArray();
                data.put(object);

                String glLeakedBacktrace = data.toString();

                AgentLog.debug("[gl_mem_monitor]: ======================================= dump gl leaks =======================================");
                AgentLog.debug("[gl_mem_monitor]: " + glLeakedBacktrace);

                TaskQueue.getInstance();
                TaskQueue.queue(new GLMemoryLeakInfo(activityName, type, glLeakedBacktrace));
            }
        });
    }

    public void start(String callBack) {
        // isInited is set before init, so a later start skips registering the listener again and
        // ignores its callBack argument.
        if (!isInited) {
            isInited = true;
            init(callBack);
        }
        xglLeak.start();
    }

    private static final GLMemoryMonitor instance = new GLMemoryMonitor();

    public static GLMemoryMonitor getInstance() {
        return instance;
    }

    public synchronized boolean isRegistered() {
        return xglLeak.isHooked();
    }
}
