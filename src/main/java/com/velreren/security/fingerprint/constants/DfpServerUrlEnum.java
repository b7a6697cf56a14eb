package com.velreren.security.fingerprint.constants;

/** The device-fingerprint server node the app signs against. */
public enum DfpServerUrlEnum {
    DEFAULT, INTERNATIONAL, SHUMEI
}
