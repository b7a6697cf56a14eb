/*
 * Shows a screen that offers to verify a phone number with an SMS the user sends, and routes on to
 * the next SMS page. The phone number and area code come from fragment arguments when the screen
 * is launched through launchWithArgs, or from the LoginFlow singleton through showIn;
 * createContentView2 reads them before bindViews formats them. Each of the two buttons sets
 * several LoginFlow flags and opens either the self-send page or the up-SMS page, while initData
 * moves on to SmsLoginFragment with the same number.
 */
package account.lite.flow

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.iqiyi.pui.lite.LiteOtherLoginView
import kotlin.jvm.JvmStatic
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import app.login3.LoginFlow
import app.login.sms.SmsLoginFragment
import app.util7.ActionReporter
import app.util7.PingbackSender
import app.util7.StringUtils2
import account.ui.helper.UiHelper

/**
 * SmsVerifyFragment -- displays the self-send SMS verification screen where the
 * user sends an SMS from their device. Supports launching with or without
 * an arguments Bundle (phone number, area code).
 */
class SmsVerifyFragment : LiteLoginBaseFragment() {

    // ---- view fields ----
    private var contentView: View? = null
    private var submitCurrentPhoneView: View? = null
    private var submitOtherView: View? = null
    private var phoneInfoView: TextView? = null
    /**
     * Loaded by loadPhoneArguments and passed unchanged, together with areaCode, to every page
     * this screen opens.
     */
    private var phoneNumber: String? = null
    private var areaCode: String? = null
    private var otherLoginView: LiteOtherLoginView? = null

    /**
     * Returns 4, which both SMS pages receive as page_action_vcode.
     */
    override fun getPageType(): Int = PageType

    override fun createContentView2(savedInstanceState: Bundle?): View {
        val view = inflateSmsVerifyView()
        contentView = view
        // This has to run before bindViews, which reads phoneNumber to build the info text.
        loadPhoneArguments()
        if (view != null) {
            bindViews(view)
        }
        PingbackSender.sendPageShow("duanxin_sx")
        // The protocol flag is set to true on every view creation, so this screen never asks for
        // agreement.
        LoginFlow.get().setSelectProtocol(true)
        return createContentView(contentView)
    }

    /** Choose layout: centered-view variant or standard variant. */
    private fun inflateSmsVerifyView(): View {
        return if (mActivity.isCenterView()) {
            View.inflate(mActivity, R.layout.psdk_lite_up_sms_verify_land, null)
        } else {
            View.inflate(mActivity, R.layout.psdk_lite_up_sms_verify, null)
        }
    }

    /** Read phone number / area code from arguments. */
    private fun loadPhoneArguments() {
        val arguments = arguments
        // When arguments exist, LoginFlow is ignored even if the keys are absent. areaCode then
        // may be null.
        if (arguments != null) {
            phoneNumber = StringUtils2.getStringSafe(arguments, "phoneNumber")
            areaCode = arguments.getString("areaCode")
        } else {
            phoneNumber = LoginFlow.get().getPhoneNumber()
            areaCode = LoginFlow.get().getAreaCode()
        }
    }

    /** Bind views, set the phone info text, and wire up button listeners. */
    private fun bindViews(rootView: View) {
        submitCurrentPhoneView = rootView.findViewById(R.id.submit_by_current_phone)
        submitOtherView = rootView.findViewById(R.id.submit_by_other)
        phoneInfoView = rootView.findViewById<TextView>(R.id.up_sms_verify_phone_info)
        // An empty number leaves the layout's default text in the info view.
        if (!StringUtils2.isEmpty(phoneNumber)) {
            val spannable = SpannableString(
                mActivity.getString(
                    R.string.psdk_up_sms_lite_phone_info,
                    UiHelper.getFormatNumber(areaCode, phoneNumber)
                )
            )
            val sizeSpan = AbsoluteSizeSpan(StringUtils2.dip2px(mActivity, 19f))
            val boldSpan = StyleSpan(Typeface.BOLD)
            val end = spannable.length
            // The size span and the bold span both cover index 4 through the end of the formatted
            // string; the 19f size is converted to pixels with dip2px.
            spannable.setSpan(sizeSpan, 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(boldSpan, 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            phoneInfoView?.text = spannable
        }

        otherLoginView = rootView.findViewById<LiteOtherLoginView>(R.id.lite_other_login_way_view)
        otherLoginView?.setupLoginDefault(this, thirdLoginPresenter, "duanxin_sx")

        submitCurrentPhoneView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Unlike the other button, this one stores mActivity in LoginFlow and leaves the
                // WeChat-login flag untouched.
                LoginFlow.get().setShowAgreement(false)
                LoginFlow.get().setActivity(mActivity)
                LoginFlow.get().setSelectProtocol(true)
                openSelfUpSmsPage()
                PingbackSender.sendClick("duanxin_sx_ljfs", "duanxin_sx")
                LoginFlow.get().setPolicyAccepted(false)
            }
        })

        submitOtherView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LoginFlow.get().setShowAgreement(false)
                // This is the only path here that sets the WeChat-login flag; both buttons clear
                // the policy-accepted flag after opening their page.
                LoginFlow.get().setWeChatLogin(true)
                LoginFlow.get().setSelectProtocol(true)
                openUpSmsPage()
                LoginFlow.get().setPolicyAccepted(false)
                PingbackSender.sendClick("duanxin_sx_qt", "duanxin_sx")
            }
        })
    }

    /** Launch the up-SMS verification page with phone arguments. */
    private fun openUpSmsPage() {
        // Besides the phone data, the bundle carries psdk_key_page_from 66 and the activity's
        // transparent-page state and background for the up-SMS page.
        val args = Bundle()
        args.putString("phoneNumber", phoneNumber)
        args.putString("areaCode", areaCode)
        args.putInt("page_action_vcode", getPageType())
        args.putInt("psdk_key_page_from", 66)
        args.putBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", mActivity.isTransUi())
        args.putInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", mActivity.getTransPageBg())
        mActivity.jumpToUpSmsPage(false, false, args)
    }

    /** Launch the self-send SMS page with phone arguments. */
    private fun openSelfUpSmsPage() {
        val args = Bundle()
        args.putString("phoneNumber", phoneNumber)
        args.putString("areaCode", areaCode)
        args.putInt("page_action_vcode", getPageType())
        // The self-send page receives only the phone data and page type, without the
        // transparent-page keys.
        UiHelper.toUpSmsSelfActivity(mActivity, args)
    }

    /**
     * initData skips this screen's buttons and hands off straight to SMS login.
     */
    override fun initData() {
        jumpToSmsLogin()
    }

    override fun onPageHidden() {
        PingbackSender.sendClick("sxdx_dxsx_qx", "duanxin_sx")
    }

    /** Open the SMS login page with the current phone number. */
    fun jumpToSmsLogin() {
        // The bundle asks the SMS page not to reset the protocol and marks the phone as needing
        // encryption; areaCode may be null when the launch arguments lacked it.
        ActionReporter.leave("duanxin_sx")
        PingbackSender.sendBlockClick("sxdx_dxsx_qx", "Passport", "duanxin_sx")
        val arguments = Bundle()
        arguments.putBoolean("PSDK_RESET_PROTOCOL_IN_SMS_PAGE", false)
        arguments.putString("phoneNumber", phoneNumber)
        arguments.putString("areaCode", areaCode)
        arguments.putBoolean("phone_need_encrypt", true)
        SmsLoginFragment.startWithArguments(mActivity, arguments)
    }

    companion object {
        /**
         * launchWithArgs goes through this method. showIn passes no arguments, so the phone number
         * then comes from LoginFlow.
         */
        fun createWithArgs(arguments: Bundle): SmsVerifyFragment {
            val fragment = SmsVerifyFragment()
            fragment.setArguments(arguments)
            return fragment
        }

        @JvmStatic
        fun showIn(activity: LiteAccountActivity) {
            SmsVerifyFragment().showInFrame(activity, "LiteUpSmsVerifyUI")
        }

        @JvmStatic
        fun launchWithArgs(activity: LiteAccountActivity, arguments: Bundle) {
            createWithArgs(arguments).showInFrame(activity, "LiteUpSmsVerifyUI")
        }

        /**
         * Value returned by getPageType and forwarded as page_action_vcode.
         */
        private const val PageType = 4
    }
}
