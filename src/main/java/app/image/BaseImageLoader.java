/*
 * Checks and completes an image load request before handing it to a subclass through doLoad. It
 * takes the application context from the given context or from the view, and falls back to a
 * String tag on the view when no URL is given. It rejects requests that lack a context or URL, or
 * that have nowhere to deliver the image. It counts every request that passes these checks in the
 * shared static requestCount.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseImageLoader {
	public static enum ImageFormat2 {
		PNG, JPG, CIRCLE, GIF
	}

	public static interface LoadCallback {
		void onSuccessResponse(Bitmap bitmap, String loadedUrl);

		void onErrorResponse(int errorCode);
	}

	public final String tag = "AbstractImageLoader";
	public ImageCache config;
	
	public static AtomicLong requestCount = new AtomicLong(0);
	public static AtomicLong hitCount = new AtomicLong(0);
	public static AtomicLong missCount = new AtomicLong(0);

	public LoadStats stats = null;

	public BaseImageLoader(ImageCache config) {
		stats = new LoadStats();
		this.config = config;
	}

	public void load(Context context, ImageView imageView, String url, ImageFormat2 format, LoadCallback callback,
			boolean listInCard) {

		// Uses the application context, whether it comes from the argument or from the view, so
		// the load does not keep an activity-level context alive.
		Context context0 = null;
		if (context != null) {
			context0 = context.getApplicationContext();
		} else {
			Context context1 = null;
			if (imageView != null) {
				context1 = imageView.getContext();
				if (context1 != null) {
					context0 = context1.getApplicationContext();
				}
			}
		}
		String url0 = url;
		// An empty or null URL falls back to the view's tag, but only when that tag is a String;
		// otherwise the URL becomes "" and the request fails just below.
		if (TextUtils.isEmpty(url0)) {
			
			Object obj = null;
			if(imageView != null){
				obj = imageView.getTag();
			}
			
			if (obj != null && ((obj instanceof String))) {
				url0 = (String) obj;
			}else{
				url0 = "";
			}
		}

		// Error code -4 covers both a missing context and a missing URL. It is reported only when
		// a callback exists.
		if (context0 == null || (TextUtils.isEmpty(url0))) {
			if (callback != null) {
				callback.onErrorResponse(-4);
			}
			return;
		}

		// Without a view or a callback there is nowhere to deliver the result, so the request is
		// dropped without being counted or reported.
		if (imageView == null && callback == null) {
			return;
		}

		requestCount.incrementAndGet();
		doLoad(context0, imageView, url0, format, callback, listInCard);
	}

	public abstract void doLoad(Context context, ImageView imageView, String url, ImageFormat2 format,
			LoadCallback callback, boolean listInCard);

	public void setStats(LoadStats stats) {
		this.stats = stats;
	}

}
