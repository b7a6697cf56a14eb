/*
 * Immutable record of one OpenGL leak report: the activity name, the OpenGLInfo leak type and the
 * JSON text built by GLMemoryMonitor.
 */
package com.velreren.qyapm.agent.android.monitor;

import com.iqiyi.xglleak.statistics.OpenGLInfo;

public class GLMemoryLeakInfo {
    private String glLeakedActivityName;
    private OpenGLInfo.TYPE glLeakedType;
    /**
     * Holds a one-element JSON array string, not a raw stack trace.
     */
    private String glLeakedBacktrace;

    public GLMemoryLeakInfo(String activityName, OpenGLInfo.TYPE type, String backtrace) {
        this.glLeakedActivityName = activityName;
        this.glLeakedType = type;
        this.glLeakedBacktrace = backtrace;
    }

    public String getGlLeakedActivityName() {
        return glLeakedActivityName;
    }

    public String getGlLeakedBacktrace() {
        return glLeakedBacktrace;
    }

    public OpenGLInfo.TYPE getGlLeakedType() {
        return glLeakedType;
    }
}
