/*
 * Turns a recharge failure into UI. Codes E00002 and E00003 open a tip dialog whose OK click goes
 * to onRechargeClick; any other code shows a toast. isFinishActivity decides whether the host
 * activity closes afterwards and which activity the recharge route starts from.
 */
package app.callpage

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.action.ActionRouter
import app.util4.AppUtils
import app.util4.ToastHelper
import com.iqiyi.ishow.beans.RechargeDeliveryBean
import com.iqiyi.ishow.core.aroute.bean.BaseJump
import com.iqiyi.ishow.web.core.ForegroundCallbacks
import ui.dialog3.CommonTipDialog

/**
 * 充值失败弹窗统一管理
 */
object RechargeErrorHandler {

    fun showErrorDialog(
        activity: FragmentActivity,
        code: String,
        msg: String?,
        oppositeUid: String?,
        isFinishActivity: Boolean
    ) {
        // For a dead activity or an empty message nothing is shown, and the activity is not
        // finished even when isFinishActivity is true.
        if (activity.isDestroyed || activity.isFinishing) return
        if (TextUtils.isEmpty(msg)) return
        if ("E00003" != code && "E00002" != code) {
            ToastHelper.showText(msg)
            if (isFinishActivity) {
                activity.finish()
            }
            return
        }
        val builder = CommonTipDialog.CommonTipBuilder()
            .setContent(msg)
            .setOkText(if ("E00003" == code) "去充值" else "")
            .setOkClickListener {
                onRechargeClick(
                    code,
                    oppositeUid,
                    isFinishActivity,
                    activity,
                    it
                )
            }
        builder.show(activity.supportFragmentManager)
    }

    /**
     * 点击充值
     */
    private fun onRechargeClick(
        errorCode: String,
        opposite_uid: String?,
        isFinishActivity: Boolean,
        activity: FragmentActivity,
        view: View
    ) {
        // Only E00003 routes; the opposite uid travels as JSON in extStr.
        if ("E00003" == errorCode) {
            val baseJump = BaseJump()
            baseJump.actionType = "60016"
            baseJump.dim = "1"
            baseJump.extStr = RechargeDeliveryBean(opposite_uid).toJson()
            // When this activity is about to finish, routing starts from the previous foreground
            // activity, so the new screen does not open from the closing one. If there is none,
            // nothing is routed, but the activity still finishes.
            if (isFinishActivity) {
                val preVisibleActivity =
                    ForegroundCallbacks.get().preActivity()
                if (preVisibleActivity != null) {
                    ActionRouter.route(
                        preVisibleActivity,
                        AppUtils.gson.toJson(baseJump),
                        null
                    )
                }
            } else {
                ActionRouter.route(activity, AppUtils.gson.toJson(baseJump), null)
            }
        }
        // Finishing follows any routing and applies to both dialog codes.
        if (isFinishActivity) {
            activity.finish()
        }
    }
}
