package app.update;

import android.content.Context;

import java.io.File;

/** Where downloaded resources are kept. */
public final class ResponseCallback {

    private ResponseCallback() {
    }

    /** The app's external files folder, or its internal one when no external storage is mounted. */
    public static String getBaseDirPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
