package app.audio;

/**
 * Receives the audio frames that a player (player.control.PlayerController) reports.
 */
public interface AudioFrameListener {

    void onAudioFrame(byte[] data, int length);
}
