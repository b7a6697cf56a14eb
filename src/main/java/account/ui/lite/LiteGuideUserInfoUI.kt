/*
 * A post-login guide page that asks the user for a nickname, an avatar or both, and offers QQ,
 * WeChat or manual entry as the source. createContentView2 inflates the layout, reads the edit
 * mode from AccountSettings, wires an AvatarEditHolder to the avatar and name views, then shows or
 * hides each source button. A QQ or WeChat tap records loginType and asks the presenter to bind
 * data from that account. The presenter reports back through onUploadSuccess, onUploadFailed and
 * onInfoChanged: success ends or continues the login flow, while changed info opens a separate
 * edit page prefilled with the fetched values. iconPath carries a failed upload's file path from
 * onUploadFailed into the next onInfoChanged.
 */
package account.ui.lite

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.iqiyi.passportsdk.utils.LogUtils2
import com.iqiyi.psdk.exui.R
import account.lite.flow.LiteLoginBaseFragment
import account.profile.edit.AvatarEditHolder
import account.profile.edit.EditViewCallback
import account.ui.helper.UiHelper
import app.login3.LoginFlow
import app.login2.LoginChecks
import app.util7.AccountSettings
import app.util7.PingbackSender
import util.StringUtils2
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import passport.api.PL
import config.AppConfigHolder

open class LiteGuideUserInfoUI : LiteLoginBaseFragment(), EditViewCallback {
    private var rootView: View? = null
    private var closeButton: ImageView? = null
    /**
     * Created in initPresenter; it stays null before that, so every use goes through a safe call.
     */
    private var presenter: AvatarEditHolder? = null
    /**
     * Set only by onUploadFailed and cleared by saveUserInfo, so it holds at most one pending
     * avatar path.
     */
    private var iconPath: String? = null
    // 0: customize, 1: QQ, 2: WeChat
    private var loginType: Int = 0
    /**
     * Set in onCreate and read in onDestroy to report how long the page stayed open.
     */
    private var startTime:Long = 0
    // 1: nickname and avatar, 2: avatar only, 3: nickname only
    private var editMode: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
    }

    /**
     * Order matters: inflateLayout must set rootView before initPresenter dereferences it with !!,
     * and selectEditMode must run before initViews because the guide texts and click handlers
     * branch on editMode.
     */
    override fun createContentView2(savedInstanceState: Bundle?): View? {
        rootView = inflateLayout()
        selectEditMode()
        initPresenter(savedInstanceState)
        initViews()

        return rootView
    }

    /**
     * Page id sent with every pingback from this screen.
     */
    val rpage: String
        get() = "profile_edit"

    override fun onSaveFailed() {

    }

    override fun updateSaveButton() {

    }

    override fun showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving))
    }

    override fun onRequestFinished() {
        mActivity.dismissLoadingBar()
    }

    /**
     * Calling this ends the page: closePage hides the keyboard and finishes the activity.
     */
    override fun initData() {
        closePage()
    }

    /**
     * The pingback depends on loginType, so a manual entry (0) sends none. A null or empty url
     * leaves the page open.
     */
    override fun onUploadSuccess(url: String?) {
        when (loginType) {
            1 -> PingbackSender.sendClickWithSource("click_ins_from_qq_success", "ins_from_qq", rpage)
            2 -> PingbackSender.sendClickWithSource("click_ins_from_wechat_success", "ins_from_wechat", rpage)
        }

        if ("nickName" == url || !StringUtils2.isEmpty(url)) {
            handleLoginState()
        }
    }

    /**
     * Keeps the local file so a later onInfoChanged in mode 1 can hand it to the full edit page.
     */
    override fun onUploadFailed(filePath: String?) {
        iconPath = filePath
    }

    /**
     * Mode 2 (avatar only) has no branch here, so changed info is ignored in that mode.
     */
    override fun onInfoChanged(content: String?) {
        when(editMode) {
            1 -> saveUserInfo(content, iconPath)
            3 -> saveNickname(content)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        val endTime = System.currentTimeMillis()
        // Integer division truncates to whole seconds, for example 2999 ms reports 1 and 3000 ms
        // reports 3.
        val diff = (endTime - startTime) / 1000
        LogUtils2.d("LiteGuidUserInfoUI", diff.toString())
        PingbackSender.sendPageDuration(rpage, diff.toString())
    }

    /**
     * Either hands control back to the ongoing LoginFlow or closes the whole activity.
     */
    private fun handleLoginState() {
        if (LoginFlow.get().isContinueFlow) {
            continueFlow()
        } else {
            finishActivity()
        }
    }

    private fun inflateLayout(): View {
        val layout: Int
        // A center-view activity gets the landscape variant of the layout.
        if (mActivity.isCenterView) {
            layout = R.layout.psdk_half_info_name_and_avater_land
        } else {
            layout = R.layout.psdk_half_info_name_and_avater
        }
        return View.inflate(mActivity, layout, null)
    }

    private fun reportPageShow() {
        PingbackSender.sendPageShow(rpage)
    }

    /**
     * Works out which sources to show. For example, if QQ is allowed but WeChat is not, the WeChat
     * button is hidden, QQ is pushed down by 51 dp and the customize button stays active. If
     * neither is available, manual editing opens at once.
     */
    private fun initViews() {
        closeButton = rootView?.findViewById(R.id.psdk_half_info_close)
        StringUtils2.setThemedDrawable(closeButton,
            R.drawable.psdk_base_close_42_icon_dark, R.drawable.psdk_base_close_42_icon)
        closeButton?.setOnClickListener{
            PingbackSender.sendClick("click_close", rpage)
            closePage()
        }

        applyGradientText()

        val supportQQ = LoginChecks.isQqLoginAllowed(mActivity)
        if (supportQQ) {
            PingbackSender.sendShowPingback(rpage, "ins_from_qq")

            rootView?.findViewById<View>(R.id.psdk_half_change_qq)?.setOnClickListener {
                PingbackSender.sendThirdPartyClick("click_ins_from_qq", "ins_from_qq", rpage)
                onQqIconClick()
            }
        } else {
            rootView?.findViewById<View>(R.id.psdk_half_change_qq)?.visibility = View.GONE
        }

        val sdkLogin = PL.client().sdkLogin()
        // WeChat needs both SDK login to be enabled and the WeChat login check to pass.
        val disableWx = !sdkLogin.isSdkLoginEnabled || !LoginChecks.isWechatLoginAllowed(mActivity)
        if (disableWx) {
            rootView?.findViewById<View>(R.id.psdk_half_change_wx)?.visibility = View.GONE
        } else {
            PingbackSender.sendShowPingback(rpage, "ins_from_wechat")
            rootView?.findViewById<View>(R.id.psdk_half_change_wx)?.visibility = View.VISIBLE
            rootView?.findViewById<View>(R.id.psdk_half_change_wx)?.setOnClickListener {
                PingbackSender.sendThirdPartyClick("click_ins_from_wechat", "ins_from_wechat", rpage)
                onWxIconClick()
            }
        }

        if (disableWx && supportQQ) {
            adjustQqLayout()
        }

        // With no third-party source, enterCustomizeEdit runs during view creation, and the
        // customize show pingback is never sent.
        if (disableWx && !supportQQ) {
            enterCustomizeEdit()
        } else {
            PingbackSender.sendShowPingback(rpage, "ins_from_customize")
            rootView?.findViewById<View>(R.id.psdk_half_change_self)?.setOnClickListener {
                PingbackSender.sendClickWithSource("click_customize", "ins_from_customize", rpage)
                enterCustomizeEdit()
            }
        }

        updateGuideText()

        reportPageShow()
    }

    /**
     * Set guide text to display accordingly.
     */
    private fun updateGuideText() {
        // Mode 1 and any unexpected value fall through to the combined texts.
        when (editMode) {
            2 -> setIconInfoGuide()
            3 -> setNickInfoGuide()
            else -> setAllInfoGuide()
        }
    }

    private fun initPresenter(savedInstanceState: Bundle?) {
        presenter = AvatarEditHolder(mActivity, this, this, rootView, savedInstanceState)
        // The !! relies on createContentView2 having assigned rootView first.
        presenter?.avatarView = rootView!!.findViewById(R.id.psdk_half_info_avatar)
        presenter?.nameInput = rootView!!.findViewById(R.id.psdk_half_info_edit_name)
    }

    /**
     * Called when third-party data comes back as changed info rather than a finished upload, so it
     * counts as a failure for the source in loginType.
     */
    private fun reportLoginFail() {
        when(loginType) {
            1 -> PingbackSender.sendClickWithSource("click_ins_from_qq_fail", "ins_from_qq", rpage)
            2 -> PingbackSender.sendClickWithSource("click_ins_from_wechat_fail", "ins_from_wechat", rpage)
        }
    }

    private fun saveUserInfo(nickName: String?, iconUrl: String?) {
        // Both values must be non-empty before the full edit page opens with them prefilled.
        if (!StringUtils2.isEmpty(iconUrl) && !StringUtils2.isEmpty(nickName)) {
            reportLoginFail()
            EditInfoFragment.showWithRepeat(mActivity, iconUrl, nickName, true)
        }

        // Cleared on every call, so a stale path is never reused by a later onInfoChanged.
        iconPath = null
    }

    private fun saveNickname(nickName: String?) {
        if (!StringUtils2.isEmpty(nickName)) {
            reportLoginFail()
            NicknameEditFragment.showWithName(mActivity, nickName, true)
        }
    }

    private fun adjustQqLayout() {
        // The as-cast throws if the QQ view is missing or its params are not LinearLayout params.
        // It runs while the views are still being built.
        val layoutParams= rootView?.findViewById<View>(R.id.psdk_half_change_qq)?.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = StringUtils2.dpToPx(mActivity, 51f)
    }

    private fun closePage() {
        UiHelper.hideSoftkeyboard(mActivity)
        finishActivity()
    }

    /**
     * Choose edit mode: name / avatar / both
     */
    private fun selectEditMode() {
        // Checks run in the order all, picture, then nickname. If none matches, editMode keeps its
        // default of 1 and no old token is set in LoginFlow.
        if (AccountSettings.isAllEditMode()) {
            editMode = 1
            LoginFlow.get().setOldToken("all")
        }
        else if (AccountSettings.isPicEditMode()) {
            editMode = 2
            LoginFlow.get().setOldToken("pic")
        }
        else if (AccountSettings.isNickEditMode()) {
            editMode = 3
            LoginFlow.get().setOldToken("nickname")
        }
    }

    private fun onQqIconClick() {
        // Set before binding so the later success or failure pingbacks name QQ.
        loginType = 1
        when(editMode) {
            1 -> {
                presenter?.bindNickIconFromQq()
                LogUtils2.d("LiteEditInfoUINew", "click qq icon and neck")
            }
            3 ->{
                presenter?.bindNickFromQq()
                LogUtils2.d("LiteEditInfoUINew", "click wx nick")
            }
            2 ->{
                presenter?.bindIconFromQq()
                LogUtils2.d("LiteEditInfoUINew", "click qq icon")
            }
        }
    }

    private fun onWxIconClick() {
        // Set before binding so the later success or failure pingbacks name WeChat.
        loginType = 2
        when(editMode) {
            1 -> {
                presenter?.bindNickIconFromWechat()
                LogUtils2.d("LiteEditInfoUINew", "click qq icon and nick")
            }
            3 ->{
                presenter?.bindNickFromWechat()
                LogUtils2.d("LiteEditInfoUINew", "click wx nick")
            }
            2 ->{
                presenter?.bindIconFromWechat()
                LogUtils2.d("LiteEditInfoUINew", "click wx icon")
            }
        }
    }

    private fun applyGradientText() {
        var tv: TextView? = rootView?.findViewById(R.id.psdk_change_info_self_tv)
        val theme = AppConfigHolder.getInstance().getThemeConfig()
        // Gradient width is estimated as text size times character count, for example 14 px × 6
        // characters = 84 px. Past that width, CLAMP keeps the end color. This runs before
        // updateGuideText, so the estimate uses the layout's initial text.
        val width = tv!!.paint.textSize * tv.text.length
        // Color.parseColor throws IllegalArgumentException if a theme color string cannot be
        // parsed.
        val shader = LinearGradient(0f, 0f, width, 0f, Color.parseColor(theme.startColor), Color.parseColor(theme.endColor), Shader.TileMode.CLAMP)
        val pf = tv.paint
        pf?.shader = shader
        tv.invalidate()
    }

    /**
     * Each of the three guide setters fills the same four TextViews with mode-specific strings,
     * and a missing view is skipped by the safe calls.
     */
    private fun setAllInfoGuide() {
        rootView?.findViewById<TextView>(R.id.psdk_half_change_guide_info)?.text = mActivity.getString(R.string.psdk_change_all_info_guide)
        rootView?.findViewById<TextView>(R.id.psdk_half_change_wx_tv)?.text = mActivity.getString(R.string.psdk_change_info_guide_wx)
        rootView?.findViewById<TextView>(R.id.psdk_half_change_qq_tv)?.text = mActivity.getString(R.string.psdk_change_info_guide_qq)
        rootView?.findViewById<TextView>(R.id.psdk_change_info_self_tv)?.text = mActivity.getString(R.string.psdk_change_info_guide_self)
    }

    private fun setNickInfoGuide() {
        rootView?.findViewById<TextView>(R.id.psdk_half_change_guide_info)?.text = mActivity.getString(R.string.psdk_change_nick_info_guide)
        rootView?.findViewById<TextView>(R.id.psdk_half_change_wx_tv)?.text = mActivity.getString(R.string.psdk_change_info_guide_wx_nick)
        rootView?.findViewById<TextView>(R.id.psdk_half_change_qq_tv)?.text = mActivity.getString(R.string.psdk_change_info_guide_qq_nick)
        rootView?.findViewById<TextView>(R.id.psdk_change_info_self_tv)?.text = mActivity.getString(R.string.psdk_change_info_guide_self_nick)
    }

    private fun setIconInfoGuide() {
        rootView?.findViewById<TextView>(R.id.psdk_half_change_guide_info)?.text = mActivity.getString(R.string.psdk_change_icon_info_guide)
        rootView?.findViewById<TextView>(R.id.psdk_half_change_wx_tv)?.text = mActivity.getString(R.string.psdk_change_info_guide_wx_icon)
        rootView?.findViewById<TextView>(R.id.psdk_half_change_qq_tv)?.text = mActivity.getString(R.string.psdk_change_info_guide_qq_icon)
        rootView?.findViewById<TextView>(R.id.psdk_change_info_self_tv)?.text = mActivity.getString(R.string.psdk_change_info_guide_self_icon)
    }

    private fun enterCustomizeEdit() {
        // Resetting to 0 means pingbacks sent after this do not name QQ or WeChat.
        loginType = 0
        when(editMode) {
            1 -> {
                EditInfoFragment.show(mActivity, null)
                LogUtils2.d("LiteEditInfoUINew", "enter LiteEditInfoUINew")
            }
            3 -> {
                NicknameEditFragment.showBlank(mActivity)
                LogUtils2.d("LiteEditInfoUINew", "enter LiteSingleNicknameUI")
            }
            2 -> {
                AvatarEditFragment.showDefault(mActivity, null)
                LogUtils2.d("LiteEditInfoUINew", "enter LiteSingeAvatarUI")
            }
        }

        // Sent on every entry, including the automatic one, so a tap on the customize button sends
        // click_customize twice with different sources.
        PingbackSender.sendClickWithSource("click_customize", "Passport", rpage)
    }

    companion object {
        /**
         * Each launch builds a fresh instance and shows it in the activity frame under a fixed
         * tag.
         */
        fun launch(activity: LiteAccountActivity?) {
            val ui = LiteGuideUserInfoUI()
            ui.showInFrame(activity, "LiteGuidUserInfoUI")
        }
    }
}
