package app.cache;

import android.graphics.Bitmap;

import androidx.collection.LruCache;
import app.util7.StringUtils2;

/**
 * LRU cache of image entries keyed by URL. Capacity and entry sizes are counted in kilobytes.
 */
public class BitmapCache {

    public final LruBitmapCache<String, CacheValue<?>> cache;

    /**
     * Create a new image cache
     *
     * @param memoryFraction
     *            Divisor applied to the free heap (in KB) when {@code percent} is set; must be positive.
     * @param percent
     *            Whether the cache size is derived from the free heap instead of the maximum heap.
     */
    public BitmapCache(final int memoryFraction,
                       final boolean percent) {
        cache = LruBitmapCache.create(memoryFraction, percent);
    }

    /**
     * Retrieves the image entry from the cache
     */
    public CacheValue<?> get(final String url) {
        // A null or empty URL is treated as a miss and never reaches the cache.
        if (StringUtils2.isEmpty(url)) {
            return null;
        }
        return cache.get(url);
    }

    /**
     * Adds an image entry to the cache
     */
    public CacheValue<?> put(final String url, final CacheValue<?> entry) {
        // Nothing is stored for an empty URL or a null entry; the given entry is returned without
        // being cached.
        if (!StringUtils2.isEmpty(url) && entry != null) {
            return cache.put(url, entry);
        }
        return entry;
    }

    public static class LruBitmapCache<K, V> extends LruCache<K, V> {

        public LruBitmapCache(final int maxSize) {
            super(maxSize);
        }

        public static <K, V> LruBitmapCache<K, V> create(int memoryFraction,
                                                         boolean percent) throws IllegalArgumentException {

            // Default capacity is the maximum heap in KB, capped at 3072. Example: a 256 MB heap
            // gives 262144 KB, which is capped to 3072.
            int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024L);
            if (maxSize > 3072) {
                maxSize = 3072;
            }
            if (percent) {
                if (memoryFraction <= 0) {
                    throw new IllegalArgumentException("Negative memory fractions are not allowed.");
                }
                // If the fraction is outside the range of normal values, just use 2 instead.
                if (memoryFraction < 2) {
                    memoryFraction = 2;
                }
                // Headroom is the maximum heap minus the heap already reserved. Example: max 256
                // MB and total 64 MB give 196608 KB; divided by 2 that is 98304, clamped to 12288.
                long freeSize = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
                maxSize = (int) (freeSize / 1024L) / memoryFraction;

                if (maxSize < 1024) {
                    maxSize = 1024;
                }
                if (maxSize > 12288) {
                    maxSize = 12288;
                }
            }

            return new LruBitmapCache<>(maxSize);
        }

        @Override
        public int sizeOf(final K key, final V value) {
            if (value instanceof Bitmap) {
                // The +1 makes every entry weigh at least 1 KB, so a 1000-byte bitmap counts as 1,
                // not 0.
                return (bitmapSize((Bitmap) value) / 1024) + 1;
            } else if (value instanceof CacheValue<?>) {
                return (valueSize((CacheValue<?>) value) / 1024) + 1;
            }
            // Measure with a rough estimate
            return 1;
        }

        public static int bitmapSize(final Bitmap bitmap) {
            return bitmap.getAllocationByteCount();
        }

        public static int valueSize(final CacheValue<?> value) {
            if (value == null) {
                return 0;
            }
            int size = 0;
            Object data = value.getData();
            // Non-bitmap data counts as zero bytes, so such entries weigh 1 KB.
            if (data != null && data instanceof Bitmap) {
                size = bitmapSize((Bitmap) data);
            }
            return size;
        }
    }
}
