package uploadconfig

import android.content.Context
import app.upload.EnvInfo
import app.upload.ModuleSpecInfo
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * The uploader's global settings: the app context and sign-in cookie from configure(EnvInfo), the
 * businesses registered with their module specs (looked up by app key or business token), and
 * the files being uploaded now (so that one file is not uploaded twice at once).
 */
class GlobalConfig2 {

    object Instance {
        var context: Context? = null
        var defaultToken: String? = null
        var envInfo: EnvInfo? = null
        val registeredBusinesses: MutableSet<String> = Collections.synchronizedSet(HashSet())
        private val modules = ConcurrentHashMap<String, ModuleSpecInfo>()
        /** When init ran (ms since the epoch); 0 before. */
        private var startTime: Long = 0L

        fun init(env: EnvInfo) {
            envInfo = env
            startTime = System.currentTimeMillis()
            context = env.appContext
            defaultToken = env.authcookie.ifEmpty { null }
        }

        /** The platform id (ptid) of the configured EnvInfo, or "" before init. */
        fun getPlatform(): String = envInfo?.ptid ?: ""

        fun getStartTime(): Long = startTime

        fun registerBusiness(appKey: String, moduleInfo: ModuleSpecInfo) {
            modules[appKey] = moduleInfo
        }

        fun getBusinessSecret(business: String): String? = modules[business]?.appSecret

        fun getBusinessToken(businessToken: String): String? = modules[businessToken]?.appSecret
    }
}
