/*
 * Wraps android.util.Log so output appears only when the SDK configuration marks it debugable. The
 * flag is read once, when the companion is first used, so later configuration changes have no
 * effect here.
 */
package com.melmetor.imcenter.utils

import android.util.Log
import com.melmetor.imcenter.manager.GWSDK

/**
 * 日志打印封装类，测试打印发布不打印
 *
 */

class IMLogUtils {

    companion object {
        /**
         * A null configurationProvider or configuration falls back to false, which turns off every
         * method below.
         */
        private val isDebug = GWSDK.getInstance().configurationProvider?.getGWSDKConfiguration()?.debugable ?: false

        const val TAG = "GWSDK"

        fun e(tag: String? = TAG, msg: String) {
            if (isDebug) {
                Log.e(tag, msg)
            }
        }

        /**
         * s prints nothing itself and forwards to d with the same tag and message.
         */
        fun s(tag: String? = TAG, msg: String) {
            if (isDebug) {
                d(tag, msg)
            }
        }

        fun e(tag: String? = TAG, msg: String, tr: Throwable?) {
            if (isDebug) {
                Log.e(tag, msg)
            }
        }

        fun d(tag: String? = TAG, msg: String) {
            if (isDebug) {
            }
        }

        fun i(tag: String? = TAG, msg: String) {
            if (isDebug) {
            }
        }

        fun v(tag: String? = TAG, msg: String) {
            if (isDebug) {
            }
        }

        fun w(tag: String? = TAG, msg: String) {
            if (isDebug) {
            }
        }
    }
}
