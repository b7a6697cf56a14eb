/*
 * Contract for a table: its name, creation SQL and row values.
 */
package app.database2;

import android.content.ContentValues;

import pager.markers.Marker;

public interface Dao<T extends Marker> {
    ContentValues toContentValues(T t);

    String createTableSql();

    String getName();
}
