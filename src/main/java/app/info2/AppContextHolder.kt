/*
 * Holds one application Context for the library: a host binds it, and any read made before binding
 * falls back to asking the framework's ActivityThread, through reflection, for the running
 * Application. Both bindAppContext and getAppContext go through the synchronized ensureAppContext,
 * which calls resolveSystemContext only while nothing is stored yet.
 */
package app.info2

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import app.log3.Logger2

/**
 * 上下文管理器
 *
 * 负责持有和管理MusesSDK的Context引用，提供上下文绑定和获取功能。
 */
object AppContextHolder {

    /** 上下文引用 */
    private var boundContext: Context? = null

    /**
     * The context getAppContext() gives, under the property name that Kotlin callers read.
     */
    val appContext: Context?
        @JvmName("appContext") get() = getAppContext()


    /**
     * 绑定应用上下文
     */
    fun bindAppContext(context: Context?) {
        if (context == null) {
            Logger2.e("MusesContext", "bindContext param context is null, just ignore")
            ensureAppContext()
            return
        }
        // Storing the application context rather than the one passed in keeps an Activity from
        // being held here; a later bind replaces an earlier one.
        boundContext = context.applicationContext
    }

    /**
     * 获取应用上下文
     */
    fun getAppContext(): Context? {
        // This check is not synchronized; the synchronized ensureAppContext checks again before
        // doing any reflection.
        if (boundContext == null) {
            Logger2.e("MusesContext", "MusesContext#bindContext not called by app, use system context fallback")
            ensureAppContext()
        }
        return boundContext
    }

    /**
     * 未设置Context时，通过反射ActivityThread获取。
     */
    @Synchronized
    fun ensureAppContext() {
        // A failed lookup leaves boundContext null, so the next call retries.
        if (boundContext != null) {
            Logger2.d("MusesContext", "MusesContext#appContext has initialized")
            return
        }
        Logger2.e("MusesContext", "try init MusesContext#appContext by reflect ActivityThread")
        resolveSystemContext()
    }

    /**
     * 利用反射和Android框架API获取系统级 Application Context。
     */
    @Synchronized
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    fun resolveSystemContext(): Context? {
        // Any reflective failure, such as a missing class or method, is caught and returns null,
        // leaving boundContext as it was.
        return try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")

            val currentActivityThreadMethod = activityThreadClass
                .getDeclaredMethod("currentActivityThread")
            // Setting isAccessible lets the hidden framework methods be called from outside their
            // package.
            currentActivityThreadMethod.isAccessible = true
            // currentActivityThread is static, so it is invoked with a null receiver.
            val activityThreadInstance = currentActivityThreadMethod.invoke(null)

            val getApplicationMethod = activityThreadClass
                .getDeclaredMethod("getApplication")
            getApplicationMethod.isAccessible = true
            // as? yields null instead of throwing; boundContext then stays unchanged.
            val app = getApplicationMethod.invoke(activityThreadInstance) as? Application
            if (app != null) {
                Logger2.info("MusesContext", "getSystemContext() success from ActivityThread")
                boundContext = app
            }
            app
        } catch (t: Throwable) {
            Logger2.errorWithThrowable("MusesContext", "getSystemContext", t)
            null
        }
    }
}
