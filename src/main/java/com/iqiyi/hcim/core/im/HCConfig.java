package com.iqiyi.hcim.core.im;

/** What the IM SDK is started with: the device's unique id, the business and service names. */
public class HCConfig {
    private String uniqueId;
    private String business;
    private String serviceName;
    private boolean allowBackup;

    public String getUniqueId() { return uniqueId; }
    public HCConfig setUniqueId(String uniqueId) { this.uniqueId = uniqueId; return this; }
    public String getBusiness() { return business; }
    public HCConfig setBusiness(String business) { this.business = business; return this; }
    public String getServiceName() { return serviceName; }
    public HCConfig setServiceName(String serviceName) { this.serviceName = serviceName; return this; }
    public boolean isAllowBackup() { return allowBackup; }
    public HCConfig setAllowBackup(boolean allowBackup) { this.allowBackup = allowBackup; return this; }
}
