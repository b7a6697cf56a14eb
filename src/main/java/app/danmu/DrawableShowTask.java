/*
 * Runnable posted by ImageLoadCallback that puts a downloaded background drawable on the owner's
 * container and then calls setLayoutMargins(true), which keeps that background and applies the
 * image margins.
 */
package app.danmu;

import android.graphics.drawable.Drawable;

import app.log10.DrawableUtils;

public class DrawableShowTask implements Runnable {
    private final ImageLoadCallback callback;
    private final Drawable drawable;

    public DrawableShowTask(ImageLoadCallback callback, Drawable drawable) {
        this.callback = callback;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        DrawableUtils.setBackgroundDrawable(callback.owner.container, drawable);
        callback.owner.setLayoutMargins(callback.speak, true);
    }
}
