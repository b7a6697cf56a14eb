package app.beauty3;

import app.notify.AppHelper;
import app.update.AppPrefs;
import app.beauty2.StickerDownloader;

import java.io.File;

/**
 * Records the downloaded file on the sticker and in preferences. View changes are posted through
 * AppHelper.post rather than done here.
 */
public class StickerDownloadCallback implements StickerDownloader.DownloadCallback {
    public final StickerClickListener clickListener;

    public StickerDownloadCallback(StickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(File file) {
        clickListener.sticker.setExisted(true);
        clickListener.sticker.setStickerPath(file.getAbsolutePath());
        // The path is stored under getStickerKey, the same key used to build the download path.
        AppPrefs.getInstance(clickListener.adapter.context).putString(clickListener.sticker.getStickerKey(), file.getAbsolutePath());
        AppHelper.post(new StickerSuccessRunnable(this));
    }

    @Override
    public void onError(String s) {
        AppHelper.post(new StickerFailRunnable(this));
    }
}
