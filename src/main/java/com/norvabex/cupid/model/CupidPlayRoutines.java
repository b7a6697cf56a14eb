package com.norvabex.cupid.model;

/**
 * The playback routine the ad engine is told of (Cupid.setPlayRoutines).
 */
public class CupidPlayRoutines {
}
