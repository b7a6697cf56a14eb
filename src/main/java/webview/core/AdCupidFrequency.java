/*
 * Returns the stored frequency value only while its saved timestamp is less than three whole days
 * old. An expired entry, or one stamped a full day or more in the future, is removed from
 * preferences and an empty string is returned.
 */
package webview.core;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class AdCupidFrequency {
    public static String getFrequencyValue() {
        Context context = QyContext.getAppContext();
        String fv = SharedPreferencesFactory.get(context, "AD_CUPID_FV", "");
        long saveTimestamp = SharedPreferencesFactory.get(context, "AD_CUPID_TIMESTAMP", 0L);

        if (!TextUtils.isEmpty(fv) && saveTimestamp != 0L) {
            long currentTimeStamp = System.currentTimeMillis();
            // Elapsed days are truncated, so 71 hours gives 2 and the value is kept, while 72
            // hours gives 3 and it expires.
            long remainder = (currentTimeStamp - saveTimestamp) / (1000 * 60 * 60 * 24);

            // if fv expires
            if (remainder >= 3 || remainder < 0) {
                SharedPreferencesFactory.remove(context, "AD_CUPID_FV");
                SharedPreferencesFactory.remove(context, "AD_CUPID_TIMESTAMP");
                fv = "";
            }
        }

        return fv;
    }

}
