/*
 * Supplies Fresco memory-cache limits for small bitmaps: computeCacheSize derives a byte budget
 * from the app's memory class, and get pairs it with an entry count of at least 256 and sets every
 * other limit to Integer.MAX_VALUE.
 */
package app.image.fresco;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class SmallBitmapCacheParamsSupplier implements Supplier<MemoryCacheParams> {
	public final ActivityManager activityManager;
	public float memoryRatio;
	public int maxSize;

	/**
	 * Leaves maxSize at 0, so get falls back to 256 entries.
	 */
	public SmallBitmapCacheParamsSupplier(Context context, float ratio) {
		this.memoryRatio = ratio;
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Override
	public MemoryCacheParams get() {
		int CACHE_LIMIT = computeCacheSize();
		int MAX_BYTES = Integer.MAX_VALUE;
		int MAX_EVICT_QUEUE = Integer.MAX_VALUE;
		int MAX_ENTRY = Integer.MAX_VALUE;

		// maxSize is only set by the three-argument constructor; 0 or 100 gives 256, while 400
		// stays 400.
		int maxNum = maxSize < 256 ? 256 : maxSize;
		return new MemoryCacheParams(CACHE_LIMIT, maxNum, MAX_BYTES, MAX_EVICT_QUEUE, MAX_ENTRY);
	}

	/**
	 * Computes the capped memory cache size to use.
	 */
	public final int computeCacheSize() {
		// getMemoryClass is in megabytes: under 32 MB the budget is 4 MB, under 64 MB it is 6 MB,
		// else it scales, so 128 MB at 0.5 gives 64 MB.
		final int memoryClass = activityManager.getMemoryClass() * ByteConstants.MB;
		final int cappedMemoryClass = Math.min(memoryClass, Integer.MAX_VALUE);
		if (cappedMemoryClass < 32 * 1024 * 1024) {
			return 4 * ByteConstants.MB;
		} else if (cappedMemoryClass < 64 * 1024 * 1024) {
			return 6 * ByteConstants.MB;
		} else {
			return Math.round(cappedMemoryClass * memoryRatio);
		}
	}

	public SmallBitmapCacheParamsSupplier(Context context, float ratio, int maxSize) {
		this.memoryRatio = ratio;
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		this.maxSize = maxSize;
	}
}
