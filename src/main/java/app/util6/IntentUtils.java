package app.util6;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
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

    /** The intent's parcelable extra under key; null for no intent, no extra, or one that can't be read. */
    public static Parcelable getParcelable(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getParcelableExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
