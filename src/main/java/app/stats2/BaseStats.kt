/*
 * Base for QoS senders: each report is one JSON object, stamped with shared fields and posted
 * under "diy_json" with fixed "ct" and "t" values. Subclasses set type, which becomes "mt", and
 * build the JSON for their own event.
 */
package app.stats2

import android.os.Build
import muses.MusesQosData
import org.json.JSONObject
import org.velreren.context.QyContext

abstract class BaseStats(stats: MusesStats) : BaseSender<MusesQosData>(stats) {

    override val url = "http://stats.example/qos"

    abstract val type: Int

    /**
     * A key whose infoProvider value is null is dropped, since org.json's put removes a key on
     * null, so before MusesStats.init "v", "pu" and "src" are missing.
     */
    fun addCommonFields(json: JSONObject) {
        json.put("v", stats.infoProvider?.version)
        json.put("sv", "2.12.5.4")
        json.put("ts", System.currentTimeMillis())
        json.put("u", QyContext.getQiyiId(QyContext.getAppContext()))
        json.put("pu", stats.infoProvider?.userId)
        json.put("a", 1)
        json.put("src", stats.infoProvider?.source)
        json.put("mt", type)
        json.put("m", Build.MODEL)
        json.put("osv", Build.VERSION.SDK_INT)
    }

    /**
     * The common fields must be added before super.send, because toParamsMap serialises data.json
     * at that point.
     */
    override fun send(data: MusesQosData, delay: Boolean) {
        addCommonFields(data.json)
        super.send(data, delay)
    }

    final override fun toParamsMap(data: MusesQosData): Map<String, String> {
        return mutableMapOf(
            "ct" to "muses_qos",
            "t" to "9",
            "diy_json" to data.json.toString(),
        )
    }
}
