/*
 * Declares controls for a playback session: taking an audio frame listener and an AudioConfig,
 * reporting a session id, muting, and starting or stopping.
 */
package player.control;

import app.audio.AudioFrameListener;
import media.config.AudioConfig;

public abstract interface PlayerController {

    public abstract void setEventListener(AudioFrameListener listener);

    public abstract void setCallback(AudioConfig config);

    public abstract int getSessionId();

    public abstract void mute(boolean mute);

    public abstract void start();

    public abstract void stop();
}
