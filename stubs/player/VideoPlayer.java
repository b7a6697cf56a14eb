// Stand-in for the video player that the mp4 effect view plays (a player, not served): it hands on
// to android.media.MediaPlayer for the surface it draws into and its release.
package player;

import android.media.MediaPlayer;
import android.view.Surface;

public class VideoPlayer {
    public final MediaPlayer mediaPlayer = new MediaPlayer();

    public void setVideoSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void release() {
        mediaPlayer.release();
    }
}
