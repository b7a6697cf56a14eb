package app.util6;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Reads what an intent that opens a page carries. */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** The page the intent asks for: its "to" extra, else the "to" query parameter of its data uri. */
    public static String getToParam(Intent intent) {
        String to = intent.getStringExtra("to");
        Uri data = intent.getData();
        if (TextUtils.isEmpty(to) && data != null && data.isHierarchical()) {
            to = data.getQueryParameter("to");
        }
        return to;
    }
}
