/*
 * Agent kinds, each carrying the string code returned by agentType(): "5" for PLUGIN and "7" for
 * APP.
 */
package com.iqiyi.ishow.chat.livechat.api;

public enum AgentType {
    PLUGIN("5"), APP("7");

    private String agentType;

    AgentType(String agentType) {
        this.agentType = agentType;
    }

    public String agentType() {
        return agentType;
    }
}
