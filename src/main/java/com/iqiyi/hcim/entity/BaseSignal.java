package com.iqiyi.hcim.entity;

/** A signal of the IM server to some of a user's devices, living ttl after its creation. */
public class BaseSignal {
    private String messageId;
    private String bid;
    private String content;
    private long createTime;
    private String domain;
    private long ttl;
    private long storeId;
    private String user;
    private String[] devices;
    private int type;

    public void setMessageId(String messageId) { this.messageId = messageId; }
    public void setBid(String bid) { this.bid = bid; }
    public void setContent(String content) { this.content = content; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public void setDomain(String domain) { this.domain = domain; }
    public void setTtl(long ttl) { this.ttl = ttl; }
    public void setStoreId(long storeId) { this.storeId = storeId; }
    public void setUser(String user) { this.user = user; }
    public void setDevices(String[] devices) { this.devices = devices; }
    public void setType(int type) { this.type = type; }
    public String getBid() { return bid; }
    public String getContent() { return content; }
}
