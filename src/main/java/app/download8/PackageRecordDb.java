/*
 * Stores package records (name, install state, version code, version name) in the SQLite table
 * server_pakageName_table through the shared DatabaseHelper. readRecord and toContentValues map
 * VersionTag to the columns in the same crossed way: name to pakageName, versionCode to
 * install_states, priority to VERSION_CODE and tag to VERSION_NAME. The query and write methods
 * each open their own handle through openReadableDb or openWritableDb and close it in a finally
 * block. loadInstalledPackages keeps only rows whose package PackageManager still finds.
 * saveRecord chooses update or insert by first calling recordExists. Most failures are swallowed
 * and reported as null, false or -1.
 */
package app.download8;

import android.apps.fw.FWApplication;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.database2.DatabaseHelper;
import app.log5.FwLogger;
import download5.VersionTag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PackageRecordDb {
    /**
     * Log tag used for the installed-count message in loadInstalledPackages.
     */
    public static final String TAG = "prn";

    /**
     * Empties the table if it exists, otherwise creates it, so later queries find an empty table
     * either way. Exceptions are ignored, and the handle is closed whichever path ran.
     */
    public void clearPackageTable() {
        SQLiteDatabase db = null;
        try {
            // open db
            db = DatabaseHelper.getInstance().getWritableDatabase();
            if (DatabaseHelper.getInstance().tableExists("server_pakageName_table")) {
                db.execSQL("delete from server_pakageName_table");
            } else {
                db.execSQL(getCreateTableSql());
            }
        } catch (Exception e) {

        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * The cursor must sit on a row, and its projection must contain all four columns. Note
     * install_states goes into versionCode and VERSION_CODE into priority.
     */
    public final VersionTag readRecord(Cursor cursor) {
        VersionTag now = new VersionTag();

        now.setName(cursor.getString(cursor.getColumnIndex("pakageName")));
        now.setVersionCode(cursor.getInt(cursor.getColumnIndex("install_states")));
        now.setPriority(cursor.getInt(cursor.getColumnIndex("VERSION_CODE")));
        now.setTag(cursor.getString(cursor.getColumnIndex("VERSION_NAME")));
        return now;
    }

    //读取安装信息
    public Map<String, VersionTag> loadInstalledPackages() {
        // Null here and after a failed open means the table could not be read; an empty map means
        // it was read but matched nothing.
        if (FWApplication.instance == null) {
            return null;
        }
        SQLiteDatabase db = openReadableDb();
        if (db == null) {
            return null;
        }

        //读取安装包记录
        Cursor cursor = null;
        Context context = FWApplication.instance;
        Map<String, VersionTag> installedVersionTagMap = new HashMap<>();

        PackageManager packageManager = context.getPackageManager();
        try {
            // Only rows whose install_states is 1 are selected.
            cursor = db.query("server_pakageName_table",
                    new String[]{"pakageName",
                            "install_states",
                            "VERSION_CODE",
                            "VERSION_NAME"},
                    "install_states = ? ",
                    new String[]{"1"},
                    null,
                    null,
                    null);

            if (cursor != null) {
                int count = 0;
                while (cursor.moveToNext()) {
                    // Counts every selected row, including the ones skipped below, so the logged
                    // number can exceed the map's size.
                    count++;
                    String packageName = cursor.getString(cursor.getColumnIndex("pakageName"));
                    if (TextUtils.isEmpty(packageName)) {
                        continue;
                    }

                    // A per-row try means one bad row is skipped instead of ending the whole loop.
                    try {
                        VersionTag now = readRecord(cursor);

                        PackageInfo info = null;
                        try {
                            // Throws NameNotFoundException when the package is not installed; info
                            // then stays null and the row is dropped.
                            info = packageManager.getPackageInfo(packageName, 0);
                        } catch (PackageManager.NameNotFoundException ex) {
                            FwLogger.logWarn("package: " + packageName + " already uninstall");
                        }

                        if (info == null) {
                            continue;
                        }

                        // Fills in from the installed package only when the stored version name is
                        // empty. Example: a row with an empty VERSION_NAME for a package installed
                        // as versionCode 42, versionName "1.2" yields priority 42 and tag "1.2".
                        if (TextUtils.isEmpty(now.getTag())) {
                            now.setPriority(info.versionCode);
                            now.setTag(info.versionName);
                        }
                        // If two rows share a name, the later row replaces the earlier one.
                        installedVersionTagMap.put(packageName, now);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                FwLogger.logTagged(TAG, "数据库中有" + count + "已安装");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return installedVersionTagMap;
    }


    /**
     * Returns an open handle only if the integrity check passes; the caller owns it and must close
     * it. Otherwise it closes the handle and returns null.
     */
    public final SQLiteDatabase openReadableDb() {
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getInstance().getReadableDatabase();
            // The integrity check runs on every open, so each query pays its cost.
            if (db != null && db.isDatabaseIntegrityOk()) {
                return db;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (db != null) {
            db.close();
        }
        return null;
    }


    /**
     * Same contract as openReadableDb, but for a writable handle.
     */
    public final SQLiteDatabase openWritableDb() {
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getInstance().getWritableDatabase();
            if (db != null && db.isDatabaseIntegrityOk()) {
                return db;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (db != null) {
            db.close();
        }
        return null;
    }


    /**
     * True only when the table exists, opens cleanly and holds at least one row of any install
     * state.
     */
    public boolean hasRecords() {
        if (!DatabaseHelper.getInstance().tableExists("server_pakageName_table")) {
            FwLogger.logDebug("数据库中没有server_pakageName_table表");
            return false;
        }

        SQLiteDatabase db = openReadableDb();
        if (db == null) {
            return false;
        }

        Cursor c = null;
        try {
            c = db.rawQuery("select count(*) from server_pakageName_table", null);
            if (c != null && c.moveToFirst()) {
                long count = c.getLong(0);
                FwLogger.logDebug("数据库中有" + count + "条云端数据");
                if (count > 0) {
                    // Returning inside try still runs the finally block, so the cursor and
                    // database close.
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FwLogger.logDebug("db : " + ex.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Returns the new row id cast to int, or -1 for null input, a failed open or a failed insert.
     */
    public int insertRecord(VersionTag versionTag) {
        if (versionTag == null) {
            return -1;
        }

        SQLiteDatabase db = openWritableDb();
        if (db == null) {
            return -1;
        }

        long id = -1;
        try {
            ContentValues contentValues = toContentValues(versionTag);
            // The nullColumnHack "_id" is never needed, because toContentValues always supplies
            // four values.
            id = db.insert("server_pakageName_table", "_id", contentValues);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return (int) id;
    }

    /**
     * Takes each record's name from the VersionTag, not from the map key, and skips null values.
     * Rows are appended without checking for an existing name; saveRecord replaces one instead.
     */
    public void insertAll(Map<String, VersionTag> map) {
        if (map == null) {
            return;
        }

        SQLiteDatabase db = openWritableDb();
        if (db == null) {
            return;
        }

        // No transaction is used, so an exception stops the loop and leaves the rows already
        // inserted in place.
        try {
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String name = it.next();
                VersionTag versionTag = map.get(name);
                if (versionTag == null) {
                    continue;
                }
                ContentValues contentValues = toContentValues(versionTag);
                db.insert("server_pakageName_table", "_id", contentValues);
            }
        } catch (Exception ex) {

        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * The reverse of readRecord's column mapping; used by every insert and update here.
     */
    public final ContentValues toContentValues(VersionTag versionTag) {
        ContentValues values = new ContentValues();
        values.put("pakageName", versionTag.getName());
        values.put("install_states", versionTag.getVersionCode());
        values.put("VERSION_CODE", versionTag.getPriority());
        values.put("VERSION_NAME", versionTag.getTag());
        return values;
    }

    /**
     * True when at least one row has exactly this name. An empty name, a failed open or a query
     * error gives false.
     */
    public final boolean recordExists(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Cursor cursor = null;
        SQLiteDatabase db = openReadableDb();
        if (db == null) {
            return false;
        }
        try {
            cursor = db.query("server_pakageName_table",
                    new String[]{"pakageName",
                            "install_states",
                            "VERSION_CODE",
                            "VERSION_NAME"},
                    "pakageName=?",
                    new String[]{packageName}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                FwLogger.logDebug(packageName + "已经在该数据库中");
                return true;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return false;
    }


    /**
     * Upsert by name. The existence check and the write each open and close their own handle.
     */
    public void saveRecord(final VersionTag versionTag) {
        if (versionTag == null) {
            return;
        }
        if (recordExists(versionTag.getName())) {
            SQLiteDatabase db = openWritableDb();
            if (db == null) {
                return;
            }

            try {
                ContentValues contentValues = toContentValues(versionTag);
                // Rewrites all four columns of every row with this name.
                db.update("server_pakageName_table",
                        contentValues,
                        "pakageName = ? ",
                        new String[]{versionTag.getName()});

            } catch (Exception ex) {

            } finally {
                if (db != null) {
                    db.close();
                }
            }
        } else {
            insertRecord(versionTag);
        }
    }

    /**
     * Only _id is a key; pakageName has no unique constraint, so the same name can appear in
     * several rows. IF NOT EXISTS makes it harmless when the table already exists.
     */
    public String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS server_pakageName_table ( _id INTEGER PRIMARY KEY , pakageName VARCHAR(100), install_states INTEGER ,VERSION_CODE INTEGER, VERSION_NAME VARCHAR(100) ) ";
    }

}
