package com.iqiyi.videoar.video_ar_sdk.gles;

import android.opengl.GLES20;

import com.iqiyi.videoar.video_ar_sdk.LogUtil;

/**
 * GL checks of the AR SDK's Java side.
 */
public final class GlUtil {

    private static final String TAG = "GlUtil";

    private GlUtil() {
    }

    /** Throws when the GL call named by op left an error behind (logged first). */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            LogUtil.LogE(TAG, msg);
            throw new RuntimeException(msg);
        }
    }
}
