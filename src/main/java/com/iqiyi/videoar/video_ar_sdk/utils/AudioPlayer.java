/*
 * Plays sound files keyed by a string id, each on its own MediaPlayer held in a SoundData entry of
 * the sounds map. The public load, play, stop and unload methods forward to one SoundCallback
 * built in the constructor, which creates, restarts, stops and frees the players. A shared
 * completion listener counts down each sound's remaining plays and either restarts or stops it.
 * The audio-focus listener pauses and resumes every sound through the paused flag. A sound must be
 * loaded before play can find it, and releaseAll frees all players and gives up focus.
 */
package com.iqiyi.videoar.video_ar_sdk.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AudioPlayer {
    private static String TAG = "VAAudioPlayer";
    private Context context;
    private AudioManager audioManager;
    /**
     * Per-sound state. loopCount holds the plays still due, and paused marks a player that
     * pauseAll paused, so resumeAll and stop can tell it apart from a stopped or never-started
     * one. Only the enclosing class can create it.
     */
    public static class SoundData {
        public String soundId;
        public String filePath;
        public MediaPlayer player;
        public int loopCount;
        boolean paused;

        private SoundData() {
        }
    }

    public interface SoundCallback {
        void unload(String soundId);
        void play(String soundId, int loopCount);
        void load(String soundId, String filePath);
        void stop(String sound);
    }

    /**
     * Keyed by the first argument given to load; every other method looks sounds up by that same
     * key.
     */
    private HashMap<String, SoundData> sounds = new HashMap();
    private String audioDir;

    /**
     * Shared by every player; it finds the entry that owns the finished player by scanning the
     * map. With play(id, 3) the count goes from 3 to 2 and then to 1, with a restart each time,
     * and reaching 0 ends it, so the file plays three times; a count of 1 or below plays once. On
     * the last play it calls onSoundFinished and stops the player, leaving it stopped, a state
     * from which play's prepare call can run again.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            try {
                Iterator iterator = AudioPlayer.this.sounds.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    SoundData data = (SoundData) entry.getValue();
                    if (data != null && data.player == mediaPlayer) {
                        --data.loopCount;
                        if (data.loopCount > 0) {
                            Log.e(AudioPlayer.TAG, "loop " + data.loopCount);
                            data.player.start();
                        } else {
                            Log.e(AudioPlayer.TAG, "play done");
                            AudioPlayer.this.onSoundFinished(data.soundId);
                            data.player.stop();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Assigned once at the start of the constructor, so the delegating public methods find it set.
     */
    private SoundCallback listener;
    /**
     * -2 and -1 pause every sound and 1 resumes them all.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == -2) {
                AudioPlayer.this.pauseAll();
            } else if (focusChange == 1) {
                AudioPlayer.this.resumeAll();
            } else if (focusChange == -1) {
                Log.e(AudioPlayer.TAG, "AUDIOFOCUS_LOSS reset");
                AudioPlayer.this.pauseAll();
            }
        }
    };
    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener for it.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.e(AudioPlayer.TAG, "MediaPlayer error: " + what + ";" + extra);
            return true;
        }
    };

    /**
     * Keeps the application context rather than ctx itself, asks for audio focus once at
     * construction, and makes sure the Audio folder under the external cache directory exists.
     */
    public AudioPlayer(final Context ctx) {
        this.listener = new SoundCallback() {
            // The first argument is the map key and soundId, and the second is the file path given
            // to setDataSource; a null key returns silently and a null path is only logged.
            public void load(String pathFull, String sound) {
                if(pathFull == null) {
                    return;
                }
                Log.e(AudioPlayer.TAG, "onSoundLoaded " + pathFull + " file " + sound);
                if (sound != null) {
                    boolean isnewSound = false;
                    // Loading an id again reuses its entry: the old player is released and
                    // replaced, and the entry is not put into the map a second time.
                    SoundData soundData = AudioPlayer.this.sounds.get(pathFull);
                    if (soundData == null) {
                        soundData = new SoundData();
                        isnewSound = true;
                    }

                    soundData.filePath = sound;
                    soundData.soundId = pathFull;
                    if (soundData.player != null) {
                        soundData.player.release();
                    }
                    soundData.player = new MediaPlayer();
                    soundData.paused = false;
                    soundData.player.setOnCompletionListener(AudioPlayer.this.completionListener);
                    soundData.player.setOnErrorListener(AudioPlayer.this.errorListener);
                    soundData.player.reset();

                    // A failed setDataSource is only logged and the entry is still stored; a later
                    // play then fails inside prepare and returns without starting.
                    try {
                        soundData.player.setDataSource(soundData.filePath);
                    } catch (IOException ioException) {
                        Log.e(AudioPlayer.TAG, "IOException:" + ioException.toString());
                        ioException.printStackTrace();
                    } catch (IllegalStateException stateException) {
                        Log.e(AudioPlayer.TAG, "IllegalStateException:" + stateException.toString());
                        stateException.printStackTrace();
                    }

                    if (isnewSound) {
                        AudioPlayer.this.sounds.put(pathFull, soundData);
                    }
                } else {
                    Log.e(AudioPlayer.TAG, "SoundFilePath is null");
                }

            }

            // Stops only a player that is playing or that pauseAll paused, and clears paused so
            // that resumeAll will not restart it.
            public void stop(String sound) {
                Log.e(AudioPlayer.TAG, "onStopPlay " + sound);
                SoundData soundData = AudioPlayer.this.sounds.get(sound);
                if (soundData == null) {
                    Log.e(AudioPlayer.TAG, "No meta-data when stop");
                } else {
                    if (soundData.player != null && (soundData.player.isPlaying() || soundData.paused)) {
                        Log.e(AudioPlayer.TAG, "Playing when onStopPlay callback");
                        soundData.player.stop();
                        soundData.paused = false;
                    }
                }
            }

            // Frees the player and drops the entry, so a later play or stop for this id only logs
            // that no entry exists.
            public void unload(String sound) {
                SoundData soundData = AudioPlayer.this.sounds.get(sound);
                if (soundData == null) {
                    Log.e(AudioPlayer.TAG, "No meta-data when unload");
                } else {
                    if (soundData.player != null) {
                        soundData.player.stop();
                        soundData.player.release();
                        soundData.player = null;
                    }

                    AudioPlayer.this.sounds.remove(sound);
                }
            }

            public void play(String sound, int loop) {
                SoundData soundData = AudioPlayer.this.sounds.get(sound);
                if (soundData == null) {
                    Log.e(AudioPlayer.TAG, "No meta-data when start");
                } else if (soundData.player == null) {
                    Log.e(AudioPlayer.TAG, "Player released when start");
                } else {
                    soundData.loopCount = loop;
                    Log.e(AudioPlayer.TAG, "onStartPlay " + sound);
                    // Any current or paused playback is stopped first so that prepare can run
                    // again on this player; a failed prepare just returns without starting.
                    if (soundData.player.isPlaying() || soundData.paused) {
                        soundData.player.stop();
                        soundData.paused = false;
                    }

                    // A loop of 0 makes the player repeat on its own without end; any other value
                    // relies on the completion listener and loopCount.
                    soundData.player.setLooping(loop == 0);

                    try {
                        soundData.player.prepare();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                        return;
                    } catch (IllegalStateException stateException) {
                        stateException.printStackTrace();
                        return;
                    }

                    soundData.player.start();
                }
            }
        };
        this.context = ctx.getApplicationContext();
        audioDir = context.getExternalCacheDir() + File.separator + "Audio";
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        requestAudioFocus();
        File dir = new File(audioDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

    }

    /**
     * Asks for focus with the constants 3 and 1 and returns true only when the manager answers 1;
     * the constructor ignores the result.
     */
    private boolean requestAudioFocus() {
        int ret = this.audioManager.requestAudioFocus(this.focusListener, 3, 1);
        return ret == 1;
    }

    /**
     * Pauses only players that are playing and marks them. Idle or stopped players keep paused
     * false, so resumeAll leaves them alone.
     */
    public void pauseAll() {
        Iterator sdIterator = this.sounds.entrySet().iterator();

        while (sdIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) sdIterator.next();
            SoundData soundData = (SoundData) entry.getValue();
            if (soundData != null && soundData.player != null) {
                if (soundData.player.isPlaying()) {
                    soundData.player.pause();
                    soundData.paused = true;
                }
            }
        }

    }

    public void unload(String sound) {
        if (this.listener != null) {
            this.listener.unload(sound);
        }
    }

    public void play(String sound, int loop) {
        if (this.listener != null) {
            this.listener.play(sound, loop);
        }
    }

    /**
     * Same argument order as the callback: the id comes first, then the file path.
     */
    public void load(String pathFull, String sound) {

        if (this.listener != null) {
            this.listener.load(pathFull, sound);
        }
    }

    /**
     * Restarts only players that pauseAll marked and that are not already playing, clearing the
     * mark before each start.
     */
    public void resumeAll() {
        Iterator sdIterator = this.sounds.entrySet().iterator();

        while (sdIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) sdIterator.next();
            SoundData soundData = (SoundData) entry.getValue();
            if (soundData != null && soundData.player != null) {
                if (soundData.paused && !soundData.player.isPlaying()) {
                    soundData.paused = false;
                    soundData.player.start();
                }
            }
        }

    }

    public void stop(String sound) {
        if (this.listener != null) {
            this.listener.stop(sound);
        }

    }

    /**
     * Players are released but their entries stay in the map, so a later play logs that the player
     * was released, while load for the same id builds a fresh player. Abandoning focus stops
     * further focus changes from reaching pauseAll and resumeAll.
     */
    public void releaseAll() {
        Iterator sdIterator = this.sounds.entrySet().iterator();

        while (sdIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) sdIterator.next();
            SoundData soundData = (SoundData) entry.getValue();
            if (soundData != null && soundData.player != null) {
                soundData.player.release();
                soundData.player = null;
            }
        }

        if (this.audioManager != null) {
            this.audioManager.abandonAudioFocus(this.focusListener);
        }

    }

    /**
     * Called by the completion listener after a sound's last play, just before its player is
     * stopped; it is empty here, so it has an effect only when overridden.
     */
    public void onSoundFinished(String sound) {
    }
}
