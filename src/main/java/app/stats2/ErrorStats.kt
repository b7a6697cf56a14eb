/*
 * Reports errors as QoS type 4, carrying the code and the message.
 */
package app.stats2

import muses.MusesQosData
import org.json.JSONObject

class ErrorStats(stats: MusesStats) : BaseStats(stats) {

    override val type = 4

    fun reportError(errorCode: Int, errorInfo: String?) = sendError(errorCode, errorInfo)

    fun sendError(errorCode: Int, errorInfo: String?) {
        val json = JSONObject()
        json.put("ec", errorCode)
        // A null errorInfo leaves "e" out of the JSON.
        json.put("e", errorInfo)
        send(MusesQosData(json))
    }
}
