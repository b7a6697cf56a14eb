/*
 * Shows a fixed-size dialog with a remote image, a close button and a receive button that claims a
 * ticket through QXApi and shows the result as a toast. Binding the views also sets the stored tip
 * flag, so isTipShown returns true from then on. Page display and both button clicks are sent as
 * pingbacks under one page name.
 */
package app.belritia.ui

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import retrofit2.Response
import analytics.PingbackReporter
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import app.net2.ApiHolder
import app.net2.ResultMapper
import app.net3.ResponseCallback
import app.notify.AppHelper
import app.util4.ToastHelper
import device.util.PreferenceStore
import image3.ImageHelper
import outcome.ApiResponse

class BelriTiaBenefitsDialog(val url:String): BaseDialogFragment() {

    companion object {
        const val dialogTag = "BelriTiaBenefitsDialog"
        const val tipKey = "call_ticket_benefit_tips"

        fun newInstance(url:String): BelriTiaBenefitsDialog {
            return BelriTiaBenefitsDialog(url)
        }

        /**
         * Reads the flag that findViews writes, and returns false when the flag has never been
         * set.
         */
        fun isTipShown(): Boolean {
            return PreferenceStore.getInstance(AppHelper.context).getBoolean(tipKey, false)
        }
    }

    override fun contentLayoutId(): Int = R.layout.dialog_call_ticket_benefit

    override fun findViews(view: View) {
        super.findViews(view)

        view.findViewById<SimpleDraweeView>(R.id.sdv_pic)?.let {
            ImageHelper.displayUrl(it,url)
        }

        // 关闭按钮点击
        view.findViewById<View>(R.id.view_close)?.setOnClickListener {
            onCloseClicked(it)
        }

        // 领取按钮点击
        view.findViewById<View>(R.id.view_recv)?.setOnClickListener {
            onReceiveClicked(it)
        }

        // Marks the tip as shown as soon as the views are bound, before any button is pressed.
        PreferenceStore.getInstance(AppHelper.context).putBoolean(tipKey, true)
        PingbackReporter.sendPageShow("new_chat_welfare_pop")
    }

    private fun onCloseClicked(view: View) {
        PingbackReporter.sendClick("new_chat_welfare_pop", "close", "clk");
        // The state-loss variant lets the dismissal go ahead even if the host has already saved
        // its instance state.
        dismissAllowingStateLoss()
    }

    private fun onReceiveClicked(view: View) {
        // The request runs asynchronously, and the dialog stays open until the success callback
        // dismisses it.
        receiveTicket2()
        PingbackReporter.sendClick("new_chat_welfare_pop", "get", "clk");
    }

    override fun onConfigWindow(layoutParams: WindowManager.LayoutParams) {
        layoutParams.gravity = Gravity.CENTER
        // Gives the window a fixed size of 270 by 420 dp, centred, with a light 0.2 dim behind it.
        layoutParams.width = DensityUtils.dp2px(context, 270f)
        layoutParams.height = DensityUtils.dp2px(context, 420f)
        layoutParams.dimAmount = 0.2f
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, when the dialog exists, so that taps outside the dialog no
        // longer close it.
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun receiveTicket2() {
        ApiHolder.getInstance().getService(QXApi::class.java)
            .receiveTicket()
            .enqueue(object : ResponseCallback<ApiResponse<Any>>() {
                override fun onSuccess(response: Response<ApiResponse<Any>>) {
                    // Dismisses first, whatever the result, then shows either the success text or
                    // the message mapped from the response.
                    dismissAllowingStateLoss()
                    val result = ResultMapper.fromResponse(response)
                    if (result.success) {
                        ToastHelper.showText("领取成功")
                    } else {
                        ToastHelper.showText(result.msg)
                    }
                }

                override fun onError(t: Throwable) {
                }
            })
    }

    fun showDialog(fragmentManager: FragmentManager) {
        // Always uses dialogTag, so callers can find the dialog by that tag.
        super.show(fragmentManager, dialogTag)
    }
}
