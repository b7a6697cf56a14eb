/*
 * Immutable error value with a numeric code and a message. The message-only constructor sets the
 * code to 0.
 */
package com.syroro.base;

public class SyroRoError {
    public final int errorCode;
    public final String errorMessage;
    public SyroRoError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public SyroRoError(String errorMessage) {
        this.errorCode = 0;
        this.errorMessage = errorMessage;
    }
}
