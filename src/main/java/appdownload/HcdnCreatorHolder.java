package appdownload;

import android.content.Context;

import app.cube.DownloaderCreatorListener;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

/**
 * The process-wide HCDN downloader creator: CubeManager hands it over once the cube is loaded
 * (as this listener); until then getCreator is null and the downloads fall back to plain Java.
 */
public class HcdnCreatorHolder implements DownloaderCreatorListener {

    private static volatile HcdnCreatorHolder instance;
    private volatile HCDNDownloaderCreator creator;

    public static HcdnCreatorHolder getInstance() {
        if (instance == null) {
            synchronized (HcdnCreatorHolder.class) {
                if (instance == null) {
                    instance = new HcdnCreatorHolder();
                }
            }
        }
        return instance;
    }

    public static HcdnCreatorHolder getInstance(Context context) {
        return getInstance();
    }

    public HCDNDownloaderCreator getCreator() {
        return creator;
    }

    @Override
    public void onDownloaderCreated(HCDNDownloaderCreator creator) {
        this.creator = creator;
    }
}
