package com.velreren.qyapm.agent.android.logging;

/** The agent's log: hands each line to the log set with setImpl, and drops lines before one is set. */
public class DefaultAgentLog implements AgentLogInterface {
    private volatile AgentLogInterface impl;
    private int level = AgentLog.INFO;

    public void setImpl(AgentLogInterface impl) {
        this.impl = impl;
        if (impl != null) {
            impl.setLevel(level);
        }
    }

    @Override
    public void debug(String message) {
        AgentLogInterface l = impl;
        if (l != null) l.debug(message);
    }

    @Override
    public void verbose(String message) {
        AgentLogInterface l = impl;
        if (l != null) l.verbose(message);
    }

    @Override
    public void info(String message) {
        AgentLogInterface l = impl;
        if (l != null) l.info(message);
    }

    @Override
    public void warning(String message) {
        AgentLogInterface l = impl;
        if (l != null) l.warning(message);
    }

    @Override
    public void error(String message) {
        AgentLogInterface l = impl;
        if (l != null) l.error(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        AgentLogInterface l = impl;
        if (l != null) l.error(message, throwable);
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
        AgentLogInterface l = impl;
        if (l != null) l.setLevel(level);
    }
}
