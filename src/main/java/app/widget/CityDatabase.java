package app.widget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The province and city database shipped in assets/city.db: table provice (id, name, pinyin) and
 * table city (id, name, city_id, provice_id, pinyin). prepare() copies it into the app's
 * databases folder once, before the helper opens it.
 */
public class CityDatabase extends SQLiteOpenHelper {
    private static final String NAME = "city.db";
    private final Context context;

    public CityDatabase(Context context) {
        super(context, NAME, null, 1);
        this.context = context;
    }

    public void prepare() throws IOException {
        File file = context.getDatabasePath(NAME);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try (InputStream in = context.getAssets().open(NAME); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("Could not move " + tmp + " to " + file);
        }
    }

    public void prepareDatabase() throws IOException {
        prepare();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
