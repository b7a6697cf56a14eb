package telvazo

import com.iqiyi.passportsdk.utils.JsonParamUtils
import org.json.JSONObject

object TelvaZoManager {

    /**
     * Null unless the most recent handleResult call received a supported code.
     */
    var verifyBean: TelvaZoBean? = null

    fun handleResult(code: String, dataJson: JSONObject) {
        if (!isSupportedCode(code)) {
            // Clearing here keeps an earlier response's data from being reused.
            verifyBean = null
            return
        }
        val uid = JsonParamUtils.readString(dataJson, "uid")
        val uidEnc = JsonParamUtils.readString(dataJson, "uid_enc")
        val phone = JsonParamUtils.readString(dataJson, "phone")
        verifyBean = TelvaZoBean(uid, uidEnc, phone)
    }

    // Only these response codes carry second-verify data
    fun isSupportedCode(code: String): Boolean {
        return "P00950" == code || "P00951" == code
    }
}
