/*
 * Wraps a JSONObject, and equality follows that object's own equals.
 */
package muses

import org.json.JSONObject

data class MusesQosData(val json: JSONObject) : MusesBase()
