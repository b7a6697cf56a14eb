/*
 * Runs update, insert, query and delete for runtime-registered tables on one SQLite database held
 * in the companion object. Each URI is matched to an integer code, the code looks up a TableInfo,
 * and that table's name is used in the SQL call. registerTable with init true, or initDatabase,
 * must run first. Until then database is null, and every operation returns 0, null or the
 * unchanged URI. SQLExceptions are printed and swallowed, so failures show up as those same empty
 * results.
 */
package com.iqiyi.melmetor.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import app.recenttable.TableHooks
import app.recenttable.TableLifecycle

/**
 * Content provider over a shared SQLite database; tables are registered at runtime
 * and addressed by "/provider/<table name>" URIs.
 */
class DemoContentProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        return true
    }

    override fun update(uri: Uri, map: ContentValues?, whereClause: String?, whereArgs: Array<String>?): Int {
        // An unmatched URI gives UriMatcher.NO_MATCH, which is never a key in tableInfos, so
        // tableInfo is null and no row is touched.
        val tableInfo = tableInfos[uriMatcher.match(uri)]
        val table = tableInfo?.tableName
        var updatedRow = 0
        // If any piece is missing, the result is 0 without running SQL. That covers an absent or
        // closed database, an unknown or empty table name, and null or empty values.
        val db = if (database?.isOpen != true || table == null || table.isEmpty() || map == null || map.size() == 0) {
            null
        } else {
            database
        }
        if (db != null) {
            try {
                updatedRow = db.update(table!!, map, whereClause, whereArgs)
            } catch (se: SQLException) {
                se.printStackTrace()
            }
        }
        return updatedRow
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        try {
            val tableType = uriMatcher.match(uri)
            val tableInfo = tableInfos[tableType]
            var notifyChanges = database

            if (notifyChanges?.isOpen == false) {
                notifyChanges = null
            }

            if (notifyChanges != null) {
                if (tableInfo != null) {
                    // Works as an upsert. If the table's hooks supply a selection, an update is
                    // tried first; only when it touches no rows, or when no selection exists, is
                    // the row inserted, replacing any conflicting row. The hooks' onOpen is then
                    // called with the database. Example: the hooks return "id=?" with ["7"] and no
                    // row 7 exists, so update returns 0 and the insert runs.
                    val where = tableInfo.updateProvider?.getSelectionForUpdate(contentValues)
                    var rowsUpdated = 0
                    if (where != null) {
                        rowsUpdated = this.update(uri, contentValues, where, tableInfo.updateProvider?.getSelectionArgsForUpdate(contentValues))
                    }
                    if (rowsUpdated <= 0) {
                        notifyChanges.insertWithOnConflict(tableInfo.tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
                    }
                    (tableInfo.updateProvider)?.onOpen(notifyChanges)
                }
            }
        } catch (se: SQLException) {
            se.printStackTrace()
        }

        // Returns the request URI as given, not a URI naming the new row.
        return uri
    }

    override fun query(uri: Uri, columns: Array<String>?, selection: String?, selectionArgs: Array<String>?, orderBy: String?): Cursor? {
        var resultCursor: Cursor? = null
        val notifyChanges = if (database?.isOpen != true) {
            null
        } else {
            database
        }
        if (notifyChanges != null) {
            try {
                // Runs a distinct query. An unmatched URI returns null through the elvis return,
                // and the caller must close any cursor it receives.
                resultCursor = notifyChanges.query(true, tableInfos[uriMatcher.match(uri)]?.tableName ?: return resultCursor, columns, selection, selectionArgs, null, null, orderBy, null)
            } catch (se: SQLException) {
                se.printStackTrace()
            }
        }
        return resultCursor
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        var notifyChanges: SQLiteDatabase? = null
        var deletedRows = 0

        try {
            notifyChanges = database

            if (notifyChanges?.isOpen == false) {
                notifyChanges = null
            }

            if (notifyChanges != null) {
                // An unmatched URI returns 0 without deleting anything.
                deletedRows = notifyChanges.delete(tableInfos[uriMatcher.match(uri)]?.tableName ?: return deletedRows, selection, selectionArgs)
            }
        } catch (se: SQLException) {
            se.printStackTrace()
        }

        return deletedRows
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    class CommonDbHelper(context: Context?, dbName: String, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, dbName, factory, version) {

        override fun onCreate(db: SQLiteDatabase) {
            // Visits tables in registration order, since tableInfos is a LinkedHashMap. Only
            // tables registered before the database is first opened take part in creation.
            for (entry in tableInfos.entries) {
                val handler = entry.value.tableHandler
                handler?.onCreate(db, this)
            }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            for (entry in tableInfos.entries) {
                val handler = entry.value.tableHandler
                handler?.onUpgrade(db, oldVersion, newVersion)
            }
        }
    }

    class TableInfo(val tableName: String, val tableHandler: TableLifecycle?) {
        var updateProvider: TableHooks? = null

        /**
         * Equality compares name, handler and hooks, while hashCode uses only the name, so equal
         * objects always share a hash. registerTable relies on this equals through containsValue.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is TableInfo) {
                tableName == other.tableName && tableHandler == other.tableHandler && updateProvider == other.updateProvider
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            return tableName.hashCode()
        }

    }

    companion object {
        private var tableIndex = 0
        private lateinit var dbHelper: CommonDbHelper
        private var database: SQLiteDatabase? = null
        private var dbInitialized = false
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI("com.iqiyi.melmetor.common", "/provider/rc_tbl", 0)
        }
        private val tableInfos = LinkedHashMap<Int, TableInfo>()

        /**
         * Null tables are ignored. A table not already present gets the next code and a path under
         * the shared authority: the first table "a" gets 1 and "/provider/a", then "b" gets 2.
         * With init true, the database is opened only once.
         */
        fun registerTable(context: Context, table: TableInfo?, init: Boolean) {
            if (table != null) {
                if (!tableInfos.containsValue(table)) {
                    val code = ++tableIndex
                    tableInfos[code] = table
                    uriMatcher.addURI("com.iqiyi.melmetor.common", "/provider/${table.tableName}", code)
                }
                if (!dbInitialized && init) {
                    initDatabase(context)
                }
            }
        }

        fun initDatabase(context: Context) {
            // Uses the application context so the helper does not hold a shorter-lived context.
            // Opening writableDatabase runs CommonDbHelper's onCreate or onUpgrade as needed for
            // version 2.
            dbHelper = CommonDbHelper(context.applicationContext, "melmetor_common.db", null, 2)
            database = dbHelper.writableDatabase
            dbInitialized = true
        }

        /**
         * Returns the row count of tableName from count(*). It returns -1 when the database is
         * null or closed, the cursor is empty, or an SQLException occurs. The parameter shadows
         * the companion's database field, so the count comes from whatever handle the caller
         * passes.
         */
        fun getTableIndex(tableName: String, database: SQLiteDatabase?): Int {
            if (database != null) {
                var rowCount = -1
                try {
                    if (database.isOpen) {
                        database.query(true, tableName, arrayOf("count(*)"), null, null, null, null, null, null).let {cursor->
                            if (cursor.moveToFirst()) {
                                rowCount = cursor.getInt(cursor.getColumnIndex("count(*)"))
                            }
                            cursor.close()
                        }
                    }
                } catch (se: SQLException) {
                    se.printStackTrace()
                }
                return rowCount
            } else {
                return -1
            }
        }
    }
}
