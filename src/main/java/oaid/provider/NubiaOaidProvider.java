/*
 * Reads the OAID from the first row of a system content provider's column. It returns null when
 * the context is null, the query gives no cursor or the cursor has no rows, and closes the cursor
 * when present.
 */
package oaid.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import oaid.OaidProvider;

public class NubiaOaidProvider implements OaidProvider {

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        Uri uri = Uri.parse("content://cn.nubia.provider.deviceid.dataid/oaid");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String oaid = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                oaid = cursor.getString(cursor.getColumnIndex("device_ids_grndid"));
            }
            cursor.close();
        }
        return oaid;
    }
}
