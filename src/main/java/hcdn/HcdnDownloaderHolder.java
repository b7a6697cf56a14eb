package hcdn;

import android.content.Context;

import com.velreren.hcdndownloader.HCDNDownloaderCreator;

/** The process's CDN downloader creator, once the cube library has built one (null while none works). */
public final class HcdnDownloaderHolder {

    private static HcdnDownloaderHolder instance;

    public final Context context;
    public volatile HCDNDownloaderCreator downloaderCreator;

    private HcdnDownloaderHolder(Context context) {
        this.context = context;
    }

    /** One holder per process; the first caller's application context is kept. */
    public static synchronized HcdnDownloaderHolder getInstance(Context context) {
        if (instance == null) {
            instance = new HcdnDownloaderHolder(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public void setDownloaderCreator(HCDNDownloaderCreator creator) {
        this.downloaderCreator = creator;
    }
}
