/*
 * Shows a second-verification login page offering up-SMS, QR scan, WeChat and QQ options, plus a
 * button that leads to either a VIP cashier or the regular login activity. Clicks are routed
 * through onClick. Each verification option first requires the protocol checkbox to be ticked and
 * sends a click pingback. It then either jumps to another page id with a bundle carrying this
 * page's origin and the phone from TelvaZoManager.verifyBean, or starts third-party login through
 * the OWV object. The shared verify bean is cleared when the page is destroyed.
 */
package app.login2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.iqiyi.passportsdk.utils.PassportPingback
import com.iqiyi.passportsdk.utils.ToastUtils2
import app.login3.LoginFlow
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.dialog.JumpToVipManager
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import app.pagestack.BaseAccountPage
import psdk.v.OWV
import psdk.otherway.PB
import psdk.otherway.PCheckBox
import telvazo.TelvaZoManager
import account.ui.helper.UiHelper
import app.util7.PingbackSender
import app.util7.StringUtils2

class TelvaZoPage : BaseAccountPage(), View.OnClickListener {

    /**
     * Created on first use with the hosting activity; it backs the WeChat and QQ availability
     * checks and logins, and is released in onDestroy.
     */
    private val lazyPassportApi: OWV by lazy {
        OWV(activity)
    }

    /**
     * Set in bindViews; while it is null, isProtocolChecked returns false, so every verification
     * option is blocked.
     */
    var protocolCheckBox: PCheckBox? = null

    /**
     * 没有二次验证点击事件
     */
    fun jumpToNextPage() {
        PassportPingback.clickPingback("viplgctrl_lg", rpage)
        // In VIP mode the user goes to the cashier with rseat "text4_rseat" and a matching
        // pingback; otherwise the regular login activity opens.
        if (UiHelper.matchVipResource()) {
            JumpToVipManager.jumpToCashierDesk(activity, rpage, "text4_rseat")
            PingbackSender.sendPingback(
                "20", rpage,
                JumpToVipManager.pingBackBlock, "text4_rseat", "56",
                JumpToVipManager.fc
            )
        } else {
            val data = Bundle()
            //如果为空，替换为原旧的 rpage
            if (StringUtils2.isEmpty(LoginFlow.get().deviceKey)) {
                data.putString("rpage", rpage)
            } else {
                data.putString("rpage", LoginFlow.get().deviceKey)
            }
            LiteAccountActivity.show(activity, 1, data)
        }
        // The hosting activity is finished in both branches.
        activity?.finish()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        // The other-login text and the VIP bubble both lead to jumpToNextPage; unmatched ids do
        // nothing.
        when (v.id) {
            R.id.psdk_tv_send_up_sms -> {
                jumpToSendUpSms()
            }

            R.id.psdk_tv_main_device_scan -> {
                jumpToQrLogin()
            }

            R.id.psdk_iv_login_wechat -> {
                jumpToWechatLogin()
            }

            R.id.psdk_iv_login_qq -> {
                jumpToQqLogin()
            }

            R.id.psdk_tv_change_other_login -> {
                jumpToNextPage()
            }

            R.id.psdk_verify_vip_bubble -> {
                jumpToNextPage()
            }

            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The verify bean is shared through TelvaZoManager, so it is reset to null
        // when this page is destroyed.
        getPassportApi().release()
        TelvaZoManager.verifyBean = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        readTransformData()
        bindViews(view)
        PingbackSender.sendPagePingback(rpage)
        // In VIP mode, two pingbacks are sent on each view creation: type "36" with the configured
        // rseat and type "21" with an empty rseat.
        if (UiHelper.matchVipResource()) {
            PingbackSender.sendPingback(
                "36", rpage,
                JumpToVipManager.pingBackBlock, JumpToVipManager.pingBackRSeat, "56",
                JumpToVipManager.fc
            )
            PingbackSender.sendPingback(
                "21", rpage, JumpToVipManager.pingBackBlock, "", "56", JumpToVipManager.fc
            )
        }
    }

    fun getPassportApi(): OWV {
        return lazyPassportApi
    }

    fun getPageFrom(): Int {
        // Fixed origin code, passed as "psdk_key_page_from" to the pages this one opens.
        return 61
    }

    /**
     * 中转数据
     */
    fun readTransformData() {
        val data = (activity?.transformData as? Bundle) ?: return
    }

    fun bindViews(rootView: View) {
        val upSmsTv = rootView.findViewById<TextView>(R.id.psdk_tv_send_up_sms)
        val qrYv = rootView.findViewById<TextView>(R.id.psdk_tv_main_device_scan)
        val wechatIv = rootView.findViewById<ImageView>(R.id.psdk_iv_login_wechat)
        val qqIv = rootView.findViewById<ImageView>(R.id.psdk_iv_login_qq)
        val otherLoginTv = rootView.findViewById<TextView>(R.id.psdk_tv_change_other_login)
        val protocolTv = rootView.findViewById<TextView>(R.id.psdk_tv_protocol)

        upSmsTv.setOnClickListener(this)
        qrYv.setOnClickListener(this)
        // The WeChat and QQ icons are shown and clickable only when the passport object reports
        // them enabled; otherwise they are gone, so their click branches cannot fire.
        if (getPassportApi().isWeixinEnabled) {
            wechatIv.visibility = View.VISIBLE
            wechatIv.setOnClickListener(this)
        } else {
            wechatIv.visibility = View.GONE
        }
        if (getPassportApi().isQqEnabled) {
            qqIv.visibility = View.VISIBLE
            qqIv.setOnClickListener(this)
        } else {
            qqIv.visibility = View.GONE
        }

        // In VIP mode the other-login text is replaced, and the bubble appears only when its text
        // is non-empty.
        if (UiHelper.matchVipResource()) {
            otherLoginTv.text = JumpToVipManager.telvaZoButton

            val tips = rootView.findViewById<PB>(R.id.psdk_verify_vip_bubble)
            if (!StringUtils2.isEmpty(JumpToVipManager.telvaZoBubbleInfo)) {
                tips.visibility = View.VISIBLE
                tips.text = JumpToVipManager.telvaZoBubbleInfo
                tips.setOnClickListener(this)
            } else {
                tips.visibility = View.GONE
            }
        }

        otherLoginTv.setOnClickListener(this)
        UiHelper.buildDefaultProtocolText(activity, protocolTv)
        protocolCheckBox = rootView.findViewById(R.id.psdk_cb_protocol_info)
    }

    /**
     * 扫码登录验证
     */
    fun jumpToQrLogin() {
        // If the protocol is not ticked, a tip is shown against the checkbox and nothing else
        // happens.
        if (!isProtocolChecked()) {
            ToastUtils2.showProtocolTip(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info)
            return
        }
        PassportPingback.clickPingback("viplgctrl_qrclick", rpage)
        val data = Bundle()
        data.putInt("psdk_key_page_from", getPageFrom())
        // The QR and up-SMS pages get the same bundle and differ only in page id, 6100 versus
        // 6103; the phone is null when no verify bean is set.
        data.putInt("page_action_vcode", 4)

        val bean = TelvaZoManager.verifyBean
        data.putString("phoneNumber", bean?.phone)
        activity?.jumpToPageId(6100, false, false, data)
    }

    /**
     * 手机号短信上行验证
     */
    fun jumpToSendUpSms() {
        if (!isProtocolChecked()) {
            ToastUtils2.showProtocolTip(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info)
            return
        }
        PassportPingback.clickPingback("viplgctrl_upsmsclick", rpage)
        val data = Bundle()
        data.putInt("psdk_key_page_from", getPageFrom())
        data.putInt("page_action_vcode", 4)

        val bean = TelvaZoManager.verifyBean
        data.putString("phoneNumber", bean?.phone)

        activity?.jumpToPageId(6103, false, false, data)
    }

    /**
     * 微信登录验证
     */
    fun jumpToWechatLogin() {
        if (!isProtocolChecked()) {
            ToastUtils2.showProtocolTip(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info)
            return
        }
        PassportPingback.clickPingback("viplgctrl_wxclick", rpage)
        // Marks the login as coming from this verification flow before WeChat starts; the QQ path
        // does the same.
        getPassportApi().setFromConLoginVerify(true)
        getPassportApi().loginWithWeixin(activity, false)
    }

    /**
     * QQ登录验证
     */
    fun jumpToQqLogin() {
        if (!isProtocolChecked()) {
            ToastUtils2.showProtocolTip(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info)
            return
        }
        PassportPingback.clickPingback("viplgctrl_qqclick", rpage)
        getPassportApi().setFromConLoginVerify(true)
        getPassportApi().loginWithQq(activity)
    }

    fun isProtocolChecked(): Boolean {
        // A missing checkbox counts as unchecked.
        return protocolCheckBox?.isChecked ?: false
    }

    override fun getPageTag(): String {
        return "LoginByTelvaZoPage: "
    }

    override fun getRpage(): String {
        return "viplgctrl"
    }

    override fun getLayoutId(): Int {
        return R.layout.psdk_layout_second_verify
    }

    companion object {

        /**
         * Gives the page class without needing an instance.
         */
        fun getPageClass(): Class<TelvaZoPage> {
            return TelvaZoPage::class.java
        }

    }
}
