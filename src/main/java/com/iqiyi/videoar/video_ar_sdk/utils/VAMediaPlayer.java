/*
 * Plays a video file with MediaPlayer into a SurfaceTexture bound to a GL texture, so rendering
 * code can sample each decoded frame. Playback events go to native code through OnEvent, tagged
 * with eventTag. Create makes the player and the texture and must come first; Play sets up a file
 * and attaches the Surface; Draw, called for each rendered frame, latches the newest frame and
 * returns the texture id; Destroy frees all of it. The frame listener sets frameAvailable, which
 * Draw reads to send one playback_started event per Play. The playing flag lets Command pause and
 * resume only an active playback.
 */
package com.iqiyi.videoar.video_ar_sdk.utils;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.view.Surface;

import com.iqiyi.videoar.video_ar_sdk.LogUtil;
import com.iqiyi.videoar.video_ar_sdk.gles.GlUtil;

public class VAMediaPlayer {
    public static String TAG = "VAMediaPlayer";

    public MediaPlayer mediaPlayer = null;
    public int textureId = -1;
    public SurfaceTexture surfaceTexture = null;
    private Surface surface = null;
    public boolean frameAvailable;

    public long eventTag = 0;
    public boolean startEventSent = false;

    public boolean playing = false;

    /**
     * The id returned here backs the SurfaceTexture and is what Draw hands back to callers;
     * Destroy deletes it.
     */
    private int createTexture()
    {
        int[] texture = new int[1];

        GLES20.glGenTextures(1,texture, 0);
        GlUtil.checkGlError("glGenTextures");
        int texId = texture[0];

        int texture_external_oes = 0x8D65;
        GLES20.glBindTexture(texture_external_oes, texId);
        GlUtil.checkGlError("glBindTexture " + texId);

        GLES20.glTexParameterf(texture_external_oes, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(texture_external_oes, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(texture_external_oes, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(texture_external_oes, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GlUtil.checkGlError("glTexParameter");

        return texId;
    }

    private void deleteTexture(int texId){
        int[] texArr = {texId};
        GLES20.glDeleteTextures(1, texArr, 0);
    }
    /**
     * Implemented in native code; each event carries a JSON string plus the eventTag given to
     * Create.
     */
    private native void  OnEvent(String event, String data, long eventTag);


    /**
     * Static entry point that the listeners in Play use to reach the private native method.
     */
    public static void sendEvent(VAMediaPlayer osSurface, String event, String data, long tag){
        osSurface.OnEvent(event, data, tag);
    }

    /**
     * The frame listener may run on a thread other than the GL thread; it only raises
     * frameAvailable, and Draw clears it.
     */
    private boolean initSurfaceTexture()
    {
        textureId = createTexture();

        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                frameAvailable = true;
            }
        });

        return true;
    }

    /**
     * Handles the host's pause and resume notices. Any other command is ignored, and the reply is
     * always an empty JSON object.
     */
    public String Command(String strCmd, String strParam) {

        if (strCmd.equalsIgnoreCase("rm_onpause")) {
            LogUtil.LogI(TAG, "OnPause");
            // playing is true only between a successful Play and a Stop or Destroy, so a stopped
            // video is not restarted on resume.
            if (playing) {
                Pause();
            }
        }
        else if (strCmd.equalsIgnoreCase("rm_onresume")){
            LogUtil.LogI(TAG, "OnResume");
            if (playing) {
                Resume();
            }
        }
        return "{}";
    }
    /**
     * Creates the texture through GLES20, so it has to run on a thread with a current GL context,
     * the same context that later calls Draw.
     */
    public boolean Create(long eTag){
        LogUtil.LogD(TAG,"Create");
        mediaPlayer = new MediaPlayer();
        eventTag = eTag;
        startEventSent = false;
        return initSurfaceTexture();
    }

    public boolean Destroy(){
        LogUtil.LogD(TAG,"Destroy");
        if(mediaPlayer != null) {

            // stop and reset sit inside the try so that a player in a state where they throw is
            // still released. The texture, Surface and SurfaceTexture are freed in the finally
            // block either way.
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                mediaPlayer.release();
                mediaPlayer = null;

                deleteTexture(textureId);
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                surfaceTexture = null;
            }
        }
        playing = false;
        return true;
    }

    /**
     * Called once per rendered frame on the GL thread. updateTexImage runs even without a new
     * frame and keeps the last one, and the 4x4 texture transform is written into the caller's
     * 16-float array. The start event goes out on the first frame after Play, because Play clears
     * startEventSent.
     */
    public int Draw(float[] mTransTexCoord, int viewWidth, int viewHeight)
    {
        if (frameAvailable) {
            if (!startEventSent) {
                startEventSent = true;
                OnEvent("mediaplayer_event", "{\"event\":\"playback_started\"}", eventTag);
            }
        }

        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(mTransTexCoord);
        frameAvailable = false;
        return textureId;
    }

    /**
     * Pauses without clearing playing, so an rm_onresume Command can start the video again.
     */
    public boolean Pause() {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            mediaPlayer.pause();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return true;
    }

    /**
     * Returns false when Create has not run or when any step throws; on success playing is true. A
     * path without a leading slash is taken as relative to /sdcard/, so movie.mp4 becomes
     * /sdcard/movie.mp4.
     */
    public boolean Play(String path, int startpos, boolean loop) {
        if (mediaPlayer ==null || surfaceTexture == null) {
            return false;
        }
        try{
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            playing = false;
            mediaPlayer.reset();
            startEventSent = false;
            if (!path.startsWith("/")) {
                path = "/sdcard/" + path;
            }
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnCompletionListener(null);

            mediaPlayer.prepare();
            // startpos is in milliseconds and is applied after prepare; a value of 0 skips the
            // seek.
            if (startpos != 0) {
                mediaPlayer.seekTo(startpos);
            }

            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
                    try {
                        LogUtil.LogI(TAG, "onVideoSizeChanged " + width + "/" + height + " duration:" + mp.getDuration());
                        sendEvent(VAMediaPlayer.this, "mediaplayer_event", "{\"event\":\"videoinfo_changed\", \"width\":" + width + ",\"height\":" + height + ",\"duration\":" + mp.getDuration() + "}", eventTag);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            // Backslashes are escaped before quotes so the path can sit inside the JSON string
            // below, for example /x/a"b.mp4 becomes /x/a\"b.mp4. Escaping quotes first would
            // double the backslashes they add.
            final String url = path.replace("\\", "\\\\").replace("\"", "\\\"");
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtil.LogI(TAG, "onCompletion");
                    sendEvent(VAMediaPlayer.this, "mediaplayer_event", "{\"event\":\"playback_ended\", \"url\":\"" + url + "\"}", eventTag);
                }
            });

            mediaPlayer.setLooping(loop);
            // The Surface wraps the single SurfaceTexture and is kept across Play calls; Destroy
            // releases it.
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.start();
            playing = true;
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Calls start on the existing player and returns false only when there is no player.
     */
    public boolean Resume() {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            mediaPlayer.start();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return true;
    }

    /**
     * Starts playback first if it is not running, so seeking a paused video also resumes it; the
     * position is in milliseconds.
     */
    public boolean Seek(int millisecend) {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            if(!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            mediaPlayer.seekTo(millisecend);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return true;
    }

    /**
     * Clears playing, so later rm_onpause and rm_onresume commands leave the player alone until
     * the next Play.
     */
    public void Stop() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        playing = false;
    }

}
