package com.iqiyi.hcim.manager;

import android.content.Context;

import com.iqiyi.hcim.core.im.HCSDK;

/** The IM SDK's log file, as static calls on QuillHelper2's instance. */
public final class QuillHelper {

    private QuillHelper() {
    }

    public static void writeLog(String text) {
        QuillHelper2.instance.write(text);
    }

    public static void write(String text) {
        QuillHelper2.instance.write(text);
    }

    /** Uploads the logs of the day the server asked for ("yyMMdd" or as the signal carries it). */
    public static void uploadLog(String date) {
        Context context = HCSDK.INSTANCE.getSDKContext();
        if (context != null && date != null) {
            QuillHelper2.instance.batchUpload(context, date.trim());
        }
    }
}
