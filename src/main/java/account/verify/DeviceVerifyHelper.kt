/*
 * Turns two server error codes into device-verification UI on a PBActivity. One code records a
 * trigger entry and jumps to page 6105. The other shows a two-button dialog whose switch-account
 * button runs a caller-supplied SessionListener or, without one, opens page 6104.
 * handleCodeDefault is handleCode with no listener. Each path first checks that the activity is
 * still alive, and the Boolean result tells the caller whether the code was consumed.
 */
package account.verify

import android.view.View
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.base.PBActivity
import activity.PassportSession
import activity.SessionListener
import app.toast2.DialogHelper
import app.util7.LogUtil2
import app.util7.PingbackSender
import app.util7.StringUtils2
import account2.PrefsHelper
import font.size.FontSizeHelper
import telvazo.TelvaZoManager

/**
 * 设备验证助手
 *
 * 使用方式：
 *   val helper = DeviceVerifyHelper(activity)
 *   helper.handleCodeDefault(code, failMsg)
 */
class DeviceVerifyHelper(private val activity: PBActivity) {

    /**
     * 处理服务端错误码，执行设备验证逻辑
     *
     * @param code 错误码
     * @param failMsg 错误信息
     * @param retryAction 点击换号按钮时的操作，为空时打开页面 6104
     * @return 是否已处理该错误码
     */
    fun handleCode(code: String?, failMsg: String?, retryAction: SessionListener?): Boolean {
        // A dead activity leaves every code unhandled, so the caller can fall back to its own
        // error handling.
        if (!StringUtils2.isActivityAlive(activity)) return false

        return when (code) {
            "P00950" -> {
                // In FontSizeHelper's special mode this code is not consumed and nothing is
                // recorded.
                if (FontSizeHelper.isSpecialMode()) return false
                // Recording happens before the jump, so the entry is stored before the
                // verification page opens.
                recordVerifyTrigger()  // 记录验证触发信息
                skipVerifyAndJump()
                true
            }
            "P00951" -> {
                PingbackSender.sendPingback("viplgctrl_fbd")
                DialogHelper.showTwoButtonCss(
                    activity,
                    "",
                    failMsg,
                    activity.getString(R.string.psdk_btn_cancel),
                    object : View.OnClickListener {
                        // Cancel has no action of its own.
                        override fun onClick(v: View?) {}
                    },
                    activity.getString(R.string.psdk_account_primarydevice_chg_account),
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (retryAction != null) {
                                retryAction.onResult()
                            } else {
                                // 默认行为：打开页面 6104
                                openDevicePage()
                            }
                        }
                    },
                    ""
                )
                true
            }
            else -> false
        }
    }

    /**
     * 处理服务端错误码 - 简化版，retryAction 使用重新打开验证页
     */
    fun handleCodeDefault(code: String?, failMsg: String?): Boolean {
        return handleCode(code, failMsg, null)
    }

    /**
     * 进入验证页（6105）
     */
    private fun skipVerifyAndJump() {
        if (!StringUtils2.isActivityAlive(activity)) return
        val session = PassportSession.getInstance()
        // The policy flag on the shared session is cleared before page 6105 opens.
        session.setPolicyAccepted(false)
        activity.jumpToPageId(6105, true, false, null)
    }

    /**
     * 打开页面 6104
     */
    private fun openDevicePage() {
        if (!StringUtils2.isActivityAlive(activity)) return
        activity.jumpToPageId(6104, true, false, null)
    }

    /**
     * 记录二次验证触发信息（日志及本地存储）
     */
    private fun recordVerifyTrigger() {
        val bean = TelvaZoManager.verifyBean
        // Stored as uid,timestamp, e.g. "abc,1700000000000". With no verifyBean the uid part is
        // the literal text null.
        val value = "${bean?.uidEnc},${System.currentTimeMillis()}"
        LogUtil2.log("PsdkLoginTelvaZo", value)
        PrefsHelper.setString("TRIGGER_SECOND_VERIFY_USER_INFO", value, "com.iqiyi.passportsdk.SharedPreferences")
    }
}
