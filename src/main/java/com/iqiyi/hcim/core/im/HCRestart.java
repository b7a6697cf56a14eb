package com.iqiyi.hcim.core.im;

/** How often the IM connection was restarted in a row; a fresh network or an unlock starts the count again. */
public enum HCRestart {
    INSTANCE;

    private volatile int repeatCount;

    public void resetRepeatCount() {
        repeatCount = 0;
    }
}
