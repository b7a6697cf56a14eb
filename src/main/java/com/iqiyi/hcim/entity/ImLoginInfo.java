package com.iqiyi.hcim.entity;

/** Who signs in to the IM server and how: account and token, the auth and login kinds, the service. */
public class ImLoginInfo {
    private final String account;
    private final String token;
    private final String saslType;
    private final String loginType;
    private final String serviceName;
    private final String clientVersion;
    private final String business;
    private final String extra;

    public ImLoginInfo(String account, String token, String saslType, String loginType, String serviceName,
                       String clientVersion, String business, String extra) {
        this.account = account;
        this.token = token;
        this.saslType = saslType;
        this.loginType = loginType;
        this.serviceName = serviceName;
        this.clientVersion = clientVersion;
        this.business = business;
        this.extra = extra;
    }

    public String getAccount() { return account; }
    public String getToken() { return token; }
    public String getSaslType() { return saslType; }
    public String getLoginType() { return loginType; }
    public String getServiceName() { return serviceName; }
    public String getClientVersion() { return clientVersion; }
    public String getBusiness() { return business; }
    public String getExtra() { return extra; }
}
