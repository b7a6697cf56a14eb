/*
 * Abstract base for reading pingback records through the pingback content provider. The
 * constructor initializes the provider and builds a content URI from its authority and the
 * subclass's table path. The static cursor helpers return a default when a column is SQL NULL or
 * the cursor throws IllegalStateException, and log that exception. onError spends an error budget
 * on each reported failure. Once the budget is used up, the next IllegalArgumentException switches
 * enabled off.
 */
package app.pingback9;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.errors.ErrorLogger;
import report.ErrorReporter;
import util.log2.LogHelper;

import org.velreren.android.pingback.internal.db.PingbackContentProvider;

/**
 * Pingback数据源基类
 */
public abstract class PingbackDataSource {
    public Context context;
    public Uri contentUri;
    public boolean enabled = true;
    public int errorBudget = 10;

    public PingbackDataSource(Context context) {
        this.context = context;
        PingbackContentProvider.init(context);
        contentUri = Uri.parse("content" + "://" + PingbackContentProvider.authority + "/" + getTablePath());
    }

    public void onError(Throwable throwable, String column, Object data) {
        LogHelper.error("PingbackManager.DataSource", throwable);
        // Example: starting from 10, ten reported errors bring the budget to 0; a later
        // IllegalArgumentException only sets enabled to false and is neither reported nor counted,
        // while other exception types keep decrementing below zero and are still reported.
        if (throwable instanceof IllegalArgumentException && errorBudget <= 0) {
            enabled = false;
        } else {
            errorBudget--;
            ErrorReporter.report(column, String.valueOf(data), throwable, true);
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        cursor.close();
    }


    public static String getStringOrDefault(Cursor cursor, int columnIndex, String defaultValue) {
        try {
            // isNull is checked first so that a NULL column returns the caller's default instead
            // of the cursor's own conversion.
            return cursor.isNull(columnIndex) ? defaultValue : cursor.getString(columnIndex);
        } catch (IllegalStateException e) {
            ErrorLogger.log("PingbackManager.DataSource", e);
            LogHelper.error("PingbackManager.DataSource", e);
            return defaultValue;
        }
    }


    public static byte[] getBlobOrNull(Cursor cursor, int columnIndex) {
        try {
            return cursor.isNull(columnIndex) ? null : cursor.getBlob(columnIndex);
        } catch (IllegalStateException e) {
            ErrorLogger.log("PingbackManager.DataSource", e);
            LogHelper.error("PingbackManager.DataSource", e);
            return null;
        }
    }

    public static int getIntOrDefault(Cursor cursor, int columnIndex, int defaultValue) {
        try {
            return cursor.isNull(columnIndex) ? defaultValue : cursor.getInt(columnIndex);
        } catch (IllegalStateException e) {
            ErrorLogger.log("PingbackManager.DataSource", e);
            LogHelper.error("PingbackManager.DataSource", e);
            return defaultValue;
        }
    }


    public static long getLongOrDefault(Cursor cursor, int columnIndex, long defaultValue) {
        try {
            return cursor.isNull(columnIndex) ? defaultValue : cursor.getLong(columnIndex);
        } catch (IllegalStateException e) {
            ErrorLogger.log("PingbackManager.DataSource", e);
            LogHelper.error("PingbackManager.DataSource", e);
            return defaultValue;
        }
    }

    public abstract String getTablePath();
}
