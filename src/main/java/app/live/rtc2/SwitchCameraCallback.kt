/*
 * Adapts the SDK's camera-switch result to the caller's lambdas: failure gets the reason, with
 * null turned into an empty string, and success gets the reported flag. Each outcome is logged,
 * success together with the manager's current camera flag.
 */
package app.live.rtc2

import com.syroro.api.RTCActionCallback
import com.syroro.api.RTCLiveShowManager

import app.callback5.CallbackRegistry

class SwitchCameraCallback(
    private val success: ((Boolean) -> Unit)?,
    private val hydra: RTCLiveShowManager,
    private val failure: ((String) -> Unit)?
) : RTCActionCallback<Boolean> {
    override fun onFailure(p0: String?) {
        failure?.invoke(p0.orEmpty())
        CallbackRegistry.getInstance().callback("qxlivelog-rtc", "RTCEngine", "RTC-SDK switchCamera failure reason:${p0}")
    }

    override fun onSuccess(p0: Boolean?) {
        // The result must be non-null, because the cast to Boolean throws on null.
        handleSwitchSuccess(p0 as Boolean)
    }

    private fun handleSwitchSuccess(isFront: Boolean) {
        success?.invoke(isFront)
        val real: Boolean = hydra.getCurrentCamera()
        CallbackRegistry.getInstance().callback("qxlivelog-rtc", "RTCEngine", "RTC-SDK switchCamera success isFront:${isFront}, real:${real}")
    }
}
