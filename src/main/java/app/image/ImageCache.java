/*
 * Keeps decoded images in an in-memory LRU cache keyed by non-empty strings, with capacity in
 * kilobytes. The static create sets the capacity from heap limits once, at construction. sizeOf
 * charges each entry its byte size in KB plus one. Bitmaps, and Bitmaps or GifDrawables held in a
 * ValueHolder, are weighed by their memory, and any other value costs one unit.
 */
package app.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.model2.GifDrawable;

public class ImageCache {
    public static class BitmapLruCache<K,V> extends androidx.collection.LruCache<K,V> {
        /**
         * Cache size in KB: at most 3072, or with {@code useFreeMemory} the free heap divided by
         * {@code memoryFraction}, kept between 1024 and 12288.
         */
        public static <K,V> BitmapLruCache<K,V> create(int memoryFraction, boolean useFreeMemory) throws IllegalArgumentException {
            // Without useFreeMemory the capacity is the heap limit in KB, capped at 3072. With it,
            // this value is replaced rather than capped again.
            int size = (int)(Runtime.getRuntime().maxMemory() / 1024L);
            if(size > 3072) {
                size = 3072;
            }

            if(useFreeMemory) {
                if(memoryFraction <= 0) {
                    throw new IllegalArgumentException("Negative memory fractions are not allowed.");
                }

                // A fraction of 1 is raised to 2, so at most half of maxMemory minus totalMemory
                // is used. Example: 256 MB max and 56 MB total give 204800 KB; divided by 4 that
                // is 51200, which is clamped to 12288.
                if(memoryFraction < 2) {
                    memoryFraction = 2;
                }

                size = (int)((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) / 1024L) / memoryFraction;
                if(size < 1024) {
                    size = 1024;
                }

                if(size > 12288) {
                    size = 12288;
                }
            }

            return new BitmapLruCache(size);
        }

        public static int sizeOfBitmap(Bitmap bitmap) {
            int size;
            int allocationSize;
            try {
                // getAllocationByteCount can exceed getByteCount when a reused buffer is larger
                // than the pixels. getByteCount is the fallback when the first call throws.
                allocationSize = bitmap.getAllocationByteCount();
            } catch (Exception e) {
                size = bitmap.getByteCount();
                return size;
            }

            size = allocationSize;
            return size;
        }

        public static int sizeOfResult(ValueHolder<?> holder) {
            int size = 0;
            if(holder == null) {
                return 0;
            } else {
                Object value = holder.getValue();
                if(value != null) {
                    if(value instanceof Bitmap) {
                        return sizeOfBitmap((Bitmap)value);
                    }

                    if(value instanceof GifDrawable) {
                        try {
                            // A GIF is charged twice its current frame bitmap plus the length of
                            // its encoded data.
                            size = sizeOfBitmap(((GifDrawable)value).getBitmap()) * 2;
                            size += ((GifDrawable)value).getData().length;
                        } catch (Exception e) {
                            // keeps the size counted so far
                        }
                    }
                }

                return size;
            }
        }

        @Override
        public int sizeOf(K key, V value) {
            // Example: a 1000x1000 ARGB_8888 bitmap of 4,000,000 bytes costs 4,000,000 / 1024 + 1
            // = 3907. A holder with a null value still costs 1, so the units match the KB
            // capacity.
            return value instanceof Bitmap?sizeOfBitmap((Bitmap)value) / 1024 + 1:(value instanceof ValueHolder?sizeOfResult((ValueHolder)value) / 1024 + 1:1);
        }

        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }
    }

    public final BitmapLruCache<String, ValueHolder<?>> cache;

    public ImageCache(int memoryFraction, boolean useFreeMemory) {
        this.cache = BitmapLruCache.create(memoryFraction, useFreeMemory);
    }

    public ValueHolder<?> get(String key) {
        return TextUtils.isEmpty(key)?null:this.cache.get(key);
    }

    /**
     * Null or empty keys are never looked up or stored, and a null holder is not stored. In those
     * cases put returns the given holder; otherwise it returns the value previously mapped to the
     * key.
     */
    public ValueHolder<?> put(String key, ValueHolder<?> holder) {
        return !TextUtils.isEmpty(key) && holder != null?this.cache.put(key, holder):holder;
    }
}
