/*
 * Recognizes HEIF images by their "ftyp" brand marker and decodes them for a Fresco image
 * pipeline. HeifFormatChecker searches the header bytes for one of four brand markers.
 * HeifFormatDecoder.decode hands the encoded stream to decodeHeif, which reads it fully and gets
 * raw pixels from a native call, and decodeToBitmap copies those pixels into a pooled or newly
 * created bitmap. initPools must run before decode, because decodeToBitmap uses both pools without
 * null checks. On failure decode logs, reports the image through FrescoPingbackManager and returns
 * null.
 */
package com.velreren.basecode.libheif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.common.internal.Closeables;
import com.facebook.common.internal.DoNotStrip;
import com.facebook.common.internal.Preconditions;
import androidx.annotation.VisibleForTesting;
import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatCheckerUtils;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imagepipeline.pingback.FrescoPingbackManager;
import com.facebook.imageutils.BitmapUtil;
import com.facebook.wrapper.SoLoaderWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import pools.ObjectPool;
import heifinfo.BaseCashierFragment;

@DoNotStrip
public
class HeifDecoder {
    @DoNotStrip
    public final static ImageFormat HEIF_FORMAT = new ImageFormat("image/heic",
            "heic");

    @DoNotStrip
    public static boolean DEBUG = false;

    /**
     * Repeated calls load nothing further, because loadNativeLibraries sets its static flag on the
     * first call.
     */
    public static void ensureLoaded() {
        loadNativeLibraries();
    }

    public static class HeifFormatChecker implements ImageFormat.FormatChecker {
        /**
         * Each brand is matched as "ftyp" followed by the brand, for example "ftypmif1".
         */
        public static final String[] brands = { "heic", "mif1", "heix", "hevx" };

        /**
         * "ftyp" plus a four-letter brand is 8 ASCII bytes, so the checker needs at least 8 header
         * bytes.
         */
        public static final int headerSize = ImageFormatCheckerUtils.asciiBytes(
                "ftyp" + brands[0]).length;

        @Override
        public ImageFormat determineFormat(byte[] bytesStream, int length) {

            if (isHeifFormat(bytesStream, length)) {
                return HeifDecoder.HEIF_FORMAT;
            } else {
                return ImageFormat.UNKNOWN;
            }
        }

        @Override
        public int getHeaderSize() {
            return headerSize;
        }

        /**
         * Example: the bytes 00 00 00 18 followed by "ftypmif1" pass, because byte 3 is 0x18 (24,
         * at least 8) and the "ftypmif1" pattern is found at index 4. Byte 3 is a signed Java
         * byte, so values from 0x80 upward read as negative and fail the second test. The pattern
         * search covers the whole array, not only the first length bytes.
         */
        public static boolean isHeifFormat(byte[] bytesStream, int length) {
            if (length < headerSize) {
                return false;
            }

            if (bytesStream[3] < 8) {
                return false;
            }

            for (int i = 0; i < brands.length; i++) {
                if (ImageFormatCheckerUtils.indexOfPattern(bytesStream,
                        bytesStream.length, ImageFormatCheckerUtils.asciiBytes("ftyp" + brands[i]),
                        headerSize) > -1) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Defaults to false, so decode does not retry through BitmapFactory until this flag is set.
     */
    public static boolean heifDecoderFallback = false;

    @DoNotStrip
    public static class HeifFormatDecoder implements ImageDecoder {

        /**
         * Reads the whole stream into memory in 8 KiB chunks and passes the bytes, together with
         * yearClassModel, to the native decoder. Returns null for a null stream, an empty stream,
         * or any Throwable, including a null options argument.
         */
        public static byte[] decodeHeif(InputStream inputStream ,
                BaseCashierFragment yearClassModel, BitmapFactory.Options options) {
            // Starts as true so that every exit other than a completed native call returns null
            // from the finally block.
            boolean threwException = true;

            if (null != inputStream) {
                HeifDecoder.ensureLoaded();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                byte[] heifStream = null;
                byte[] tempBuf = new byte[8192];
                int readSize;
                byte[] swapByteArray = null;
                byte[] retByteArray = null;

                try {
                    while ((readSize = inputStream.read(tempBuf)) != -1) {
                        baos.write(tempBuf, 0, readSize);
                    }

                    heifStream = baos.toByteArray();

                    // An empty stream returns here, but the buffer stream is still closed by the
                    // finally block.
                    if (heifStream.length <= 0) {
                        return null;
                    }

                    // RGB_565 selects native mode 1. Every other config, including null, selects
                    // mode 2.
                    if (options.inPreferredConfig == Bitmap.Config.RGB_565) {
                        swapByteArray = HeifNative.decodeHeif2RGBAFromBytes(yearClassModel,
                                heifStream, 1);
                        retByteArray = swapByteArray;
                    } else {
                        swapByteArray = HeifNative.decodeHeif2RGBAFromBytes(yearClassModel,
                                heifStream, 2);
                        retByteArray = swapByteArray;
                    }
                    threwException = false;

                } catch (Throwable exception) {
                    FLog.e("HeifBitmapFactoryImpl", "HeifFormatDecoder.decode exception:" + Log.getStackTraceString(exception));
                    threwException = true;
                } finally {

                    try {
                        Closeables.close(baos, true);
                    } catch (IOException e1) {
                    }

                    // The result is chosen only after the buffer stream has been closed.
                    if (threwException) {
                        return null;
                    } else {
                        return retByteArray;
                    }
                }
            } else {
                return null;
            }
        }

        /**
         * Scratch buffers of 16384 bytes, each lent out for one decodeToBitmap call and then
         * returned. Null until initPools runs.
         */
        @VisibleForTesting
        public ObjectPool<ByteBuffer> bufferPool;
        public BitmapPool mBitmapPool;


        /**
         * Stores both pools and fills bufferPool with size new 16 KiB buffers. A size of zero or
         * less adds none.
         */
        public void initPools(
                BitmapPool bitmapPool,
                int size,
                ObjectPool<ByteBuffer> bufferPool) {
            this.bufferPool = bufferPool;
            mBitmapPool = bitmapPool;
            for (int i = 0; i < size; i++) {
                this.bufferPool.release(ByteBuffer.allocate(16384));
            }
        }

        /**
         * Decodes a HEIF image natively; on API 27+ with fallback enabled, a failed native
         * decode is retried through BitmapFactory. Returns {@code null} on failure.
         */
        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length,
                QualityInfo quality, ImageDecodeOptions options) {

            // A null image or null stream returns null without a failure report; the failure paths
            // further down do report.
            if (encodedImage == null) {
                return null;
            }

            if (encodedImage.getInputStream() == null) {
                return null;
            }

            InputStream inputStream = encodedImage.getInputStream();

            CloseableStaticBitmap closeableStaticBitmap = null;

            try {
                // Sample size and config come from the encoded image and the request, and
                // inMutable is set so that pooled bitmaps can be written. A null options argument
                // throws here and ends in the catch block below.
                final BitmapFactory.Options bitmapOptions = buildDecodeOptions(encodedImage, options
                        .bitmapConfig);
                final ColorSpace colorSpace = options.colorSpace;
                final int sdkInt = Build.VERSION.SDK_INT;
                // With padding null, the target size is the width and height reported by the
                // native decode.
                final CloseableReference<Bitmap> closeableReference = decodeToBitmap(
                        inputStream, bitmapOptions, null,
                        colorSpace);
                // The BitmapFactory retry runs only when the native path gave no bitmap, the API
                // is 27 or higher, and heifDecoderFallback is set.
                if (closeableReference == null && sdkInt >= 27 && HeifDecoder.heifDecoderFallback) {
                    // Rewinds the stream so that BitmapFactory can read it again. If the stream
                    // cannot reset, the IOException is caught below and reported.
                    inputStream.reset();
                    final  Bitmap bitmap;
                    if (bitmapOptions != null) {
                        bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
                    } else {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                    if (bitmap == null) {
                        FrescoPingbackManager.addHeicFailUrl(encodedImage);
                        return null;
                    }
                    // This bitmap did not come from mBitmapPool, so it is released through
                    // SimpleBitmapReleaser instead.
                    closeableStaticBitmap = new CloseableStaticBitmap(
                            bitmap, SimpleBitmapReleaser.getInstance(),
                            ImmutableQualityInfo.FULL_QUALITY,
                            encodedImage.getRotationAngle());
                    return closeableStaticBitmap;
                }

                if (closeableReference == null) {
                    FrescoPingbackManager.addHeicFailUrl(encodedImage);
                    return null;
                }

                closeableStaticBitmap = new CloseableStaticBitmap(closeableReference
                        , ImmutableQualityInfo.FULL_QUALITY,
                        encodedImage.getRotationAngle());

                return closeableStaticBitmap;
            }catch (Throwable e1) {
                FLog.e("XGFrescoLog", "HeifFormatDecoder.decode exception 2:" + Log.getStackTraceString(e1));
                FrescoPingbackManager.addHeicFailUrl(encodedImage);
                return null;
            }

            finally {
                // Runs on every path, including the fallback return, so the encoded stream is
                // always closed here.
                Closeables.closeQuietly(inputStream);
            }
        }

        /**
         * Decodes pixels natively, sets outWidth and outHeight from the size read back, picks a
         * target bitmap and copies the pixels into it. Exceptions propagate to the caller. A null
         * pixel array makes ByteBuffer.wrap throw, and that passes through the RuntimeException
         * handler after any pooled bitmap has been returned.
         */
        public final CloseableReference<Bitmap> decodeToBitmap(
                InputStream inputStream, BitmapFactory.Options options, Rect padding,
                ColorSpace colorSpace) {
            Bitmap bitmap = null;
            Preconditions.checkNotNull(inputStream);

            // This holder goes to decodeHeif, and its width and height are read right after as the
            // image size.
            BaseCashierFragment yearClassModel = new BaseCashierFragment();
            byte[] heifPixBytes = null;
            heifPixBytes = HeifFormatDecoder.decodeHeif(inputStream, yearClassModel, options);

            options.outWidth = yearClassModel.getWidth();
            options.outHeight = yearClassModel.getHeight();

            int targetWidth = options.outWidth;
            int targetHeight = options.outHeight;
            // Example: padding of 400x300 with inSampleSize 2 gives a 200x150 target.
            if (padding != null) {
                targetWidth = padding.width() / options.inSampleSize;
                targetHeight = padding.height() / options.inSampleSize;
            }

            // True only on API 26+ when a HARDWARE config was requested.
            final boolean isFromImageDrawable =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && options.inPreferredConfig == Bitmap.Config.HARDWARE;

            // A hardware config without padding skips the pool. bitmap stays null, and a fresh
            // ARGB_8888 bitmap is created later, since pixels cannot be copied into a hardware one.
            if (padding == null && isFromImageDrawable) {
                options.inMutable = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            } else {
                // A HARDWARE request with padding still uses the pool, but as ARGB_8888, so the
                // pooled bitmap can be written.
                if (padding != null && isFromImageDrawable) {
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                }

                // Example: 200x150 in ARGB_8888 asks the pool for 200 × 150 × 4 = 120000 bytes.
                final int bitmapSize = sizeInBytes(targetWidth, targetHeight, options);
                bitmap = mBitmapPool.get(bitmapSize);

                // A null here throws a NullPointerException, which decode catches and turns into a
                // null result.
                Objects.requireNonNull(bitmap, "BitmapPool.get returned null");

                // A pooled bitmap can have a different size or config, so it is reshaped to match.
                // Configs are compared by name.
                if (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight ||
                        !TextUtils.equals(bitmap.getConfig().name(), options.inPreferredConfig.name())) {
                    bitmap.reconfigure(targetWidth, targetHeight, options.inPreferredConfig);
                }
            }

            options.inBitmap = bitmap;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26+ the color space defaults to sRGB when none was given.
                options.inPreferredColorSpace = (colorSpace != null) ? colorSpace : ColorSpace.get(ColorSpace.Named.SRGB);
            }

            // Take temp storage from the pool, or allocate it
            ByteBuffer inTempStorage = bufferPool.acquire();
            // An empty pool falls back to a new 16 KiB buffer, and that buffer is also released
            // into the pool in the finally block.
            if (inTempStorage == null) {
                inTempStorage = ByteBuffer.allocate(16384);
            }

            Bitmap decodedBitmap;
            try {
                options.inTempStorage = inTempStorage.array();

                // Only the HARDWARE path without padding reaches here with a null bitmap. It gets
                // a new bitmap in ARGB_8888, the config set earlier.
                if (bitmap == null) {
                    decodedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, options.inPreferredConfig);
                } else {
                    decodedBitmap = bitmap;
                }

                // The pixel array must cover width × height × bytes per pixel of the bitmap, or
                // the copy fails.
                decodedBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(heifPixBytes));
            } catch (IllegalArgumentException ex) {
                // The pooled bitmap goes back to the pool first. The single retry uses a new
                // bitmap at the native size (outWidth × outHeight, ignoring padding), and any
                // failure in it rethrows the original exception.
                if (bitmap != null) {
                    mBitmapPool.release(bitmap);
                }
                try {
                    // retry
                    Bitmap retryBitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, options.inPreferredConfig);
                    if (retryBitmap == null) throw ex;
                    retryBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(heifPixBytes));
                    // The retry bitmap is not pooled, so it uses SimpleBitmapReleaser.
                    return CloseableReference.of(retryBitmap, SimpleBitmapReleaser.getInstance());
                } catch (Exception ex2) {
                    throw ex;
                }
            } catch (RuntimeException e) {
                // Returns the pooled bitmap so that it is not lost, then rethrows to decode.
                if (bitmap != null) {
                    mBitmapPool.release(bitmap);
                }
                throw e;
            } finally {
                // Returns the temp buffer on success, on either exception and on the retry's
                // return.
                bufferPool.release(inTempStorage);
            }

            // The returned reference releases into mBitmapPool, so a pooled bitmap must be the one
            // handed back.
            if (bitmap != null && bitmap != decodedBitmap) {
                mBitmapPool.release(bitmap);
                decodedBitmap.recycle();
                throw new IllegalStateException();
            }
            // On close the bitmap goes to mBitmapPool, including a bitmap created above with
            // createBitmap.
            return CloseableReference.of(decodedBitmap, mBitmapPool);
        }

        /**
         * Width × height × bytes per pixel for the config. Example: 100x100 in RGB_565 gives 20000
         * bytes.
         */
        public int sizeInBytes(int outWidth, int outHeight, BitmapFactory.Options options) {
            return BitmapUtil.getSizeInByteForBitmap(outWidth, outHeight, options.inPreferredConfig);
        }

    }

    /**
     * Builds new options on each call, with mutable output and the sample size of the encoded
     * image.
     */
    public static BitmapFactory.Options createDecodeOptions(EncodedImage encodedImage, Bitmap.Config bitmapConfig) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = encodedImage.getSampleSize();
        options.inJustDecodeBounds = false;
        options.inDither = true;
        options.inPreferredConfig = bitmapConfig;

        options.inMutable = true;

        return options;
    }

    /**
     * Passes both arguments unchanged to createDecodeOptions.
     */
    public static BitmapFactory.Options buildDecodeOptions(
            EncodedImage isHeifFormat, Bitmap.Config featuredCfg) {
        return createDecodeOptions(isHeifFormat, featuredCfg);
    }

    public static volatile boolean initialized = false;
    /**
     * Synchronized, so only one thread runs the loads. The flag is set before loading, so if a
     * load throws, later calls do not try again. The C++ runtime loads first and the JNI library
     * last.
     */
    public static synchronized void loadNativeLibraries() {
        if (!initialized) {
            initialized = true;
            SoLoaderWrapper.loadLibrary("c++_shared");
            SoLoaderWrapper.loadLibrary("heif");
            SoLoaderWrapper.loadLibrary("heif_jni");
        }
    }
}
