/*
 * Registers a table callback named "end_fake_tbl" with QiyiContentProvider when constructed. Its
 * schema hooks do nothing and its update hooks supply no selection.
 */
package org.velreren.basecore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Registers a placeholder table that marks the end of table registration.
 */
public class EndFakeTableRegistrar implements QiyiContentProvider.TableCallback {

    public Context context;

    /**
     * Registration runs inside the constructor, so each new instance hands itself to registerTable
     * with the given context.
     */
    public EndFakeTableRegistrar(Context context) {
        this.context = context;
        QiyiContentProvider.registerTable(
                context,
                "end_fake_tbl",
                this);
    }

    @Override
    public boolean endRegister() {
        // Returns a constant true, whatever the provider's state.
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase, QiyiContentProvider.SchemaHolder.SchemaEntry schemaEntry) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2, QiyiContentProvider.SchemaHolder.SchemaEntry schemaEntry) {

    }

    @Override
    public String getSelectionForUpdate(ContentValues contentValues) {
        // Returns null, and the argument method returns an empty array, so neither supplies an
        // update filter.
        return null;
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues contentValues) {
        return new String[0];
    }
}
