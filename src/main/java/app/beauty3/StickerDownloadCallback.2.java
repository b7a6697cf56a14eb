package app.beauty3;

import app.beauty2.StickerDownloader;
import app.notify.AppHelper;
import app.update.AppPrefs;

import java.io.File;

public class StickerDownloadCallback implements StickerDownloader.DownloadCallback {

    public final GestureItemClickListener clickListener;

    public StickerDownloadCallback(GestureItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(File saveFile) {
        // Only the item and prefs are updated here. Adapter and listener work is handed to
        // AppHelper.post.
        this.clickListener.item.exist = true;
        clickListener.item.stickerPath = saveFile.getAbsolutePath();

        // The downloaded path is stored per sticker key under "gesture_sticker_".
        AppPrefs.getInstance(clickListener.adapter.context).putString("gesture_sticker_" + clickListener.item.key, saveFile.getAbsolutePath());
        AppHelper.post(new SelectionRunnable(this));
    }

    @Override
    public void onFailure(String message) {
        AppHelper.post(new LoadingResetRunnable(this));
    }
}
