/*
 * Holds one guard record that Gson fills from snake_case JSON keys, with a getter and setter for
 * each of its six string fields and a toString that prints all of them.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class AnchorGuradEntity {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("entity_id")
    private String entityId;
    /**
     * The level is kept as a string, so ordering levels numerically needs parsing first.
     */
    @SerializedName("guard_level")
    private String guardLevel;
    /**
     * Both times stay as the raw strings from JSON, and nothing in this class parses or compares
     * them.
     */
    @SerializedName("expire_time")
    private String expireTime;
    @SerializedName("add_time")
    private String addTime;
    @SerializedName("entity_name")
    private String entityName;

    public String getAddTime() {
        return addTime;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getGuardLevel() {
        return guardLevel;
    }

    public String getUserId() {
        return userId;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setGuardLevel(String guardLevel) {
        this.guardLevel = guardLevel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as null, the way Java
        // string concatenation renders it.
        return "AnchorGuradEntity{" +
                "userId='" + userId + '\'' +
                ", entityId='" + entityId + '\'' +
                ", guardLevel='" + guardLevel + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", addTime='" + addTime + '\'' +
                ", entityName='" + entityName + '\'' +
                '}';
    }
}
