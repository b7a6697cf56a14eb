package com.norvabex.cupid.constant;

/**
 * Where an ad's click goes (CupidAd.getClickThroughType, the shake guide's button type). The value is
 * the ad engine's number; 0 is what an ad without a known click-through carries.
 */
public enum CupidClickThroughType {
    CLICK_THROUGH_TYPE_UNKNOWN(0);

    private final int value;

    CupidClickThroughType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
