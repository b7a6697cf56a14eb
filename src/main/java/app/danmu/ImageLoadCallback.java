/*
 * Receives the bgUrl9png download for one DanmuSpeakItem and message. A bitmap carrying a
 * nine-patch chunk becomes a NinePatchDrawable so it can stretch around the text; any other bitmap
 * becomes a plain BitmapDrawable. The drawable is posted to the container through
 * DrawableShowTask. A failed load, or an error while building the drawable, falls back to the
 * colour background via setLayoutMargins(false).
 */
package app.danmu;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.iqiyi.ishow.beans.chat.ChatMessageSpeak;

import imageloader.ImageLoader2;
import imageloader.ImageTarget;

public class ImageLoadCallback implements ImageTarget {
    final DanmuSpeakItem owner;
    final ChatMessageSpeak speak;

    public ImageLoadCallback(DanmuSpeakItem owner, ChatMessageSpeak speak) {
        this.owner = owner;
        this.speak = speak;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, ImageLoader2.ResourceInfo info) {
        Drawable drawable;
        try {
            if (bitmap.getNinePatchChunk() != null) {
                drawable = new NinePatchDrawable(owner.container.getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
            } else {
                drawable = new BitmapDrawable(owner.container.getResources(), bitmap);
            }
            showDrawable(drawable);
        } catch (OutOfMemoryError | Exception ignored) {
            applyFallback();
        }
    }

    public final void showDrawable(Drawable drawable) {
        // With no container there is nothing to post to, and no margins are set either.
        if (owner.container == null) {
            return;
        }
        // View.post runs the task later on the view's UI thread.
        owner.container.post(new DrawableShowTask(this, drawable));
    }

    @Override
    public void onLoadFailed(Drawable error) {
        applyFallback();
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    public void applyFallback() {
        owner.setLayoutMargins(speak, false);
    }
}
