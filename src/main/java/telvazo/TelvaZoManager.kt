package telvazo

import app.api.ActionCallback2
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.JsonParamUtils
import org.json.JSONObject

object TelvaZoManager {
    @JvmField val instance: TelvaZoManager = this

    /**
     * Null unless the most recent handleResult call received a supported code.
     */
    var verifyBean: TelvaZoBean? = null

    fun handleResult(code: String, dataJson: JSONObject?) {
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

    /** The SMS sign-in's result (activity.LoginManager): the data may be missing. */
    fun onResult(code: String?, dataJson: JSONObject?) {
        if (code == null || dataJson == null) {
            verifyBean = null
            return
        }
        handleResult(code, dataJson)
    }

    /**
     * Runs before the signed-in user's info is fetched. This app asks no second verification of
     * its own there, so the sign-in goes on at once.
     */
    @JvmStatic
    fun verify(response: UserInfo.LoginResponse?, callback: ActionCallback2) {
        callback.onSuccess()
    }

    // Only these response codes carry second-verify data
    fun isSupportedCode(code: String): Boolean {
        return "P00950" == code || "P00951" == code
    }
}
