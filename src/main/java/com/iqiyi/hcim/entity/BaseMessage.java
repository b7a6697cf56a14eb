package com.iqiyi.hcim.entity;

import android.text.TextUtils;

import java.util.List;

/** A message of the IM session: its body and the routing and state the connector reads and writes. */
public class BaseMessage {

    public enum SessionType { chat, groupchat, sync }

    public enum PrivacyType { PUBLIC, PRIVATE }

    /** The kind of body; CUSTOM (and any kind) may carry the business's own type name. */
    public enum Type {
        UNKNOWN, CUSTOM, TEXT, VIDEO, AUDIO, IMAGE, FILE, VCARD, MIX, WEBCAM, GIF, RECEIPT, ALERT, SIGHT, REDBAG;

        private String customType;

        public Type setCustomType(String customType) {
            this.customType = customType;
            return this;
        }

        public String getCustomType() {
            return customType;
        }
    }

    private String body;
    private Type type;
    /** This message's own custom type name; the Type constant is shared by every message. */
    private String customType;
    private String messageId;
    private String groupId;
    private String from;
    private String to;
    private int requestType;
    private String hint;
    private String pushSwitch;
    private List<String> atList;
    private int encryptType;
    private long storeId;
    private long date;
    private PrivacyType privacyType;
    private SessionType sessionType;
    private String business;
    private String category;
    /** Fetched from the server's message store rather than pushed live. */
    private boolean fromCloudStore;

    public BaseMessage() {
    }

    public BaseMessage(String body) {
        this.body = body;
    }

    public String getBody() { return body; }

    public Type getType() { return type == null ? null : type.setCustomType(customType); }
    public void setType(Type type) { this.type = type; this.customType = type == null ? null : type.getCustomType(); }

    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }

    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }

    public BaseMessage setFromCloudStore(boolean fromCloudStore) {
        this.fromCloudStore = fromCloudStore;
        return this;
    }

    /** A message of a group carries the group's id. */
    public boolean isFromGroup() { return !TextUtils.isEmpty(groupId) && !"0".equals(groupId); }

    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }

    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }

    public int getRequestType() { return requestType; }
    public void setRequestType(int requestType) { this.requestType = requestType; }

    public String getHint() { return hint; }
    public void setHint(String hint) { this.hint = hint; }

    public String getPushSwitch() { return pushSwitch; }
    public void setPushSwitch(String pushSwitch) { this.pushSwitch = pushSwitch; }

    public List<String> getAtList() { return atList; }
    public void setAtList(List<String> atList) { this.atList = atList; }

    public int getEncryptType() { return encryptType; }
    public void setEncryptType(int encryptType) { this.encryptType = encryptType; }

    public long getStoreId() { return storeId; }
    public void setStoreId(long storeId) { this.storeId = storeId; }

    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }

    public PrivacyType getPrivacyType() { return privacyType; }
    public void setPrivacyType(PrivacyType privacyType) { this.privacyType = privacyType; }

    public SessionType getSessionType() { return sessionType; }
    public void setSessionType(SessionType sessionType) { this.sessionType = sessionType; }

    public String getBusiness() { return business; }
    public void setBusiness(String business) { this.business = business; }

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
}
