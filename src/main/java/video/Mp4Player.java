package video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

/**
 * Plays a gift effect's MP4 file in a TextureView that it adds to the container, loopCount times
 * (at least once), then tells the listener; release() stops it and takes the view away.
 */
public class Mp4Player implements TextureView.SurfaceTextureListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public final ViewGroup container;
    public final String mp4Path;
    public final int loopCount;
    public final Mp4Listener listener;
    public final TextureView textureView;
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public int played;
    public boolean released;

    public Mp4Player(Context context, ViewGroup container, String mp4Path, int loopCount, Mp4Listener listener) {
        this.container = container;
        this.mp4Path = mp4Path;
        this.loopCount = Math.max(1, loopCount);
        this.listener = listener;
        this.textureView = new TextureView(context);
        this.textureView.setOpaque(false);
    }

    /** Adds the view; playing starts once its surface is ready. */
    public void play() {
        textureView.setSurfaceTextureListener(this);
        container.addView(textureView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (textureView.isAvailable()) {
            start(textureView.getSurfaceTexture());
        }
    }

    public void start(SurfaceTexture texture) {
        if (released || mediaPlayer != null) {
            return;
        }
        surface = new Surface(texture);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(mp4Path);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            fail(e.getMessage());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        played++;
        if (played < loopCount) {
            mp.seekTo(0);
            mp.start();
            return;
        }
        release();
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail("mp4 error " + what + "/" + extra);
        return true;
    }

    public void fail(String msg) {
        release();
        if (listener != null) {
            listener.onError(msg);
        }
    }

    public void release() {
        released = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        container.removeView(textureView);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        start(texture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
