package com.norvabex.cupid.constant;

/**
 * The app that asks for ads; CupidInitParam starts from APP_ID_UNKNOWN.
 * The value is the number that goes to the ad engine.
 */
public enum CupidAppId {
    APP_ID_UNKNOWN(0);

    private final int value;

    CupidAppId(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
