package com.norvabex.cupid.constant;

/**
 * The kind of device the ad engine serves; Cupid.createCupid reads device ids for the other kinds only.
 * The value is the number that goes to the ad engine.
 */
public enum CupidClientType {
    CLIENT_TYPE_GPHONE(0),
    CLIENT_TYPE_GPAD(1),
    CLIENT_TYPE_GTV(2),
    CLIENT_TYPE_TVSTICK(3);

    private final int value;

    CupidClientType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
