/*
 * Reports batch results: buildJson makes the JSON text, and sendJson later parses and posts it,
 * adding the common fields on the way.
 */
package app.stats2

import muses.MusesQosData
import org.json.JSONObject

class BatchStats(stats: MusesStats) : BaseStats(stats) {

    override val type = 5

    fun buildJson(success: Boolean, time: Long, resList: List<String>, errorCode: String, errorMsg: String?): String {
        val json = JSONObject()
        json.put("st", if (success) 1 else 2)
        json.put("tm", time)
        json.put("i", resList.joinToString(","))
        // ec and e are set only on failure; a null errorMsg becomes "".
        if (!success) {
            json.put("ec", errorCode)
            json.put("e", errorMsg ?: "")
        }
        return json.toString()
    }

    /**
     * Posts without delay.
     */
    fun sendJson(json: String) {
        // Errors while parsing or sending are ignored
        runCatching {
            send(MusesQosData(JSONObject(json)))
        }
    }
}
