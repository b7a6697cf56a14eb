package com.norvabex.cupid.exception;

/**
 * Thrown when a native library of the ad engine can't be loaded (Cupid.loadLibCupid2 and the like).
 */
public class CupidLoadException extends Exception {
    public CupidLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
