/*
 * Runs after a successful sticker download. It hides the loading overlay and applies the sticker
 * only if it is still the selection.
 */
package app.beauty3;

import app.update.AppPrefs;

import android.view.View;

public class StickerSuccessRunnable implements Runnable {
    public final StickerDownloadCallback downloadCallback;

    public StickerSuccessRunnable(StickerDownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        StickerClickListener clickListener = downloadCallback.clickListener;
        clickListener.holder.loadingLayout.setVisibility(View.GONE);
        // If another sticker was picked in the meantime, the file stays recorded but is not
        // applied; tapping this sticker later takes the already-downloaded path.
        if (clickListener.position == clickListener.adapter.selectedPosition) {
            AppPrefs.getInstance(clickListener.adapter.context).putBoolean("sticker_ing", true);
            AppPrefs.getInstance(clickListener.adapter.context).putString("sticker_key", clickListener.sticker.key);
            // Writes the same prefs and makes the same listener call as the immediate path in
            // StickerClickListener.
            clickListener.adapter.listener.onParamChanged(clickListener.sticker.stickerPath, clickListener.sticker.key);
        }
    }
}
