/*
 * Reports the outcome of a service call as QoS type 3, always at stage 2, with id, biz and time.
 */
package app.stats2

import muses.MusesQosData
import org.json.JSONObject

class ServiceStats(stats: MusesStats) : BaseStats(stats) {

    override val type = 3

    fun sendServiceResult(success: Boolean, id: String, businessType: Int, time: Long, errorCode: String, errorMsg: String?) {
        val json = JSONObject()
        json.put("st", if (success) 1 else 2)
        json.put("stg", 2)
        json.put("id", id)
        json.put("biz", businessType)
        json.put("tm", time)
        // ec and e appear only on failure; a null errorMsg becomes "".
        if (!success) {
            json.put("ec", errorCode)
            json.put("e", errorMsg ?: "")
        }
        send(MusesQosData(json))
    }
}
