// Stand-in for a Fresco fork's one-frame animated WebP decoder (no registry serves the fork): an
// animated WebP is shown as its first frame, decoded by the platform's BitmapFactory; the format
// is served Fresco's animated WebP format.
package com.facebook.animated.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.common.internal.Closeables;
import com.facebook.common.webp.WebpSupportStatus;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.InputStream;

public final class OneFrameWebpDecoder {
    public static final ImageFormat WEBP_ANIMATED_FORMAT = DefaultImageFormats.WEBP_ANIMATED;

    private OneFrameWebpDecoder() {
    }

    public static class WebpFormatChecker implements ImageFormat.FormatChecker {
        /** RIFF, size, WEBP, VP8X and the flags byte that marks an animation. */
        private static final int HEADER_SIZE = 21;

        @Override
        public int getHeaderSize() {
            return HEADER_SIZE;
        }

        @Override
        public ImageFormat determineFormat(byte[] header, int length) {
            if (length >= HEADER_SIZE && WebpSupportStatus.isWebpHeader(header, 0, length)
                    && WebpSupportStatus.isAnimatedWebpHeader(header, 0)) {
                return WEBP_ANIMATED_FORMAT;
            }
            return ImageFormat.UNKNOWN;
        }
    }

    public static class WebpFormatDecoder implements ImageDecoder {
        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
            InputStream in = encodedImage == null ? null : encodedImage.getInputStream();
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inPreferredConfig = options.bitmapConfig;
                Bitmap first = BitmapFactory.decodeStream(in, null, bitmapOptions);
                return first == null ? null : new CloseableStaticBitmap(first, SimpleBitmapReleaser.getInstance(),
                        qualityInfo, encodedImage.getRotationAngle());
            } finally {
                Closeables.closeQuietly(in);
            }
        }
    }
}
