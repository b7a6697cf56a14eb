package app.player2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.player.base.BasePlayer;
import app.player.model.PlayerConfig;
import app.player.model.PlayerState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The plugin player: isPlaying tells whether its video plays, and asking leaves the playing view alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerTest {

    @Test
    public void isPlayingFollowsPlaybackAndKeepsTheVideo() {
        BasePlayer player = new BasePlayer.Builder()
                .setPlayerId("p1")
                .setContext(RuntimeEnvironment.getApplication())
                .setPlugin(true)
                .build();
        assertFalse(player.isPlaying());

        player.dispatch(new PlayerConfig("http://localhost/video.mp4"));
        assertTrue(player.isPlaying());
        assertEquals(PlayerState.PLAYING, player.getVideoInfo());

        player.pause();
        assertFalse(player.isPlaying());
        assertEquals(PlayerState.PAUSED, player.getVideoInfo());
    }
}
