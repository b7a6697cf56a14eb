/*
 * Holds the state shared by all stats senders and posts their parameter maps as pingbacks. init
 * stores the info provider and creates the pingback client once; until then, send builds a
 * pingback but drops it, because both client calls are null-safe. Each sender reads infoProvider
 * at send time, so a later init changes what it reports. send logs the sorted parameters when the
 * config switch allows, then hands the pingback to the client.
 */
package app.stats2

import android.content.Context
import app.pingback.PingbackBootstrap
import app.pingback.PingbackParamsWriter
import app.pingback6.PingbackClient
import app.pingback5.PingbackBuilder
import app.resource.ConfigSwitch
import app.log3.Logger2
import org.velreren.android.pingback.Pingback
import java.io.File
import java.util.TreeMap

object MusesStats {

    // Kotlin callers reach the object as MusesStats.instance, Java ones as MusesStats.INSTANCE.
    val instance: MusesStats get() = this

    /**
     * Read only when init creates the client, so changing it afterwards has no effect.
     */
    var debugMode: Boolean = false

    interface StatsInfoProvider {
        val userId: String?
        val version: String?
        val source: String?
        val packageName: String?
    }

    var infoProvider: StatsInfoProvider? = null

    private var statsClient: PingbackBootstrap? = null

    val resourceStats = ResourceStats(this)
    val loadStats = LoadStats(this)
    val playStats = PlayStats(this)
    val serviceStats = ServiceStats(this)
    val errorStats = ErrorStats(this)
    val logStats = LogStats(this)
    val eventStats = EventStats(this)
    val batchStats = BatchStats(this)

    /**
     * Like debugMode, this reaches the client only when the client is created.
     */
    var enabled = true

    @Synchronized
    fun init(appContext: Context, statsData: StatsInfoProvider) {
        val p = mapOf(
            "p1" to "YOUR_PINGBACK_P1"
        )
        infoProvider = statsData
        // Later init calls replace infoProvider but keep the first client, with its context and
        // cache dir.
        if (statsClient == null) {
            statsClient = PingbackBootstrap(appContext, getStatsCacheDir(appContext), "YOUR_PINGBACK_P1", p, debugMode, enabled)
        }
    }

    private fun printPingback(client: PingbackClient, pingback: Pingback) {
        // Logging stops only when isEnabled() returns false.
        if (ConfigSwitch.isEnabled() == false) {
            return
        }
        val delayMark = if (pingback.isDelayed()) " (delay)" else null

        kotlin.runCatching {
            // Common parameters are kept in the config's private field "a"
            val cls = PingbackBuilder.ConfigProvider::class.java
            val provider = client.configProvider
            val fieldA = cls.getDeclaredField("a")
            fieldA.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val commonParams = fieldA.get(provider) as Map<String, String?>
            // On a shared key the pingback's own value wins, as Map plus keeps the right side;
            // TreeMap then sorts by key, e.g. "a=1, t=9".
            val params = commonParams + pingback.params
            TreeMap(params).entries.joinToString { "${it.key}=${it.value}" }
        }.onSuccess {
            Logger2.a("MusesStats", "send print:${delayMark ?: ""} $it")
        }.onFailure {
            Logger2.a("MusesStats", "print error:${delayMark ?: ""} $it")
        }
    }

    fun send(data: Map<String, String>, delayTime: Long, baseUrl: String) {
        val postback = Pingback.obtainPost()
            .setUrl(baseUrl)
            .setUseCommonHandler(true)
            .setParamAppender(PingbackParamsWriter())
        data.forEach { (k, v) ->
            postback.addParam(k, v)
        }
        // A zero or negative delay sends at once.
        if (delayTime > 0) {
            postback.setDelay(delayTime)
        }
        statsClient?.getPingbackInitializer()?.let {
            printPingback(it, postback)
        }
        statsClient?.getPingbackInitializer()?.send(postback)
    }

    private fun getStatsCacheDir(context: Context): File {
        // Resolves to <cacheDir>/muses/stats; the directory is not created here.
        return File("${context.cacheDir}/muses/stats")
    }
}
