package storage;

import android.content.Context;

/**
 * The passport SDK's database set-up, run by com.iqiyi.passportsdk.PassportInit.initDB before
 * LiveApplication2 closes the table registration (EndFakeTableRegistrar). The passport code in this
 * tree keeps no table of its own in QiyiContentProvider, so there is none to register: it only
 * keeps the application context.
 */
public class ChargeInterceptor {

    public final Context context;

    public ChargeInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }
}
