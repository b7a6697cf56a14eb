package crypto;

import android.util.Base64;

/** Base64 text to bytes, for the keys that RsaUtil reads. */
public class BaseCashierFragment {

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
