package com.iqiyi.ishow.chat.livechat.api;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.net2.AppConfig;

/**
 * The chat broker addresses that the scheduling server hands out, with the keep-alive in seconds.
 * The debug scheduling and broker host is the one that the server setting names (this machine
 * unless set).
 */
public final class BrokerInfo {

    public static String defaultHost = Uri.parse(System.getProperty(AppConfig.SERVER_SETTING, AppConfig.DEFAULT_SERVER)).getHost();

    public static String host = defaultHost;

    private int keepAlive;

    private List<String> addresses;

    public static Builder builder() {
        return new Builder();
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<String> addresses) {
        this.addresses = addresses;
    }

    @Override
    public String toString() {
        return "BrokerInfo{keepAlive=" + keepAlive + ", addresses=" + addresses + "}";
    }

    public static final class Builder {
        private final BrokerInfo info = new BrokerInfo();

        public Builder keepAlive(int keepAlive) {
            info.keepAlive = keepAlive;
            return this;
        }

        public Builder addAddress(String address) {
            if (info.addresses == null) {
                info.addresses = new ArrayList<>();
            }
            info.addresses.add(address);
            return this;
        }

        public BrokerInfo build() {
            return info;
        }
    }
}
