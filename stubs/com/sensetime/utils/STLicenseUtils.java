// Stand-in for the face/beauty SDK's licence check (the SDK is not served by any registry): there is no
// licence here, so the check always refuses and the face tracker stays off, as it does unlicensed.
package com.sensetime.utils;

import android.content.Context;

public final class STLicenseUtils {
    private STLicenseUtils() {
    }

    public static boolean checkLicense(Context context) {
        return false;
    }
}
