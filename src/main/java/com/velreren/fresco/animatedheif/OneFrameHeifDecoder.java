package com.velreren.fresco.animatedheif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.common.internal.Closeables;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatCheckerUtils;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.InputStream;

/**
 * Shows an animated HEIF (a HEIF image sequence) as its first frame, decoded by the platform's
 * BitmapFactory; used when images are not kept alive for animation.
 */
public final class OneFrameHeifDecoder {
    public static final ImageFormat HEIF_ANIMATED_FORMAT = new ImageFormat("HEIF_ANIMATED", "heics");

    private OneFrameHeifDecoder() {
    }

    public static class HeifFormatChecker implements ImageFormat.FormatChecker {
        /** The brands of a HEIF image sequence, directly after "ftyp". */
        public static final String[] brands = { "msf1", "hevc", "hevs" };
        public static final int headerSize = ImageFormatCheckerUtils.asciiBytes("ftyp" + brands[0]).length;

        @Override
        public int getHeaderSize() {
            return headerSize;
        }

        @Override
        public ImageFormat determineFormat(byte[] header, int length) {
            if (length >= headerSize) {
                for (String brand : brands) {
                    if (ImageFormatCheckerUtils.indexOfPattern(header, length,
                            ImageFormatCheckerUtils.asciiBytes("ftyp" + brand), headerSize) > -1) {
                        return HEIF_ANIMATED_FORMAT;
                    }
                }
            }
            return ImageFormat.UNKNOWN;
        }
    }

    public static class HeifFormatDecoder implements ImageDecoder {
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
