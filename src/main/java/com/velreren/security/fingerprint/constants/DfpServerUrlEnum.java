package com.velreren.security.fingerprint.constants;

import java.net.URI;

import app.net2.AppConfig;

/** The device-fingerprint server node the app signs against. */
public enum DfpServerUrlEnum {
    DEFAULT, INTERNATIONAL, SHUMEI;

    /** The node's server host: every node is the server that the app's setting names (this machine unless set). */
    public String getServerUrl() {
        String server = System.getProperty(AppConfig.SERVER_SETTING, AppConfig.DEFAULT_SERVER);
        String host = URI.create(server).getHost();
        return host != null ? host : server;
    }
}
