/*
 * Represents one web message with a source type, a message type, an action type, string content
 * and an optional list of plugin entities. Instances come from newBuilder() and Builder.build(),
 * which copy four values; the plugin list is attached later through its setter, and every field
 * stays mutable afterward.
 */
package com.iqiyi.ishow.web.model;

import com.iqiyi.ishow.utils.StringUtils;

import java.util.List;

public final class JMessage {
    private int from_type;
    private String messageType;
    private String content;
    private List<QXPluginEntity> webPluginEntities;

    /**
     * Copies the builder's values, so later builder calls do not change this message;
     * webPluginEntities starts out null.
     */
    private JMessage(Builder builder) {
        actionType = builder.actionType;
        content = builder.content;
        from_type = builder.from_type;
        messageType = builder.messageType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private String actionType;

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }

    public String getActionType() {
        return actionType;
    }

    /**
     * Passes content through StringUtils.nullToEmpty, while toString prints the raw field.
     */
    public String getContent() {
        return StringUtils.nullToEmpty(content);
    }

    public int getFrom_type() {
        return from_type;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setWebPluginEntities(List<QXPluginEntity> webPluginEntities) {
        this.webPluginEntities = webPluginEntities;
    }

    public List<QXPluginEntity> getWebPluginEntities() {
        return this.webPluginEntities;
    }

    /**
     * Reachable only through newBuilder(). Each setter returns this builder for chaining, and
     * build() may be called again to make another message from the current values.
     */
    public static final class Builder {
        private int from_type;
        private String messageType;
        private String actionType;
        private String content;

        private Builder() {
        }

        public Builder actionType(String val) {
            actionType = val;
            return this;
        }

        public JMessage build() {
            return new JMessage(this);
        }

        public Builder content(String val) {
            content = val;
            return this;
        }

        public Builder from_type(int val) {
            from_type = val;
            return this;
        }

        public Builder messageType(String val) {
            messageType = val;
            return this;
        }
    }

    /**
     * Leaves out webPluginEntities and prints content raw, so a null content shows as null here.
     */
    @Override
    public String toString() {
        return "JMessage{" +
                "from_type='" + from_type +
                "'messageType='" + messageType + '\'' +
                ", actionType='" + actionType + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
