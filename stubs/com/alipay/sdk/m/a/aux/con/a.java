package com.alipay.sdk.m.a.aux.con;

import android.content.Context;

/**
 * Stand-in for the phone maker's OUID service client (a device service, not rebuilt): it answers
 * as a phone without that service, so no id is read and tracking stays off.
 */
public final class a {
    private a() {
    }

    /** The id of the given kind ("OUID"...); none on a phone without the service. */
    public static String a(Context context, String kind) {
        return null;
    }

    /** Whether the user allows tracking; never on a phone without the service. */
    public static boolean b(Context context) {
        return false;
    }
}
