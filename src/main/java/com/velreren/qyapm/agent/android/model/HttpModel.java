package com.velreren.qyapm.agent.android.model;

/**
 * One network call's record: its type ("apptt") and the call's data as JSON text, kept per call id
 * in NetCommonStorage until the call ends.
 */
public class HttpModel extends BasePlugModel {

    private String apptt;
    private String extraJson;

    public String getApptt() { return apptt; }
    public void setApptt(String apptt) { this.apptt = apptt; }

    public String getExtraJson() { return extraJson; }
    public void setExtraJson(String extraJson) { this.extraJson = extraJson; }
}
