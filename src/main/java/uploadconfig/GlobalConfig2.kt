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

    companion object {
        /** The storage kinds (oss_type) that the uploaders take: those that NodeTypeAdapter reads. */
        val codecTypes: List<Int> = listOf(0, 2, 4, 5)

        val registeredBusinesses: MutableSet<String> get() = Instance.registeredBusinesses
    }

    object Instance {
        var context: Context? = null
        var defaultToken: String? = null
        var envInfo: EnvInfo? = null
        val registeredBusinesses: MutableSet<String> = Collections.synchronizedSet(HashSet())
        private val modules = ConcurrentHashMap<String, ModuleSpecInfo>()
        /** When init ran (ms since the epoch); 0 before. */
        private var startedAt: Long = 0L
        private val uploadTypes = ConcurrentHashMap<String, String>()

        fun init(env: EnvInfo) {
            envInfo = env
            startedAt = System.currentTimeMillis()
            context = env.appContext
            defaultToken = env.authcookie.ifEmpty { null }
        }

        val appContext: Context? get() = context

        /** The files being uploaded now, under the name that the uploaders read. */
        val registeredFiles: MutableSet<String> get() = registeredBusinesses

        /** The platform id (ptid) of the configured EnvInfo. */
        val appName: String? get() = envInfo?.ptid

        /** The device id (qyid, the stats' "u" and the metadata's hardware code), or "" before init. */
        val platform: String get() = envInfo?.deviceId ?: ""

        /** The agent type that the upload-auth requests carry. */
        val secretKey: String? get() = envInfo?.agentType

        val startTime: Long get() = startedAt

        /** The directory the publish logs are written under (EnvInfo.logStoreDir). */
        val logDir: String? get() = envInfo?.logStoreDir

        val deviceName: String? get() = envInfo?.deviceModel

        /** The p1 value of the configured EnvInfo (the stats' "p1"). */
        val userAgent: String? get() = envInfo?.p1

        /** The device fingerprint (dfp) of the configured EnvInfo. */
        val productId: String? get() = envInfo?.fingerprint

        val channel: String? get() = envInfo?.channelKey

        /** The upload type ("braralia", "bifrost"...) that the server last chose for a business. */
        fun getBusinessUploadType(business: String): String? = uploadTypes[business]

        fun setBusinessUploadType(business: String, uploadType: String) {
            uploadTypes[business] = uploadType
        }

        fun registerBusiness(appKey: String, moduleInfo: ModuleSpecInfo) {
            modules[appKey] = moduleInfo
        }

        fun getBusinessSecret(business: String): String? = modules[business]?.appSecret

        /** The sign-in cookie that a registered business's requests carry; null for one not registered. */
        fun getBusinessToken(businessToken: String): String? =
            if (modules.containsKey(businessToken)) defaultToken else null

        /** The query name under which a business's requests carry its sign-in cookie. */
        fun getCookieKey(business: String): String = "authcookie"

        /** The app version that the business registered with. */
        fun getBusinessAppId(business: String): String? = modules[business]?.appVersionName

        /** The app key that a business's requests carry: the key it registered under. */
        fun normalizeBusiness(business: String): String = business
    }
}
