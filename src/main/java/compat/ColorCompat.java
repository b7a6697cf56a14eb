package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** A colour resource on every Android version. */
public class ColorCompat {

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
