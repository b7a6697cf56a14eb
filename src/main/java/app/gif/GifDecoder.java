package app.gif;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import app.model2.GifDrawable;

/**
 * Reads a GIF from a stream into a {@link GifDrawable}, through glide's GIF decoder; null when the
 * stream holds no readable GIF. A width and height above 0 ask for frames sampled down toward them.
 */
public class GifDecoder {
    public final Context context;

    public GifDecoder(Context context) {
        this.context = context;
    }

    public GifDrawable decode(InputStream in, int width, int height) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            GifHeader header = new GifHeaderParser().setData(data).parseHeader();
            if (header.getStatus() != com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK || header.getNumFrames() == 0) {
                return null;
            }
            int sample = 1;
            while (width > 0 && height > 0 && header.getWidth() / (sample * 2) >= width && header.getHeight() / (sample * 2) >= height) {
                sample *= 2;
            }
            StandardGifDecoder decoder = new StandardGifDecoder(new Bitmaps(), header, ByteBuffer.wrap(data), sample);
            return new GifDrawable(data, decoder);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Plain allocation for the decoder's frames and buffers.
     */
    public static class Bitmaps implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
