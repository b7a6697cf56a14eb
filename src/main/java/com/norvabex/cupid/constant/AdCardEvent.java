package com.norvabex.cupid.constant;

/**
 * The events of an ad card (a page's ad slot) that Cupid.onAdCardEvent hands to the ad engine.
 * The value is the number that goes to the ad engine. No caller names a card event yet.
 */
public enum AdCardEvent {
    ;

    private final int value;

    AdCardEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
