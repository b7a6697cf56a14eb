/*
 * Keeps one shared recorder and one shared player for voice clips: startRecording writes
 * microphone audio as AAC in an MPEG-4 file, play plays a local file and reports when it ends, and
 * upload sends a file as m4a. An upload runs through AudioUploadCallback, which waits for an
 * access token, and then UploadResultCallback, which parses the JSON response with the two parse
 * methods here and passes the URLs and a file hash to the UploadListener. The recording and
 * playerIdle flags track device state for the release methods.
 */
package audio;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.calritec.UploadResult;
import com.iqiyi.ishow.upload.UploadRequest;

import java.io.File;

import app.account2.ServiceConfig;
import app.util4.AppUtils;

public class AudioManager2 {

    public static AudioManager2 instance = new AudioManager2();

    public static AudioManager2 getInstance() {
        return instance;
    }

    public interface UploadListener {
        void onUploaded(String shareUrl, String inner, String mmd5);
    }

    public interface PlaybackListener {
        void onPlaybackComplete();
    }

    public MediaRecorder recorder;
    public boolean recording = false;
    public MediaPlayer player;
    /**
     * True while no MediaPlayer is held; play creates one only then, and releasePlayer sets it
     * back.
     */
    public boolean playerIdle = true;

    /**
     * Gives an empty string when the JSON is empty or lacks the key; parseHttpInnerUrl follows the
     * same rule.
     */
    public final String parseShareUrl(String json) {
        if (!TextUtils.isEmpty(json) && json.contains("share_url"))
            return AppUtils.gson.fromJson(json, UploadResult.class).getShare_url();
        return "";
    }

    public final String parseHttpInnerUrl(String json) {
        if (!TextUtils.isEmpty(json) && json.contains("httpInnerUrl"))
            return AppUtils.gson.fromJson(json, UploadResult.class).getHttpInnerUrl();
        return "";
    }

    public void releaseAll() {
        releasePlayer();
        releaseRecorder();
    }

    /**
     * Ignored while a player is held, so a second call needs releasePlayer first. prepare is
     * synchronous, so the file loads on the caller's thread, and any failure is printed and
     * swallowed.
     */
    public void play(String url, final PlaybackListener playbackListener) {
        if (player == null) {
            // A new player is only created once the previous one has been released
            if (playerIdle) {
                player = new MediaPlayer();
                playerIdle = false;
            }
            try {
                player.setDataSource(new File(url).toString());
                player.prepare();
                player.start();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (playbackListener != null)
                            playbackListener.onPlaybackComplete();
                    }
                });
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
    }

    public void startRecording(String fileName) {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        try {
            // MediaRecorder requires source, format, encoder and output file in this order before
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(new File(fileName).toString());
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (Exception e) {
            e.printStackTrace();
            // A recorder that never started is released, while one that is already recording is
            // kept.
            if (!recording)
                releaseRecorder();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.reset();
            player.release();
            playerIdle = true;
            player = null;
        }
    }

    public void releaseRecorder() {
        if (recorder != null) {
            if (recording) {
                try {
                    // stop throws a RuntimeException when nothing was captured; it is caught so
                    // that reset and release still run.
                    recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            recorder.reset();
            recorder.release();
            recording = false;
            recorder = null;
        }
    }

    public void upload(String path, final UploadListener uploadListener) {
        final File file = new File(path);
        final UploadRequest request = new UploadRequest(file.toString(), "m4a", file.length(), ServiceConfig.getInstance().getConSource().getToken(), "audio");

        request.fetchAccessToken(new AudioUploadCallback(this, request, uploadListener, file));
    }
}
