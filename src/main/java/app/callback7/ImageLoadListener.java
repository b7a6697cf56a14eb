/*
 * Callbacks for when loading an image URL starts and when its bitmap arrives.
 */
package app.callback7;

import android.graphics.Bitmap;

public interface ImageLoadListener {

    void onLoadStarted(String imageUrl);

    void onLoadComplete(String imageUrl, Bitmap bitmap);
}
