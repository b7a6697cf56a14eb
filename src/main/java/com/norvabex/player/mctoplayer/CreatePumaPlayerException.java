package com.norvabex.player.mctoplayer;

/** The player could not be created (its native module is missing or failed). */
public class CreatePumaPlayerException extends Exception {
}
