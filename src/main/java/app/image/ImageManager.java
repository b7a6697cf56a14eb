/*
 * Lazily creates one shared ImageManager that owns a single NormalImageLoaderImpl. That loader
 * uses a 5-entry ImageCache and reports to the static LoadStats. The static helpers all end in
 * BaseImageLoader.load, either with a given URL or with the view's String tag.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

import app.image.BaseImageLoader.ImageFormat2;
import app.image.BaseImageLoader.LoadCallback;
import imageloader.NormalImageLoaderImpl;

public class ImageManager {
	public static interface ReadyListener {
		void onDone();
	}
	
	public static final Object lock = new Object();
	public static ImageManager instance = null;
	public static final LoadStats stats = new LoadStats();
	public final BaseImageLoader loader;
	
	public ImageManager() {
		ImageCache config = new ImageCache(5, true);
		loader =  new NormalImageLoaderImpl(config);
		loader.setStats(stats);
	}

	/**
	 * Synchronized on lock so that concurrent first calls create only one instance.
	 */
	public static ImageManager getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new ImageManager();
			}
		}
		return instance;
	}

	public static void display(Context context, String imgUrl, ImageFormat2 format, ImageView imageView, LoadCallback callback, boolean listInCard) {
		ImageManager.getInstance().loader.load(context, imageView, imgUrl, format, callback, listInCard);
	}

	public static void showResource(ImageView view, int resId) {

    	if(view == null){
    		return;
    	}
    	
    	// A resId of 0 or less skips the resource. reset passes -1, so it only reloads from the
    	// tag.
    	if(resId > 0){
    		view.setImageResource(resId);
    	}
    	loadDefault(view, null,false);
	}
	public static void loadFromTag(final ImageView view, ImageFormat2 format, LoadCallback callback, boolean listInCard) {
		if (view == null) {
			return;
		}

		String url = "";
		Object tag = view.getTag();
		// A non-String or null tag leaves the URL empty. load then reports error -4 to the
		// callback, if there is one.
		if ((tag != null) && ((tag instanceof String))) {
			url = (String) tag;
		}
		ImageManager.display(view.getContext(), url, format, view, callback, listInCard);
	}

	public static ReadyListener getDefaultLoader() {
		return defaultLoader;
	}

	/**
	 * Notified once by LoadStats on its first recorded request while it is non-null.
	 */
	public static ReadyListener defaultLoader = null;

	public static void reset(ImageView imageView) {
		showResource(imageView, -1);
	}

	public static void loadDefault(ImageView imageView,LoadCallback callback,  boolean listInCard) {
		// Passes a null format through to the loader.
		loadFromTag(imageView, null, callback,listInCard );
	}
}
