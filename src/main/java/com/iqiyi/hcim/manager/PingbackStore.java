package com.iqiyi.hcim.manager;

import app.pingback6.PingbackManager;

/** The pingbacks held while offline: once the network is back they go out through the app's pingback manager. */
public enum PingbackStore {
    INSTANCE;

    public void batchUpload() {
        PingbackManager manager = PingbackManager.getInstance();
        if (manager != null) {
            manager.resumeDelivery();
        }
    }
}
