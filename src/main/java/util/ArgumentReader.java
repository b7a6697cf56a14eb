package util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads what a cashier page was opened with: its newInstance stores the Uri as a string under
 * "uri_data".
 */
public class ArgumentReader {

    /** The stored Uri; null when the arguments are null or hold none. */
    public static Uri getUri(Bundle arguments) {
        if (arguments == null) {
            return null;
        }
        String data = arguments.getString("uri_data");
        return TextUtils.isEmpty(data) ? null : Uri.parse(data);
    }

    public static Uri readUri(Bundle arguments) {
        return getUri(arguments);
    }
}
