/*
 * Wraps one MediaPlayer on the music stream, usually reached through the lazily created shared
 * instance, and forwards its callbacks to a single PlayerListener. load stops the current source
 * and tells the previously registered listener when the tag changes. It then resets the player and
 * prepares the new source asynchronously, and onPrepared starts playback unless pause came first.
 * The paused and prepared flags are shared between the public controls and the player callbacks,
 * so play and seekTo act only after preparation finishes. progressTask posts to progressHandler
 * only while the player is playing, and the handler reports position and duration to the listener.
 */
package app.common.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 多媒体播放器
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    /**
     * Set lazily by getInstance; the constructor never assigns it, so players built with new are
     * separate from the shared one.
     */
    public static AudioPlayer instance;
    public String dataSource; //音频资源
    /**
     * Compared by reference in load, so two equal but distinct tag objects still count as a source
     * change.
     */
    public Object tag; //标识，区分多个播放
    public MediaPlayer player; //播放器
    /**
     * Starts true. load clears it so the asynchronous prepare ends by starting playback, and pause
     * sets it so onPrepared only marks the player ready.
     */
    public boolean paused = true; //暂停了
    /**
     * Set only by onPrepared and cleared by load and release; it gates play and seekTo, since
     * MediaPlayer rejects start and seek before preparation.
     */
    public boolean prepared = false; //准备好了
    public Timer progressTimer = new Timer();
    public TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            if (player == null) return;
            if (player.isPlaying()) {
                // Runs on the timer thread and only posts a message, so the listener is called on
                // the thread that owns progressHandler's looper.
                progressHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs
     * this player.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = player.getCurrentPosition();
            int duration = player.getDuration();
            // MediaPlayer reports -1 when the duration is unknown, so nothing is reported until a
            // positive duration is available.
            if (duration > 0) {
                if (getListener(AudioPlayer.this) != null) {
                    getListener(AudioPlayer.this).onProgress(duration, position);
                }
            }
        }
    };

    /**
     * Registers this object for buffering, prepared, completion and error callbacks; any exception
     * during setup is swallowed.
     */
    public AudioPlayer() {
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        } catch (Exception e) {
        }
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void play() {
        paused = false;
        // If preparation is still running, clearing paused is enough: onPrepared will start
        // playback when it arrives.
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        paused = true;
        if (player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Example: tag A is loaded, setListener(L1) then setListener(L2) leaves lastListener L1, and
     * load(url, B) calls L1.onSourceChanged(A, B) before clearing lastListener. Loading the same
     * tag object again skips the notice.
     */
    public void load(String dataSource, Object tag) {
        stop();
        if(lastListener!=null&&this.tag!=tag) {
            lastListener.onSourceChanged(this.tag,tag);
        }
        lastListener=null;
        this.tag = tag;
        this.dataSource = dataSource;
        paused = false;
        prepared = false;
        prepare();
    }

    public final void prepare() {
        try {
            // reset returns the player to the idle state, which setDataSource requires; a failure
            // here is only printed and leaves prepared false.
            player.reset();
            player.setDataSource(dataSource);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flags, both listeners and the tag; the MediaPlayer object and dataSource stay as
     * they are.
     */
    public void release() {
        prepared = false;
        paused = true;
        lastListener= null;
        listener = null;
        tag = null;
    }

    public void seekTo(int locationMs) {
        // Seeks requested before preparation are dropped, not queued.
        if (!prepared) return;
        player.seekTo(locationMs);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.e("mediaPlayer","onCompletion");
        if (listener != null) {
            listener.onCompletion2();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (listener != null) {
            listener.onError();
        }
        // Returning false makes MediaPlayer also invoke onCompletion, so the listener gets onError
        // followed by onCompletion2.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        // A pause during preparation leaves only the ready flag set; a later play() starts the
        // player.
        if (paused) return;
        if (listener != null) {
            listener.onPrepared2(mediaPlayer.getDuration());
        }
        mediaPlayer.start();
        Log.e("mediaPlayer","onPrepared");
    }

    public Object getTag() {
        return tag;
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * The replaced listener is kept as lastListener so the next load can tell it that the source
     * changed.
     */
    public void setListener(PlayerListener listener) {
        this.lastListener =this.listener;
        this.listener = listener;
    }
    public PlayerListener lastListener;


    public PlayerListener listener;

    public static PlayerListener getListener(AudioPlayer audioPlayer) {
        return audioPlayer.listener;
    }

    public interface PlayerListener {
        void onProgress(int duration, int currentPos);
        void onSourceChanged(Object last,Object cur);
        void onPrepared2(int duration);
        void onCompletion2();
        void onError();
    }

    public void stop() {
        // player.stop is called only while a source is set; dataSource is cleared in every case.
        if(player!=null&&dataSource!=null){
            player.stop();

        }
        dataSource=null;
    }
}
