package app.share;

import android.content.Context;

import app.image2.ImageCallback;

/**
 * Loads the picture of a share (a url or a local path) for the share module; the app hands one in
 * with its share config (app.update.GlideShareImageLoader).
 */
public interface ShareImageLoader {

    void loadShareImage(Context context, String imgUrl, boolean useShareCallback, ImageCallback shareCallback);
}
