/*
 * Singleton whose init only writes a log line tagged MusesResourceManager.
 */
package muses.resource

import android.content.Context
import app.log3.Logger2

/**
 * 资源管理函数
 */
internal object MusesResourceManager {

    fun init(appContext: Context) {
        Logger2.log("MusesResourceManager", "init")
    }
}
