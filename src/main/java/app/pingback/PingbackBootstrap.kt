/*
 * Sets up reporting for the "muses" business when constructed. The init block runs these steps in
 * order: bind the app context to QyContext, optionally initialize the shared NetworkManager, build
 * the PingbackClient, configure fingerprint collection and ask for a fingerprint, then start
 * PingbackGlobal. Constructor flags decide whether the network manager is initialized and whether
 * "muses" becomes the global biz key. The built client is kept in a lateinit field and returned by
 * getPingbackInitializer.
 */
package app.pingback

import android.content.Context
import app.pingback6.PingbackClient
import app.pingback6.PingbackGlobal
import app.pingback6.PingbackManagerBuilder
import app.fingerprint.log.FingerPrintLogger
import app.fingerprint2.FingerPrintAsyncPoster
import app.log3.Logger2
import com.velreren.security.fingerprint.FingerPrintManager
import com.velreren.security.fingerprint.wrapper.FingerPrintDelegate
import com.velreren.security.fingerprint.wrapper.FpConfigure
import fingerprint4.SharedPrefsFingerPrintSp
import java.io.File
import network.NetworkManager
import org.velreren.baseline.adapter.QYNetworkInitiator
import org.velreren.baseline.adapter.QYNetworkOperator
import org.velreren.context.QyContext

/**
 * pingback代理
 *  */
class PingbackBootstrap(
    appContext: Context,
    statsCacheDir: File,
    private val p1: String,
    private val globalParams: Map<String, String>,
    private val needSetDefaultKey: Boolean,
    private val needInitNetworkManager: Boolean,
) {

    // pingback实例
    private lateinit var pingbackInitializer: PingbackClient

    /**
     * The steps run in source order, so the network manager setup comes before the pingback client
     * and fingerprint setup.
     */
    init {
        QyContext.bindContext(appContext)
        // 初始化网络配置信息
        initNetworkManager(appContext, statsCacheDir)
        // 初始化pingback
        initPingback(appContext)
        // 初始化fingerprint
        initFingerPrint(appContext)
        // runCatching swallows any Throwable from start9, so a failed start does not abort
        // construction. The client and fingerprint setup stay in place.
        runCatching { PingbackGlobal.start9() }
    }

    // 应用默认参数
    private fun applyGlobalParams(builder: PingbackManagerBuilder): PingbackManagerBuilder {
        // Every entry is added to the builder in the map's iteration order. An empty map leaves
        // the builder unchanged.
        globalParams.forEach {
            builder.addParam(it.key, it.value)
        }
        return builder
    }

    // 初始化fingerprint
    private fun initFingerPrint(appContext: Context) {
        val fpConfigure = FpConfigure.Builder()
            .fpDeviceInfo(DeviceInfoProvider())
            .asyncPost(FingerPrintAsyncPoster())
            .fingerPrintSp(SharedPrefsFingerPrintSp())
            .fingerPrintLog(FingerPrintLogger())
            .build()
        FingerPrintDelegate.getInstance().setFpConfig(appContext, fpConfigure)
        // This fires a fingerprint lookup or request once the configuration above has been
        // registered with the delegate.
        FingerPrintManager.getInstance().getCachedFingerPrintOrDoRequest(appContext, null)
    }

    // 初始化网络配置信息
    private fun initNetworkManager(appContext: Context, statsCacheDir: File) {
        val networkManager = NetworkManager.getInstance()
        // Both conditions must hold. An already initialized manager is left untouched, and
        // needInitNetworkManager = false skips setup entirely.
        if (networkManager.isInitialized.not() && needInitNetworkManager) {
            Logger2.d("PingbackProxy", "initNetworkManager in muses by ${appContext.packageName}")
            val qyNetBuilder = QYNetworkInitiator.Builder()
            // The network cache goes in a "net-cache" subdirectory of statsCacheDir. For example,
            // cacheDir/stats gives cacheDir/stats/net-cache.
            qyNetBuilder.cacheDir(File(statsCacheDir, "net-cache"))
                .netThreadPoolSize(4, 8)
            NetworkManager.getInstance().setInitiator(qyNetBuilder.build())
                .setOperator(QYNetworkOperator())
                .init(appContext)
        }
    }

    // 初始化pingback
    private fun initPingback(appContext: Context) {
        // QiyiIdProvider supplies the u and p1 values for this client. Realtime and offline
        // sending are on, and meta is off.
        val builder = PingbackManagerBuilder(appContext, "muses", QiyiIdProvider(appContext, p1))
            .setRealtimeEnabled(true)
            .setOfflineEnabled(true)
            .setMetaEnabled(false)
        // The lateinit field is assigned here during construction, before any caller can reach the
        // getter.
        pingbackInitializer = applyGlobalParams(builder).build()
        // When the flag is false, the global biz key is not changed by this class.
        if (needSetDefaultKey) {
            PingbackGlobal.setBizKey("muses")
        }
    }

    // 获取pingback实例
    fun getPingbackInitializer(): PingbackClient = pingbackInitializer
}
