/*
 * On API 25 only, swaps the Toast's internal TN handler for a wrapper that catches
 * WindowManager.BadTokenException. It does this through reflection, using fields cached in the
 * companion object and shared by all instances.
 */
package app.toast

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.WindowManager
import android.widget.Toast
import java.lang.reflect.Field

/**
 * Toast兼容性方案，主要针对Android 7.1.1下的崩溃问题
 */
internal class CompatToast(context: Context?) : Toast(context) {

    init {
        fixHandler()
    }

    @SuppressLint("SoonBlockedPrivateApi")
    private fun fixHandler() {
        // On any other SDK level the toast keeps its normal handler and no reflection happens.
        if (Build.VERSION.SDK_INT != 25) return
        try {
            if (tnField == null) {
                // The Field is cached after the first lookup, so later toasts skip the reflective
                // search.
                tnField = Toast::class.java.getDeclaredField("mTN").also { it?.isAccessible = true }
            }
            val mTN = tnField!!.get(this)
            // The handler field is only looked up once a TN instance is present.
            if (mTN != null && handlerField == null) {
                handlerField = mTN.javaClass.getDeclaredField("mHandler").also { it?.isAccessible = true}
            }
            // If the handler field could not be found, nothing is replaced.
            handlerField?.also {
                val mHandler = it.get(mTN) as Handler
                it.set(mTN, SafeHandler(mHandler))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private companion object {
        // Toast.mTN
        private var tnField: Field? = null

        // TN.mHandler
        private var handlerField: Field? = null
    }

    /**
     * The no-argument Handler constructor binds this wrapper to the constructing thread's Looper.
     * Only BadTokenException is caught, and other exceptions still propagate.
     */
    private class SafeHandler(private val oriHandler: Handler) : Handler() {

        override fun handleMessage(msg: Message) {
            try {
                oriHandler.handleMessage(msg)
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            }
        }
    }
}
