/*
 * Static hooks for selection enable, disable and playback changes; all three bodies are empty, so
 * calls to them have no effect.
 */
package player.track;

import com.google.android.exoplayer2.trackselection.con;

public final class TrackSelectionEvents {

    public static void onPlaybackChanged(con selection, boolean playWhenReady) {
    }

    public static void onDisable(con selection) {
    }

    public static void onEnable(con selection) {
    }
}
