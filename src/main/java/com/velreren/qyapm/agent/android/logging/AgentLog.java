/*
 * Static front for agent logging: every call forwards to the one DefaultAgentLog held in instance.
 * setAgentLog does not replace that holder; it passes the given implementation to the holder's
 * setImpl, so getAgentLog keeps returning the same object. The int constants define the level
 * scale, from ERROR 1 to DEBUG 5.
 */
package com.velreren.qyapm.agent.android.logging;

public class AgentLog {
    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int INFO = 3;
    public static final int VERBOSE = 4;
    public static final int DEBUG = 5;
    private static DefaultAgentLog instance = new DefaultAgentLog();

    public static void error(String message) {
        getAgentLog().error(message);
    }

    public static void error(String message, Throwable throwable) {
        getAgentLog().error(message, throwable);
    }

    public static void debug(String message) {
        getAgentLog().debug(message);
    }

    public static DefaultAgentLog getAgentLog() {
        return instance;
    }

    public static int getLevel() {
        return getAgentLog().getLevel();
    }

    public static void info(String message) {
        getAgentLog().info(message);
    }

    public static void setAgentLog(AgentLogInterface agentLog) {
        instance.setImpl(agentLog);
    }

    public static void setLevel(int level) {
        getAgentLog().setLevel(level);
    }

    public static void verbose(String message) {
        getAgentLog().verbose(message);
    }

    public static void warning(String message) {
        getAgentLog().warning(message);
    }
}
