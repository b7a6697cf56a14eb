/*
 * Builds Fresco memory-cache limits from the app's memory class: computeCacheSize turns it into a
 * byte budget, and get wraps that budget in a MemoryCacheParams whose entry count and third
 * argument depend on the Android version.
 */
package app.image.fresco;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class BitmapCacheParamsSupplier implements Supplier<MemoryCacheParams> {
	public final ActivityManager activityManager;
	public float memoryRatio;
	public int maxSize;

	public BitmapCacheParamsSupplier(Context context, float ratio, int maxSize) {
		this.memoryRatio = ratio;
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		this.maxSize = maxSize;
	}

	@Override
	public MemoryCacheParams get() {
		int CACHE_LIMIT = computeCacheSize();
		int MAX_EVICT_QUEUE = Integer.MAX_VALUE;
		int MAX_ENTRY = Integer.MAX_VALUE;
		// Up to Lollipop the entry count is maxSize but at least 128 (100 becomes 128, 300 stays
		// 300) and the third argument is a fixed 16 MB; later versions use 256 entries and the
		// computed budget there.
		if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
			int maxNum = maxSize < 128 ? 128 : maxSize;
			return new MemoryCacheParams(CACHE_LIMIT, maxNum, 16 * ByteConstants.MB, MAX_EVICT_QUEUE, MAX_ENTRY);
		} else {
			return new MemoryCacheParams(CACHE_LIMIT, 256, CACHE_LIMIT, MAX_EVICT_QUEUE, MAX_ENTRY);
		}
	}

	/**
	 * Computes the capped memory cache size to use.
	 */
	public final int computeCacheSize() {
		// getMemoryClass is in megabytes: below 32 MB the budget is 4 MB, below 64 MB it is 6 MB,
		// else the ratio applies, so 256 MB at 0.25 gives 64 MB.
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
}
