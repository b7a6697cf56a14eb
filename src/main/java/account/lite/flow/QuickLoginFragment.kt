/*
 * Presents a login screen for accounts saved by NoValidateUserManager and logs one of them in
 * without a password. createContentView2 inflates a layout, then bindViews wires the protocol
 * checkbox, the submit button and the other-login view, and chooses either a single-user layout
 * (avatar, nickname, VIP badge) or a list backed by QuickLoginAdapter. On submit, the protocol
 * flag held in the shared LoginFlow singleton decides between logging in and showing a confirm
 * dialog. Login takes two calls in sequence: requestQuickLogin trades the user's token for an
 * authcookie, then loginByAuthCookie verifies that cookie through PassportSession. Rejections
 * remove the saved user and fall back to the default login page, while network errors only show a
 * toast.
 */
package account.lite.flow

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.passportsdk.utils.NoValidateUserManager
import com.iqiyi.passportsdk.utils.ToastUtils2
import com.iqiyi.pui.lite.LiteOtherLoginView
import kotlin.jvm.JvmStatic
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.basecore.imageloader.AbstractImageLoader.ImageLoadListener
import org.velreren.basecore.widget.QiyiDraweeView
import psdk.otherway.PB
import psdk.otherway.PCheckBox
import psdk.otherway.PDV
import psdk.otherway.PLL
import activity.PassportSession
import app.api.ActionCallback2
import app.api.ResultCallback
import app.dialog2.DialogHelper
import app.login4.LoginInfoBean
import app.passport2.PassportApi
import app.ui.quicklogin.QuickLoginAdapter
import account.ui.helper.UiHelper
import account.verify.DeviceVerifyHelper
import account2.PrefsHelper
import app.login3.LoginFlow
import app.util7.ActionReporter
import app.util7.AccountSettings
import utils.PBLoginRecord
import app.util7.LoginPreference
import app.util7.PingbackSender
import app.util7.StringUtils2
import imageutil.BitmapDecoder

/**
 * QuickLoginFragment -- displays and manages the no-password login flow for
 * users saved on this device. User list is loaded from
 * NoValidateUserManager. One user -> fixed layout with avatar and nickname.
 * Multiple users -> RecyclerView with selection.
 */
class QuickLoginFragment : LiteLoginBaseFragment() {

    // ---- view fields ----
    private var contentView: View? = null
    private var userNameView: TextView? = null
    private var logoView: PDV? = null
    private var protocolTextView: TextView? = null
    /**
     * Holds the user to log in: showSingleUserInfo sets it to the only saved user, and in the list
     * case loginWithSelectedUser replaces it with the adapter's selection at submit time.
     */
    private var currentUser: LoginInfoBean? = null
    private var vipLevelView: QiyiDraweeView? = null
    private var switchAccountList: RecyclerView? = null
    private var nameLayout: PLL? = null
    private var accountAdapter: QuickLoginAdapter? = null
    /**
     * Filled once in bindViews and read by isSingleUser and setupUserList; this class does not
     * reload it after NoValidateUserManager.removeUser drops an entry.
     */
    private var userList: MutableList<LoginInfoBean>? = null
    private var protocolCheckBox: PCheckBox? = null
    private var checkBoxLayout: PLL? = null
    private var protocolLayout: PLL? = null
    private var otherLoginView: LiteOtherLoginView? = null

    // ---- listener: protocol checkbox -> LoginFlow ----
    private object ProtocolCheckListener : CompoundButton.OnCheckedChangeListener {
        /**
         * Every change of the checkbox ends up in the LoginFlow singleton, whether from a tap, the
         * row click or a programmatic setChecked, so the submit button only needs to read
         * LoginFlow.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            LoginFlow.get().setSelectProtocol(isChecked)
        }
    }

    /**
     * inflateContentView always returns a view, so bindViews runs before the page-show pingback,
     * and the same root is then passed to the base class's createContentView.
     */
    override fun createContentView2(savedInstanceState: Bundle?): View {
        val view = inflateContentView()
        contentView = view
        if (view != null) {
            bindViews(view)
        }
        PingbackSender.sendPageShow("quick_login")
        return createContentView(contentView)
    }

    /** Choose layout: centered-view variant or standard variant. */
    private fun inflateContentView(): View {
        // Both layouts must contain every id that bindViews looks up, because results such as
        // submitBtn are used without a null check.
        return if (mActivity.isCenterView()) {
            View.inflate(mActivity, R.layout.psdk_lite_login_no_validate_land, null)
        } else {
            View.inflate(mActivity, R.layout.psdk_lite_login_no_validate, null)
        }
    }

    /** Bind all UI views and wire up listeners. */
    private fun bindViews(rootView: View) {
        // The listener is attached before syncProtocolChecked runs, so the initial sync also goes
        // through ProtocolCheckListener when it changes the box.
        protocolCheckBox = rootView.findViewById<PCheckBox>(R.id.psdk_cb_protocol_info)
        protocolCheckBox?.let {
            it.setRPage("quick_login")
            it.setOnCheckedChangeListener(ProtocolCheckListener)
        }

        // The whole row around the checkbox acts as its tap target.
        checkBoxLayout = rootView.findViewById<PLL>(R.id.psdk_icon_select_check_box_pll)
        checkBoxLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                protocolCheckBox?.let {
                    // This toggles the checkbox, because inside let the null test is always false.
                    // The change fires ProtocolCheckListener, which updates LoginFlow.
                    it.setChecked(protocolCheckBox == null || !protocolCheckBox!!.isChecked())
                }
            }
        })

        protocolLayout = rootView.findViewById<PLL>(R.id.psdk_select_protocol_layout_pll)
        switchAccountList = rootView.findViewById<RecyclerView>(R.id.switch_account_recycle)
        nameLayout = rootView.findViewById<PLL>(R.id.ll_name_layout)

        // syncProtocolChecked copies whatever the LoginFlow flag holds at this point, which is
        // after the activity's resetProtocol call.
        mActivity?.resetProtocol()
        syncProtocolChecked()

        protocolTextView = rootView.findViewById<TextView>(R.id.psdk_tv_protocol)
        UiHelper.buildDefaultProtocolText(mActivity, protocolTextView)

        userNameView = rootView.findViewById<TextView>(R.id.tv_user_name)
        logoView = rootView.findViewById<PDV>(R.id.iv_icon_logo)

        val submitBtn = rootView.findViewById<PB>(R.id.tv_submit)
        submitBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This runs before LoginFlow is read below, so the decision uses the state after
                // this refresh.
                refreshCheckBoxState()
                PingbackSender.sendBlockClick("quick_login_click", "Passport", "quick_login")
                // Only the LoginFlow flag gates the login, not the checkbox itself; without
                // agreement, the dialog offers a way to accept and continue.
                if (LoginFlow.get().isSelectProtocol()) {
                    loginWithSelectedUser()
                } else {
                    showProtocolDialog()
                }
            }
        })

        otherLoginView = rootView.findViewById<LiteOtherLoginView>(R.id.lite_other_login_way_view)
        // thirdLoginPresenter comes from the base class, and quick_login is the page tag these
        // other login ways report with.
        otherLoginView?.setupLoginDefault(this, thirdLoginPresenter, "quick_login")

        vipLevelView = rootView.findViewById<QiyiDraweeView>(R.id.psdk_show_vip_level)

        // Load user list from NoValidateUserManager
        userList = loadUserList()
        // Exactly one saved user gives the avatar layout; zero users or several users both take
        // the list path, so an empty result from the manager shows an empty list.
        if (isSingleUser) {
            toggleSingleUserLayout(true)
            showSingleUserInfo()
        } else {
            toggleSingleUserLayout(false)
            setupUserList()
        }
    }

    /** Determine the saved user list from the no-validate user manager. */
    private fun loadUserList(): MutableList<LoginInfoBean> {
        return NoValidateUserManager.getUserData()
    }

    /** True when the no-validate user list contains exactly one entry. */
    private val isSingleUser: Boolean
        get() = userList != null && userList!!.size == 1

    /** Show or hide RecyclerView / LogoView / NameLayout. */
    private fun toggleSingleUserLayout(isSingle: Boolean) {
        // Single mode shows logoView and nameLayout and hides the list, and multi mode is the
        // exact inverse, so the two groups are never visible together.
        switchAccountList?.visibility = if (isSingle) View.GONE else View.VISIBLE
        logoView?.visibility = if (isSingle) View.VISIBLE else View.GONE
        nameLayout?.visibility = if (isSingle) View.VISIBLE else View.GONE
    }

    /** Display a single user's avatar, nickname, and VIP badge. */
    private fun showSingleUserInfo() {
        switchAccountList?.visibility = View.GONE
        // isSingleUser guarantees a one-element list here, so index 0 is that user.
        currentUser = if (userList != null) userList!![0] else null
        // A user whose isChecked is true returns here, which leaves the avatar, nickname and VIP
        // badge as the layout defines them.
        if (currentUser == null || currentUser!!.isChecked) {
            return
        }
        val userIconUrl = currentUser?.userIconUrl
        if (!StringUtils2.isEmpty(userIconUrl)) {
            loadUserIcon(logoView, userIconUrl)
        }
        userNameView?.text = currentUser?.userNickname
        val vipLevel = currentUser?.userVipLevel
        // Any non-empty VIP level shows the same icon from AccountSettings; the level value does
        // not choose the icon.
        if (!StringUtils2.isEmpty(vipLevel)) {
            val vipImageUrl = AccountSettings.getVipLevelIconUrl()
            vipLevelView?.visibility = View.VISIBLE
            vipLevelView?.setImageURI(vipImageUrl)
        } else {
            vipLevelView?.visibility = View.GONE
        }
    }

    /** Initialise the RecyclerView with the account adapter. */
    private fun setupUserList() {
        accountAdapter = QuickLoginAdapter(mActivity)
        switchAccountList?.layoutManager = LinearLayoutManager(mActivity)
        switchAccountList?.overScrollMode = View.OVER_SCROLL_NEVER
        switchAccountList?.adapter = accountAdapter
        // The adapter gets the list that userList refers to, and loginWithSelectedUser later reads
        // the chosen entry back through getSelectedItem.
        accountAdapter?.updateItems(userList)
        // This block-show pingback is sent only on the multi-user path.
        PingbackSender.sendBlockShow("quick_login", "quick_login-more")
    }

    /** Determine the target user and call the quick-login endpoint. */
    private fun loginWithSelectedUser() {
        if (!isSingleUser) {
            if (accountAdapter != null) {
                currentUser = accountAdapter!!.getSelectedItem()
            }
        }
        // If neither the single-user path nor the adapter supplied a user, the token and id become
        // empty strings and the request is still sent.
        val switchToken = currentUser?.userToken ?: ""
        val userId = currentUser?.userId ?: ""
        requestQuickLogin(switchToken, userId)
    }

    /** Send the switch-login request and process the response. */
    private fun requestQuickLogin(switchToken: String, userId: String) {
        // When offline, only a toast appears: no reporter action begins, no loading bar shows, and
        // currentUser stays as it is for a retry.
        if (!StringUtils2.isNetAvailable(PassportSession.getAppContext())) {
            ToastUtils2.showToast(mActivity, R.string.psdk_net_err)
            return
        }
        // This is paired with ActionReporter.succeed or fail further on, except when
        // DeviceVerifyHelper handles P00950 or when the fragment is detached at the moment
        // verification succeeds.
        ActionReporter.begin("NO_VERIFY", "pnoverify")
        // The last uid is recorded before the request, so it is set even when the login later
        // fails.
        PBLoginRecord.getInstance().setLastUid(userId)
        // The loading bar stays up across both network calls, because onSuccess here does not hide
        // it and loginByAuthCookie does that once verification ends.
        showLoading()
        PassportApi.loginBySwitchToken2(switchToken, object : ResultCallback<String> {
            override fun onSuccess(authcookie: String?) {
                loginByAuthCookie(authcookie, userId)
            }

            override fun onFailed(errorMsg: String?, detailMsg: String?) {
                hideLoading()
                // For this code, DeviceVerifyHelper receives the detail message; if it reports the
                // code as handled, the saved user is kept and nothing else happens here.
                if ("P00950" == errorMsg) {
                    if (DeviceVerifyHelper(mActivity).handleCode("P00950", detailMsg, null)) {
                        return
                    }
                }
                ToastUtils2.showToast(mActivity, R.string.psdk_no_validate_login_fail)
                // A rejected token clears the logout cache and drops this user from
                // NoValidateUserManager, so the next visit does not offer that user.
                clearLogoutCache()
                NoValidateUserManager.removeUser(userId)
                ActionReporter.fail("NO_VERIFY")
                jumpToDefaultLogin()
            }

            // A transport error keeps the saved user and stays on this page, so the user can tap
            // submit again.
            override fun onError(throwable: Throwable?) {
                hideLoading()
                ActionReporter.fail("NO_VERIFY")
                ToastUtils2.showToast(mActivity, R.string.psdk_net_err)
            }
        })
    }

    /** Log in with the authcookie and finish the login on success. */
    fun loginByAuthCookie(authCookie: String?, userId: String?) {
        // An empty cookie sends the user to the default login, but unlike the failure callbacks it
        // leaves the user in the saved list.
        if (StringUtils2.isEmpty(authCookie)) {
            mActivity.dismissLoadingView()
            jumpToDefaultLogin()
            ActionReporter.fail("NO_VERIFY")
            return
        }
        PassportSession.verifyAccount(authCookie, object : ActionCallback2 {
            override fun onSuccess() {
                // The verification callback can arrive after the fragment has been detached; it
                // then returns before touching mActivity, so no toast, cache clear or reporter
                // success happens.
                if (!isAdded) return
                ToastUtils2.showToast(mActivity, R.string.psdk_login_success)
                hideLoading()
                clearLogoutCache()
                ActionReporter.succeed("NO_VERIFY")
                // Records the same tag that showIn uses for this frame.
                LoginPreference.saveLoginPage("LiteNoValidateLoginUI")
                PingbackSender.sendEvent("quick_login_suc")
                continueAfterLoginSuccess()
            }

            override fun onFailed(errorMsg: String?, detailMsg: String?) {
                hideLoading()
                ToastUtils2.showToast(mActivity, R.string.psdk_no_validate_login_fail)
                clearLogoutCache()
                NoValidateUserManager.removeUser(userId)
                jumpToDefaultLogin()
                ActionReporter.fail("NO_VERIFY")
            }

            override fun onNetworkError() {
                hideLoading()
                ToastUtils2.showToast(mActivity, R.string.psdk_net_err)
                ActionReporter.fail("NO_VERIFY")
            }
        })
    }

    /**
     * Reads the uid saved at the last logout from the shared passport preferences file, then
     * blanks that uid's saved info and sets its checked flag to "0" in the per-uid file; with no
     * saved uid, the default "" is passed to getSpNameForUid.
     */
    fun clearLogoutCache() {
        val suid = PrefsHelper.getString(
            "LOGOUT_UID_LAST_SAVE",
            "",
            "com.iqiyi.passportsdk.SharedPreferences"
        )
        PrefsHelper.setString("LOGOUT_USER_INFO_LAST_SAVE", "", AccountSettings.getSpNameForUid(suid))
        PrefsHelper.setString("LOGOUT_LAST_SAVE_CHECKED", "0", AccountSettings.getSpNameForUid(suid))
    }

    /** Sync checkbox checked state with the stored protocol preference. */
    private fun syncProtocolChecked() {
        if (protocolCheckBox == null) {
            return
        }
        protocolCheckBox?.setChecked(LoginFlow.get().isSelectProtocol())
    }

    private fun jumpToDefaultLogin() {
        mActivity?.jumpToDefaultLogin(false)
    }

    /** Set avatar image from network URL; falls back to a local drawable. */
    private fun loadUserIcon(logoView: QiyiDraweeView?, url: String?) {
        // A missing view, an empty url or a missing activity leaves the current image in place.
        if (logoView == null || StringUtils2.isEmpty(url) || mActivity == null) {
            return
        }
        ImageLoader.loadImage(mActivity, url, object : ImageLoadListener {
            // A failed download shows the local psdk_icon_zalvofen drawable.
            override fun onErrorResponse(errorCode: Int) {
                resetLogoImage()
            }

            override fun onSuccessResponse(bitmap: Bitmap?, tag: String?) {
                // The downloaded bitmap passes through BitmapDecoder.toAvatarBitmap before
                // display; it goes to the logoView parameter, while the error path resets the
                // logoView field, and in the only call shown both are the same view.
                logoView.setImageBitmap(BitmapDecoder.toAvatarBitmap(bitmap))
            }
        })
    }

    private fun resetLogoImage() {
        logoView?.setImageResource(R.drawable.psdk_icon_zalvofen)
    }

    override fun showLoading() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login))
    }

    override fun hideLoading() {
        mActivity.dismissLoadingBar()
    }

    /**
     * Records leaving quick_login, sends the close pingback and then finishes the host activity.
     */
    override fun initData() {
        ActionReporter.leave("quick_login")
        PingbackSender.sendBlockClick("quick_login_close", "Passport", "quick_login")
        finishHostActivity()
    }

    /**
     * Sends the same close pingback as initData but leaves the activity open.
     */
    override fun onPageHidden() {
        PingbackSender.sendBlockClick("quick_login_close", "Passport", "quick_login")
    }

    /**
     * The base class gets the checkbox and the protocol row through these two getters; both stay
     * null until bindViews has run.
     */
    override fun getCheckBox(): PCheckBox? {
        return protocolCheckBox
    }

    override fun getPllView(): PLL? {
        return protocolLayout
    }

    private fun showProtocolDialog() {
        // If mActivity is null, the dialog receives null text.
        val protocolText = if (mActivity != null) mActivity.getString(R.string.psdk_default_protocol) else null
        DialogHelper.showProtocolConfirmDialog(
            mActivity,
            protocolText,
            object : View.OnClickListener {
                // Decline path: it points a tip at the checkbox, sends a pingback and shakes the
                // protocol row, and no login starts.
                override fun onClick(v: View) {
                    ToastUtils2.showTip(mActivity, protocolCheckBox, R.string.psdk_not_select_protocol_info)
                    PingbackSender.sendBlockShow("quick_login", "pssdkhf-xy")
                    UiHelper.protocolShakeAnimator(protocolLayout)
                }
            },
            object : View.OnClickListener {
                // Agree path: checking the box already updates LoginFlow through
                // ProtocolCheckListener, and the flag is also set directly so it holds even
                // without a checkbox; then the same login runs as for a checked submit.
                override fun onClick(v: View) {
                    if (protocolCheckBox != null) {
                        protocolCheckBox?.setChecked(true)
                    }
                    LoginFlow.get().setSelectProtocol(true)
                    loginWithSelectedUser()
                }
            },
            "quick_login",
            R.string.psdk_lite_login_protocol_dialog_agree
        )
    }

    companion object {
        @JvmStatic
        fun showIn(activity: LiteAccountActivity) {
            // LiteNoValidateLoginUI is also the page name that loginByAuthCookie saves after a
            // successful login.
            QuickLoginFragment().showInFrame(activity, "LiteNoValidateLoginUI")
        }
    }
}
