package com.norvabex.cupid.constant;

/**
 * The client build that asks for ads (CubeManager.initCupid picks one by the package it runs in).
 * The value is the number that goes to the ad engine.
 */
public enum Client {
    CLIENT_A71(0),
    CLIENT_PPS(1);

    private final int value;

    Client(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
