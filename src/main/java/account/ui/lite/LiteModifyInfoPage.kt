/*
 * Shows a half-screen page where a signed-in user sets an avatar and a nickname, then sends the
 * nickname to the server. createContentView2 inflates the layout, builds the AvatarEditHolder
 * presenter on it, and binds the views, prefilling them from the current user unless settings lock
 * the icon or name. The presenter and NicknameEditHelper report back through the callback
 * overrides, which update iconUrl, iconChanged and the save button. Saving checks the length,
 * shows loading, calls updatePersonalInfoNew and branches on the returned string.
 */
package account.ui.lite

import account.lite.flow.LiteLoginBaseFragment
import account.profile.NicknameEditHelper
import account.profile.edit.AvatarEditHolder
import account.profile.edit.DeviceSettings
import account.profile.edit.EditViewCallback
import account.profile.edit.ValueCallback2
import account.ui.helper.NicknameSaver
import account.ui.helper.UiHelper
import activity.PassportSession as LoginSession
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.callback4.HttpCallback
import app.login2.LoginChecks
import app.toast2.DialogHelper
import app.util7.AccountSettings
import app.util7.PingbackSender
import app.util7.StringUtils2
import app2.PassportSession as AppSession
import app2.VipUtil
import com.iqiyi.passportsdk.utils.LogUtils2
import com.iqiyi.passportsdk.utils.NameValidator
import com.iqiyi.passportsdk.utils.ToastUtils2
import com.iqiyi.psdk.exui.R
import login.LoginManager
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import psdk.otherway.PDV

/**
 * The View.OnClickListener side handles only the QQ, WeChat and skip views; the avatar, clear icon
 * and save button get their own listeners in bindViews.
 */
class LiteModifyInfoPage : LiteLoginBaseFragment(), EditViewCallback, View.OnClickListener, ValueCallback2 {
    private var rootView: View? = null
    private var avatarView: PDV? = null
    private var nameEdit: EditText? = null
    private var nameTip: TextView? = null
    private var nicknameHelper: NicknameEditHelper? = null
    private var saveButton: View? = null
    private var thirdTitleView: View? = null
    private var thirdLayout: View? = null
    private var qqIconView: View? = null
    private var qqTextView: View? = null
    private var wxIconView: View? = null
    private var wxTextView: View? = null
    private var presenter: AvatarEditHolder? = null
    /**
     * Only ever set to true here (prefill, onDataA, onDataB, upload success), and it gates the
     * save button together with a non-empty nickname.
     */
    private var iconChanged = false
    /**
     * Filled from the login response, onDataB or onUploadFailed, and overwritten with
     * VipUtil.getIconUrl() on every updateSaveButton call.
     */
    private var iconUrl: String? = null
    private var jumpText: TextView? = null
    private val saveClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            PingbackSender.sendClick("click_confirm", getRpage())
            val nickname = nicknameHelper?.inputField?.text.toString()
            // The 4 to 32 bounds are checked against NameValidator.strLength, not String.length.
            val length = NameValidator.strLength(nickname)
            var isValid = false
            // the nickname length must lie between 4 and 32
            if (length >= 4 && length <= 32) {
                isValid = true
            } else {
                ToastUtils2.showToast(mActivity, R.string.psdk_half_info_nickname_must_be_legal)
            }
            if (isValid) {
                NicknameSaver.save(mActivity, nicknameHelper?.inputField)
                showLoading()
                PingbackSender.sendEvent("lggd-zlws-save", getRpage())
                // Only the nickname is sent; the five other fields are passed as empty strings.
                PassportExtraApi.updatePersonalInfoNew(nickname, "", "", "", "", "", object : HttpCallback<String> {
                    override fun onSuccess(v: String) {
                        // The response can arrive after the fragment is detached, so it returns
                        // before touching mActivity or the views; the loading bar is then not
                        // dismissed here.
                        if (!isAdded) {
                            return
                        }
                        onRequestFinished()
                        if (!StringUtils2.isEmpty(v) && "success" == v) {
                            nicknameHelper?.isOverLimit = true
                            // Writes the new name into the cached user and persists it; the !!
                            // throws if no user info is stored.
                            val userInfo = AppSession.getUserInfo()!!
                            userInfo.loginResponse!!.uname = nickname
                            AppSession.saveUserInfo(userInfo)
                            ToastUtils2.showToast(mActivity, R.string.psdk_half_info_save_success)
                            finishWithSuccess()
                        } else if (v.startsWith("P00181")) {
                            // The reply is expected as code, '#', message, so for "P00181#text"
                            // the dialog shows "text"; with no '#', indexOf gives -1 and
                            // substring(0) shows the whole reply.
                            val index = v.indexOf("#")
                            DialogHelper.showErrorAlert(mActivity, v.substring(index + 1), DialogInterface.OnDismissListener { finishWithSuccess() })
                        } else if ("P00600" == v) {
                            // A taken name shows the error under the field and then tries to swap
                            // in the bound-phone hint as a suggestion.
                            nicknameHelper?.errorView?.visibility = View.VISIBLE
                            nicknameHelper?.errorView?.setText(R.string.psdk_half_info_name_already_used)
                            recommendNickname()
                        } else if (StringUtils2.isEmpty(v)) {
                            ToastUtils2.showToast(mActivity, R.string.psdk_half_info_save_failed)
                        } else {
                            // Any other non-empty reply is shown to the user as is.
                            ToastUtils2.showToastMessage(mActivity, v)
                        }
                    }

                    override fun onFailed(error: Any?) {
                        if (!isAdded) {
                            return
                        }
                        onRequestFinished()
                        ToastUtils2.showToast(mActivity, R.string.psdk_tips_network_fail_and_try)
                    }
                })
            }
        }
    }

    /**
     * rootView must exist before initPresenter, because the presenter looks up its avatar and name
     * views inside it.
     */
    override fun createContentView2(savedInstanceState: Bundle?): View? {
        rootView = createView()
        initPresenter(savedInstanceState)
        bindViews()
        return rootView
    }

    /**
     * Shows the avatar if an icon URL is known, fills the name, and picks the tip: "recommended"
     * when the name equals the bound-phone hint, otherwise "already used".
     */
    override fun onDataA(name: String?) {
        if (!StringUtils2.isEmpty(iconUrl)) {
            avatarView?.setImageURI(Uri.parse(iconUrl))
            iconChanged = true
        }
        if (!StringUtils2.isEmpty(name)) {
            if (nameEdit != null) {
                nameEdit?.setText(name)
                updateSaveButton()
                nameTip?.visibility = View.VISIBLE
                if (name == LoginSession.getInstance().bindPhoneHint) {
                    nameTip?.setText(R.string.psdk_half_info_name_recommend_by_back)
                    PingbackSender.sendRepeat(getRpage(), "nkname_repeat_2")
                } else {
                    nameTip?.setText(R.string.psdk_half_info_name_already_used)
                    PingbackSender.sendRepeat(getRpage(), "nkname_repeat_1")
                }
                // The hint is cleared so that it is applied at most once.
                LoginSession.getInstance().setBindPhoneHint("")
            }
        }
    }

    /**
     * Empty data is ignored; the avatar view and save button are not refreshed here.
     */
    override fun onDataB(data: String?) {
        if (StringUtils2.isEmpty(data)) return
        iconUrl = data
        iconChanged = true
    }

    override fun initData() {
        // Any call to initData closes the page at once.
        hideKeyboardAndExit()
    }

    private fun loadIconFromQq() {
        PingbackSender.sendClick("ins_icon_from_qq", getRpage())
        presenter?.bindNickIconFromQq()
    }

    private fun loadIconFromWechat() {
        PingbackSender.sendClick("ins_icon_from_whchat", getRpage())
        presenter?.bindNickIconFromWechat()
    }

    private fun fillFromUserInfo() {
        // The !! throws if there is no current user, so this page needs a signed-in session.
        val userInfo = AppSession.getCurrentUser()!!
        val loginResponse = userInfo.loginResponse
        if (loginResponse != null) {
            if (!AccountSettings.isIconLocked() && !StringUtils2.isEmpty(loginResponse.icon)) {
                iconUrl = loginResponse.icon
            }
            if (!AccountSettings.isNameLocked() && !StringUtils2.isEmpty(loginResponse.uname)) nameEdit?.setText(loginResponse.uname)
        }
    }

    private fun bindViews() {
        avatarView = rootView?.findViewById(R.id.psdk_trans_modify_ui_avatar)
        nameEdit = rootView?.findViewById(R.id.psdk_trans_modify_ui_edit_name)
        nameTip = rootView?.findViewById(R.id.psdk_trans_modify_nickname_already_used)
        jumpText = rootView?.findViewById(R.id.psdk_trans_modify_jump_tv)
        jumpText?.setOnClickListener(this)
        avatarView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter?.showAvatarDialogWithoutSocial()
            }
        })
        saveButton = rootView?.findViewById(R.id.psdk_trans_modify_ui_save)
        saveButton?.setOnClickListener(saveClickListener)
        // Starts disabled; only updateSaveButton turns it on.
        saveButton?.setEnabled(false)
        nicknameHelper = NicknameEditHelper(mActivity, this)
        // The helper's views and input field are assigned before initInput runs.
        nicknameHelper!!.countView = rootView?.findViewById(R.id.psdk_trans_modify_ui_edit_count)
        nicknameHelper?.clearIcon = rootView?.findViewById(R.id.psdk_trans_modify_ui_edit_delete)
        nicknameHelper?.errorView = nameTip
        nicknameHelper?.inputField = nameEdit
        nicknameHelper?.initInput()
        nicknameHelper?.clearIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                nicknameHelper?.inputField?.setText("")
                nicknameHelper?.clearIcon?.visibility = View.INVISIBLE
            }
        })
        fillFromUserInfo()
        // A prefilled icon counts as chosen, so a user who already has one only needs a nickname
        // to enable saving.
        if (!TextUtils.isEmpty(iconUrl)) {
            iconChanged = true
            avatarView?.setImageURI(Uri.parse(iconUrl))
        } else {
            avatarView?.setImageResource(R.drawable.psdk_half_info_upload_img)
        }
        thirdTitleView = rootView?.findViewById(R.id.psdk_trans_modify_ui_third_title)
        thirdLayout = rootView?.findViewById(R.id.psdk_trans_modify_ui_third_layout)
        qqIconView = rootView?.findViewById(R.id.psdk_trans_modify_ui_qq_icon)
        qqTextView = rootView?.findViewById(R.id.psdk_trans_modify_ui_qq_tv)
        wxIconView = rootView?.findViewById(R.id.psdk_trans_modify_ui_wx_icon)
        wxTextView = rootView?.findViewById(R.id.psdk_trans_modify_ui_wx_tv)
        qqIconView?.setOnClickListener(this)
        qqTextView?.setOnClickListener(this)
        wxIconView?.setOnClickListener(this)
        wxTextView?.setOnClickListener(this)
        // The section is shown if either login is allowed; within it, only the allowed entries are
        // made visible, and the rest keep the visibility the layout gives them.
        val qqLoginAllowed = LoginChecks.isQqLoginAllowed(mActivity)
        val wxLoginAllowed = LoginChecks.isWechatLoginAllowed(mActivity)
        if (qqLoginAllowed || wxLoginAllowed) {
            thirdTitleView?.visibility = View.VISIBLE
            thirdLayout?.visibility = View.VISIBLE
            if (qqLoginAllowed) {
                qqIconView?.visibility = View.VISIBLE
                qqTextView?.visibility = View.VISIBLE
            }
            if (wxLoginAllowed) {
                wxIconView?.visibility = View.VISIBLE
                wxTextView?.visibility = View.VISIBLE
            }
        } else {
            thirdTitleView?.visibility = View.GONE
            thirdLayout?.visibility = View.GONE
        }
    }

    private fun initPresenter(state: Bundle?) {
        // This fragment is passed as both callback interfaces; the avatar and name views are
        // looked up from the same ids that bindViews uses.
        presenter = AvatarEditHolder(mActivity, this, this, rootView, state)
        presenter!!.avatarView = rootView?.findViewById(R.id.psdk_trans_modify_ui_avatar)
        presenter?.nameInput = rootView?.findViewById(R.id.psdk_trans_modify_ui_edit_name)
    }

    private fun createView(): View? {
        return View.inflate(mActivity, R.layout.psdk_half_trans_icon_name, null)
    }

    private fun hideKeyboardAndExit() {
        UiHelper.hideSoftkeyboard(mActivity)
        finishWithSuccess()
    }

    /**
     * Puts the bound-phone hint into the nickname field as a suggestion, then sends
     * "nkname_repeat_2" if it was applied and "nkname_repeat_1" if not; the hint is cleared either
     * way.
     */
    private fun recommendNickname() {
        val phone = LoginSession.getInstance().bindPhoneHint
        if (!StringUtils2.isEmpty(phone)) {
            if (nicknameHelper?.inputField != null) {
                nicknameHelper?.inputField?.setText(phone)
                nicknameHelper?.errorView?.visibility = View.VISIBLE
                nicknameHelper?.errorView?.setText(R.string.psdk_half_info_name_recommend_by_back)
                PingbackSender.sendRepeat(getRpage(), "nkname_repeat_2")
            } else {
                PingbackSender.sendRepeat(getRpage(), "nkname_repeat_1")
            }
        } else {
            PingbackSender.sendRepeat(getRpage(), "nkname_repeat_1")
        }
        LoginSession.getInstance().setBindPhoneHint("")
    }

    override fun onRequestFinished() {
        // Recomputes the enabled state instead of simply re-enabling, so an empty name still keeps
        // saving disabled.
        updateSaveButton()
        mActivity.dismissLoadingBar()
    }

    override fun showLoading() {
        // Disabling save while the request runs stops a second submit.
        saveButton?.setEnabled(false)
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the presenter, which owns the avatar flows started from this page.
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // The icon and the text of each provider trigger the same load; the skip text closes the
        // page.
        if (id == R.id.psdk_trans_modify_ui_qq_icon) {
            loadIconFromQq()
        } else if (id == R.id.psdk_trans_modify_ui_qq_tv) {
            loadIconFromQq()
        } else if (id == R.id.psdk_trans_modify_ui_wx_icon) {
            loadIconFromWechat()
        } else if (id == R.id.psdk_trans_modify_ui_wx_tv) {
            loadIconFromWechat()
        } else if (id == R.id.psdk_trans_modify_jump_tv) {
            finishWithSuccess()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the stored entry for the presenter's temporary file when the page goes away.
        DeviceSettings.clear(mActivity, AvatarEditHolder.tempFileName)
    }

    fun getRpage(): String {
        // Page id attached to every pingback sent from this page.
        return "lggd-zlws"
    }

    // the save button needs a chosen icon and a non-empty nickname
    override fun updateSaveButton() {
        val text = nicknameHelper?.inputField?.text.toString()
        // Besides refreshing the button, this copies the input text into LoginManager's
        // phoneNumber and reloads iconUrl on each call. For example, iconChanged false with "abcd"
        // leaves saving disabled, and iconChanged true with "" does too.
        LoginManager.getInstance().phoneNumber = text
        iconUrl = VipUtil.getIconUrl()
        saveButton?.isEnabled = iconChanged && !TextUtils.isEmpty(text)
    }

    override fun onUploadSuccess(result: String?) {
        LogUtils2.debug("LiteTransparentUserInfo", result)
        // A "nickName" result closes the page; any other result marks the icon as chosen but does
        // not refresh the save button itself.
        if ("nickName" == result) {
            finishWithSuccess()
        } else {
            iconChanged = true
            AccountSettings.setNeedRefresh(false)
        }
    }

    override fun onUploadFailed(iconPath: String?) {
        // Keeps the local path so the picked image is still known after a failed upload.
        iconUrl = iconPath
    }

    override fun onSaveFailed() {}
    override fun onInfoChanged(name: String?) {
        updateSaveButton()
    }

    companion object {
        fun launch(activity: LiteAccountActivity?) {
            // Each launch shows a new instance under the "LiteTransparentUserInfo" tag.
            LiteModifyInfoPage().showInFrame(activity, "LiteTransparentUserInfo")
        }
    }
}
