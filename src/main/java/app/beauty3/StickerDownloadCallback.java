/*
 * Receives the result of a sticker download started by StickerClickListener. On success it records
 * the file on the sticker and in AppPrefs keyed by the sticker key, then posts
 * StickerSuccessRunnable. On error it posts StickerFailRunnable. Changes to views are left to
 * those runnables, posted through AppHelper.
 */
package app.beauty3;

import app.notify.AppHelper;
import app.update.AppPrefs;
import app.beauty2.StickerDownloader;

import java.io.File;

public class StickerDownloadCallback implements StickerDownloader.DownloadCallback {
    public final StickerClickListener clickListener;

    public StickerDownloadCallback(StickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(File file) {
        // Set before posting, so the runnable and any later bind see the sticker as present with a
        // path.
        clickListener.sticker.setExisted(true);
        clickListener.sticker.setStickerPath(file.getAbsolutePath());
        // Stored under the bare sticker key, without the "gesture_sticker_" prefix that the
        // Gesture callback uses.
        AppPrefs.getInstance(clickListener.adapter.context).putString(clickListener.sticker.getStickerKey(), file.getAbsolutePath());
        AppHelper.post(new StickerSuccessRunnable(this));
    }

    @Override
    public void onError(String s) {
        // The error message is not used; only the overlays are reset.
        AppHelper.post(new StickerFailRunnable(this));
    }

    /**
     * The same for a gesture sticker: records the file on the item and in preferences under
     * "gesture_sticker_" and its key; SelectionRunnable and LoadingResetRunnable do the view work.
     */
    public static class Gesture implements StickerDownloader.DownloadCallback {

        public final GestureItemClickListener clickListener;

        public Gesture(GestureItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onSuccess(File saveFile) {
            this.clickListener.item.exist = true;
            clickListener.item.stickerPath = saveFile.getAbsolutePath();

            AppPrefs.getInstance(clickListener.adapter.context).putString("gesture_sticker_" + clickListener.item.key, saveFile.getAbsolutePath());
            AppHelper.post(new SelectionRunnable(this));
        }

        @Override
        public void onError(String message) {
            // The message is ignored here as well.
            AppHelper.post(new LoadingResetRunnable(this));
        }
    }
}
