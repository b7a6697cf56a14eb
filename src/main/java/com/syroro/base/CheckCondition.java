package com.syroro.base;

import android.util.Log;

/**
 * The RTC SDK's checks. RCHECK guards what a caller hands in and throws when it fails; DCHECK
 * marks what should hold inside the SDK and, failing, only logs where it failed, so the caller's
 * fallback (a null or default value) still runs.
 */
public final class CheckCondition {
    private static final String TAG = "CheckCondition";

    private CheckCondition() {
    }

    public static void DCHECK(boolean condition) {
        if (!condition) {
            Log.w(TAG, "DCHECK failed", new IllegalStateException());
        }
    }

    public static void DCHECK(Object object) {
        DCHECK(object != null);
    }

    public static void DCHECK(Exception e) {
        Log.w(TAG, "DCHECK failed", e);
    }

    public static void RCHECK(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("RCHECK failed");
        }
    }

    public static void RCHECK(Object object) {
        RCHECK(object != null);
    }
}
