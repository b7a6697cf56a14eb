/*
 * Carries a Binder through a ContentProvider query: the constructor stores it in the cursor's
 * extras Bundle under a fixed key, and extractBinder reads it back from whatever cursor the query
 * returns.
 */
package com.iqiyi.cable;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;

import compat.BundleUtils;

/**
 * 在ContentProvider 中传递Binder 对象
 */
public class BridgeCursor extends MatrixCursor {
    public static final String[] BRIDGE_COLUMNS = { "bridge" };
    public Bundle extras = new Bundle();

    public BridgeCursor(String[] columnNames, IBinder iBinder) {
        super(columnNames);
        // 存入到extras
        BundleUtils.putBinder(extras, "KEY_BRIDGE", iBinder);
    }

    /**
     * 创建一个可传递 Binder 对象的 BridgeCursor，将 Binder 存入到
     * Cursor 的 extras 字段中
     */
    public static MatrixCursor createBridgeCursor(IBinder iBinder) {
        return new BridgeCursor(BRIDGE_COLUMNS, iBinder);
    }

    public static IBinder extractBinder(Cursor cursor) {
        if (cursor != null) {
            return BundleUtils.getBinder(cursor.getExtras(), "KEY_BRIDGE");
        }
        return null;
    }

    @Override
    public Bundle getExtras() {
        // Returns the field instead of the base class extras, so callers see the Binder put in by
        // the constructor.
        return this.extras;
    }
}
