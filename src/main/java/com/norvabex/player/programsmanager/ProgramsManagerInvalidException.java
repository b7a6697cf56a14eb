package com.norvabex.player.programsmanager;

/** A call on a preload queue that was destroyed or never created. */
public class ProgramsManagerInvalidException extends Exception {
    public ProgramsManagerInvalidException(String message) {
        super(message);
    }
}
