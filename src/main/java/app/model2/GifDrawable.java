package app.model2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;

/**
 * An animated GIF: it keeps the encoded file (getData) and shows its frames one after another, as
 * glide's decoder gives them, each for its own delay.
 */
public class GifDrawable extends Drawable implements Animatable, Runnable {
    public final byte[] data;
    public final GifDecoder decoder;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Bitmap frame;
    public boolean running;

    public GifDrawable(byte[] data, GifDecoder decoder) {
        this.data = data;
        this.decoder = decoder;
        decoder.advance();
        frame = decoder.getNextFrame();
    }

    public byte[] getData() {
        return data;
    }

    public Bitmap getBitmap() {
        return frame;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
        if (!running && decoder.getFrameCount() > 1) {
            start();
        }
    }

    @Override
    public void run() {
        decoder.advance();
        Bitmap next = decoder.getNextFrame();
        if (next != null) {
            frame = next;
        }
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(decoder.getNextDelay(), 20));
        }
    }

    @Override
    public void start() {
        if (!running && decoder.getFrameCount() > 1) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(decoder.getNextDelay(), 20));
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
