package uploadconfig

import app.net2.AppConfig

/**
 * The uploader's server addresses: the upload-auth (bifrost) service, the upload hosts, the stat
 * (pizza) service and the crash-log collector. Each lies on the host that the app's server setting
 * (AppConfig.SERVER_SETTING, this machine unless set) names; test mode keeps them under /test.
 */
object UrlProvider {
    @Volatile
    private var testMode = false

    fun setTestMode(enabled: Boolean) {
        testMode = enabled
    }

    private fun base(): String = AppConfig.server() + if (testMode) "/test" else ""

    fun getBifrostHost(): String = base() + "/bifrost"

    val uploadHost: String
        get() = base() + "/upload"

    val secureUploadHost: String
        get() = base() + "/upload"

    fun getPizzaUrl(): String = base() + "/pizza"

    fun getCrashLogUrl(): String = base() + "/crash/log"
}
