package com.iqiyi.ishow.chat.livechat.api;

/**
 * The broker's address, e.g. scheme "tcp", host "10.0.2.2" and port 1883 give "tcp://10.0.2.2:1883".
 */
public final class ConnectionBuilder {

    private String scheme = "tcp";
    private String host;
    private int port;

    public static ConnectionBuilder builder() {
        return new ConnectionBuilder();
    }

    public ConnectionBuilder scheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public ConnectionBuilder host(String host) {
        this.host = host;
        return this;
    }

    public ConnectionBuilder port(int port) {
        this.port = port;
        return this;
    }

    public ConnectionBuilder build() {
        if (host == null || host.isEmpty()) {
            throw new IllegalStateException("broker host is empty");
        }
        return this;
    }

    public String toUrl() {
        return scheme + "://" + host + (port > 0 ? ":" + port : "");
    }
}
