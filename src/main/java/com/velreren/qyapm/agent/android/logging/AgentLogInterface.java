package com.velreren.qyapm.agent.android.logging;

/** A log the APM agent writes to, at AgentLog's levels. */
public interface AgentLogInterface {
    void debug(String message);

    void verbose(String message);

    void info(String message);

    void warning(String message);

    void error(String message);

    void error(String message, Throwable throwable);

    int getLevel();

    void setLevel(int level);
}
