package appdownload;

import android.content.Context;

import app.cube.CubeManager;

/**
 * Starts the HCDN cube for the download service: CubeManager loads it (when the online switch allows) and
 * hands its downloader creator to HcdnCreatorHolder, which the HCDN download tasks ask for.
 */
public class ChargeInterceptor {
    private static final ChargeInterceptor INSTANCE = new ChargeInterceptor();

    public static ChargeInterceptor getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        CubeManager.getInstance().init(context, HcdnCreatorHolder.getInstance(context));
    }
}
