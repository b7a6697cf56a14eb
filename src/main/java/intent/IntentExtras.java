/*
 * Reads a serializable or string extra from an Intent. Any exception thrown during the read is
 * printed and swallowed, so the caller gets null instead of a crash.
 */
package intent;

import android.content.Intent;

import java.io.Serializable;

/**
 * Intent 数据辅助
 */
public final class IntentExtras {

    public static Serializable getSerializable(Intent target, String key) {
        Serializable value = null;

        try {
            // A null target throws here, lands in the catch and also yields null.
            value = target.getSerializableExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }

        return value;
    }

    public static String getString(Intent target, String key) {
        String value = null;

        try {
            value = target.getStringExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }

        return value;
    }


}
