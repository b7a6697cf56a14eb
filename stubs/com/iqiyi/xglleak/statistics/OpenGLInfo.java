// Stand-in for the native OpenGL leak detector's record of one GL object (see xglLeak): its kind,
// the activity and thread that made it, and the Java and native stacks at its creation.
package com.iqiyi.xglleak.statistics;

public class OpenGLInfo {
    public enum TYPE {
        TEXTURE, BUFFER, FRAMEBUFFER, RENDERBUFFER
    }

    private final TYPE type;
    private final String activityName;
    private final long threadId;
    private final String javaStack;
    private final String nativeStack;

    public OpenGLInfo(TYPE type, String activityName, long threadId, String javaStack, String nativeStack) {
        this.type = type;
        this.activityName = activityName;
        this.threadId = threadId;
        this.javaStack = javaStack;
        this.nativeStack = nativeStack;
    }

    public TYPE getType() {
        return type;
    }

    public String getActivityName() {
        return activityName;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getJavaStack() {
        return javaStack;
    }

    public String getNativeStack() {
        return nativeStack;
    }
}
