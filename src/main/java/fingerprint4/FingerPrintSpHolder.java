/*
 * Holds the shared fingerprint storage provider, defaulting to SharedPrefsFingerPrintSp.
 */
package fingerprint4;

import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

public class FingerPrintSpHolder {
    public static IFingerPrintSp provider = new SharedPrefsFingerPrintSp();
}
