/*
 * Reads the OAID from a system content provider: the value column of the first row is saved
 * through BaseCashierFragment.saveId under this provider's ROM label and the key oaid, then
 * returned.
 */
package oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import deviceid.BaseCashierFragment;

public class VivoOaidProvider {
    public Context context;
    public boolean queried = false;
    public String oaid = null;

    public VivoOaidProvider(Context context) {
        this.context = context;
    }

    public String getOaid () {
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        Cursor cursor = context.getContentResolver().query(uri, null , null, null, null);
        // Stays empty when the query returns no cursor or no rows, and nothing is saved then.
        String oaid = "";
        if (null != cursor) {
            if (cursor.moveToNext()) {
                oaid = cursor.getString(cursor.getColumnIndex("value"));
                BaseCashierFragment.saveId(context, "VIVO", "oaid", oaid);
            }
        }
        if (null != cursor) {
            cursor.close();
        }
        return oaid;
    }
}
