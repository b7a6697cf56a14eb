/*
 * Runs after a failed sticker download and swaps the loading overlay back to the download overlay.
 * StickerClickListener starts a download only while loading is hidden, so the next tap can try
 * again.
 */
package app.beauty3;

import android.view.View;

public class StickerFailRunnable implements Runnable {
    public final StickerDownloadCallback downloadCallback;

    public StickerFailRunnable(StickerDownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        downloadCallback.clickListener.holder.loadingLayout.setVisibility(View.GONE);
        downloadCallback.clickListener.holder.undownloadLayout.setVisibility(View.VISIBLE);
    }
}
