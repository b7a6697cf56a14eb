/*
 * Static helpers that pass their arguments to Protect.getQdsc and Protect.getQdsf and return the
 * string they produce. The context variant uses QyContext.getAppContext() when it is given null.
 */
package signing;

import android.content.Context;

import com.velreren.Protect;

import org.velreren.context.QyContext;

public class ProtectSigner {
    public static String signWithObject(Object object, String seed) {
        return Protect.getQdsc(object, seed);
    }

    public static String signWithContext(Context context, long timestamp, String keyHint, long random) {
        return Protect.getQdsf(context == null ? QyContext.getAppContext() : context, timestamp, keyHint, random);
    }
}
