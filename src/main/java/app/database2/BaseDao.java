package app.database2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import pager.markers.Marker;

@SuppressLint({"DefaultLocale"})
public abstract class BaseDao<T extends Marker> implements Dao<T> {
    public ArrayList<String> columnNames = new ArrayList();
    public ArrayList<Object> valueList = new ArrayList();
    public HashMap<String, Object> valueMap = new HashMap();

    public abstract void setup();

    // setup runs from this constructor, before subclass field initializers, so it must not rely on
    // them.
    public BaseDao() {
        setup();
    }

    public void insert(T object) {
        SQLiteDatabase database = null;
        try {
            database = DatabaseHelper.getInstance().getWritableDatabase();
            ContentValues values = toContentValues(object);
            // "_id" lets an empty ContentValues still insert a row. Any failure is passed on to the
            // caller and the database is closed.
            database.insert(getName(), "_id", values);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    // The row values: the download tables write toValues, other tables toContentValues; each
    // hands on to the other, so a table writes one of the two.
    public ContentValues toValues(T object) {
        return toContentValues(object);
    }

    public ContentValues toContentValues(T object) {
        return toValues(object);
    }
}
