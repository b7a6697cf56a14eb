package com.norvabex.player.mctoplayer;

/** A call on a player that was released or is in the wrong state. */
public class MctoPlayerInvalidException extends Exception {
    public MctoPlayerInvalidException(String message) {
        super(message);
    }
}
