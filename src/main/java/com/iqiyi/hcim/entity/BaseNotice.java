package com.iqiyi.hcim.entity;

/** A notice of the IM session (online, offline, typing, speaking, or a business's own kind). */
public class BaseNotice extends BaseMessage {
    private String customType;

    public BaseNotice() {
    }

    public BaseNotice(String body) {
        super(body);
    }

    public String getCustomType() { return customType; }
    public void setCustomType(String customType) { this.customType = customType; }
}
