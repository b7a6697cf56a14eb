package app.host;

import android.content.Context;

public interface AccountProvider {

    String getDeviceName(Context context);

    String getOsVersion(Context context);

    String getLocale();

    String getCountryCode();

    void clearCache();
}
