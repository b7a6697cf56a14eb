/*
 * Reports the start and the result of a load as QoS type 1 events, and the export reports forward
 * to them unchanged. Both carry the path and the src value as "vs", and add "id" only when src is
 * 2.
 */
package app.stats2

import muses.MusesQosData
import org.json.JSONObject

class LoadStats(stats: MusesStats) : BaseStats(stats) {

    override val type = 1

    /**
     * st is 1 on success and 2 on failure, and stg 2 marks the result stage.
     */
    // The export reports are the load reports under the controller's names.
    fun reportExportStart(path: String, src: Int, id: String?) = sendLoadStart(path, src, id)

    fun reportExportEnd(path: String, time: Long, success: Boolean, src: Int, id: String?, errorCode: Int, logName: String) =
        sendLoadResult(path, time, success, src, id, errorCode, logName)

    fun sendLoadResult(path: String, time: Long, success: Boolean, src: Int, id: String?, errorCode: Int, logName: String) {
        val json = JSONObject()
        json.put("st", if (success) 1 else 2)
        json.put("stg", 2)
        json.put("tm", time)
        json.put("p", path)
        // "i" carries logName, which the start event does not have.
        json.put("i", logName)
        json.put("ec", errorCode)
        // "e" is always empty here, so failure detail travels only in ec.
        json.put("e", "")
        json.put("vs", src)
        if (src == 2) {
            // A null id makes put drop the key, so a src 2 event can still arrive without "id".
            json.put("id", id)
        }
        send(MusesQosData(json))
    }

    /**
     * The start event always has st 1, stg 1, tm 0 and ec as an empty string, while the result
     * sends ec as the int code.
     */
    fun sendLoadStart(path: String, src: Int, id: String?) {
        val json = JSONObject()
        json.put("st", 1)
        json.put("stg", 1)
        json.put("tm", 0)
        json.put("p", path)
        json.put("ec", "")
        json.put("e", "")
        json.put("vs", src)
        if (src == 2) {
            json.put("id", id)
        }
        send(MusesQosData(json))
    }
}
