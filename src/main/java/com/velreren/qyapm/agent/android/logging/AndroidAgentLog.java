/*
 * Level-filtered logger for Android. Each method writes only when the current level reaches its
 * threshold: ERROR 1, WARNING 2, INFO 3, VERBOSE 4, and debug requires exactly 5. The level starts
 * at 3, so error, warning and info print, while verbose and debug stay silent until setLevel
 * raises the level.
 */
package com.velreren.qyapm.agent.android.logging;

import android.util.Log;

public class AndroidAgentLog implements AgentLogInterface {
    private static final String TAG = "qyapm-agent";
    private int level = 3;

    public AndroidAgentLog() {
    }

    @Override
    public void debug(String message) {
        // Checking equality rather than >= is enough because setLevel caps the level at 5.
        if (this.level == 5) {
            Log.e(TAG, message);
        }
    }

    @Override
    public void error(String message) {
        if (this.level >= 1) {
            Log.e(TAG, message);
        }
    }

    @Override
    public void info(String message) {
        if (this.level >= 3) {
            Log.e(TAG, message);
        }
    }

    @Override
    public void setLevel(int level) {
        // Any value outside 1 to 5 is rejected with IllegalArgumentException, and the previous
        // level stays.
        if (level > 5 || level < 1) {
            throw new IllegalArgumentException("Log level is not between ERROR and DEBUG");
        }
        this.level = level;
    }

    @Override
    public void verbose(String message) {
        if (this.level >= 4) {
            Log.e(TAG, message);
        }
    }

    @Override
    public void warning(String message) {
        if (this.level >= 2) {
            Log.e(TAG, message);
        }
    }

    @Override
    public void error(String message, Throwable throwable) {
        if (this.level >= 1) {
            Log.e(TAG, message, throwable);
        }
    }

    @Override
    public int getLevel() {
        return this.level;
    }
}
