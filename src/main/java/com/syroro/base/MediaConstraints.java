package com.syroro.base;

/**
 * The constraints of a local stream's media.
 */
public final class MediaConstraints {

    /** The constraints of a local stream's audio track. */
    public static final class AudioTrackConstraints {
    }

    private MediaConstraints() {
    }
}
