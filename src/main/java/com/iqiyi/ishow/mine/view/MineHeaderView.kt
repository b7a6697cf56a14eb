/*
 * Renders a user's profile header: avatar with frame, nickname, audit state, charm and anchor
 * level badges, a type badge, worn medals, and follow and fan counters with tip bubbles. initViews
 * inflates the layout at construction and wires the clickable areas to one
 * MineHeaderClickListener, which reads back the login check and bound data through the companion
 * helpers. setData is the main entry. It checks login first and falls back to showLoggedOut. When
 * the bean has no user info it falls back to refreshFromAccount, which builds a bean from the
 * current account user and feeds it back into setData.
 */
package com.iqiyi.ishow.mine.view

import android.content.Context
import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import app.account2.ServiceConfig
import app.config6.RuntimeUtils
import app.widget.DensityUtils
import app.imageresize.ResizingControllerListener
import app.imageresize.SizeSpec
import app.log10.Logger2
import com.iqiyi.ishow.beans.NewAnchorLevelInfo
import com.iqiyi.ishow.beans.mine.MineBean
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.WebIntent
import image3.ImageHelper
import image3.ImageOptions
import com.iqiyi.ishow.liveroom.R
import mine.header.click.MineHeaderClickListener
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.ishow.view.AuditTipPopup

class MineHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Declared before the init block, so it already exists when initViews attaches it; Kotlin runs
     * property initializers and init blocks in source order.
     */
    private val clickListener: MineHeaderClickListener = MineHeaderClickListener(this)
    /**
     * Last bean passed to setData once login is confirmed; it can still be null, and the companion
     * getMineBean exposes it to the click listener.
     */
    private var mineBean: MineBean? = null
    private var avatarView: SimpleDraweeView? = null
    private var avatarFrameView: SimpleDraweeView? = null
    private var avatarArea: FrameLayout? = null
    private var followersView: UserFollowersView? = null
    private var spaceButton: SimpleDraweeView? = null
    private var fansView: UserFollowersView? = null
    private var charmLevelView: SimpleDraweeView? = null
    private var anchorLevelView: SimpleDraweeView? = null
    private var nickNameView: AppCompatTextView? = null
    private var auditIconView: AppCompatTextView? = null
    private var anchorTypeView: SimpleDraweeView? = null
    private var medalsLayout: LinearLayout? = null
    private var anchorCertView: AppCompatTextView? = null
    /**
     * Kept so a popup that is still showing is not stacked by a second one, and so showLoggedOut
     * can dismiss it.
     */
    private var auditPopup: AuditTipPopup? = null

    init {
        initViews()
    }

    /**
     * Returns the account's login state. As a side effect it opens the login flow when logged out,
     * so any caller that gets false has already sent the user to login.
     */
    private fun checkLoggedIn(): Boolean {
        val accountLogged = ServiceConfig.getInstance().getAccountSource().isLogin
        if (!accountLogged) {
            val loginSource = ServiceConfig.getInstance().getLoginSource()
            loginSource.openLogin(context)
            return false
        }
        return true
    }

        private fun initViews() {
            // Clears any existing children so the inflated layout is never added twice.
            removeAllViews()
            LayoutInflater.from(context).inflate(R.layout.view_mine_header, this)
            avatarView = findViewById(R.id.iv_avatar)
            avatarFrameView = findViewById(R.id.iv_avatar_frame)
            avatarArea = findViewById(R.id.fl_avatar_area)
            followersView = findViewById(R.id.followers_view)
            spaceButton = findViewById(R.id.btn_to_space)
            fansView = findViewById(R.id.fans_view)
            charmLevelView = findViewById(R.id.iv_charm_level)
            anchorLevelView = findViewById(R.id.iv_anchor_level)
            nickNameView = findViewById(R.id.tv_nick_name)
            auditIconView = findViewById(R.id.tv_icon_in_audit)
            anchorTypeView = findViewById(R.id.iv_anchor_type)
            medalsLayout = findViewById(R.id.ll_medals)
            anchorCertView = findViewById(R.id.tv_anchor_cert)

            // Circular avatar with a 2dp border in color -1, which is opaque white as an ARGB int,
            // and the default avatar as a center-cropped placeholder.
            avatarView?.hierarchy = GenericDraweeHierarchyBuilder(resources)
                .setPlaceholderImage(R.drawable.icon_user_default_avatar, ScalingUtils.ScaleType.CENTER_CROP)
                .setRoundingParams(
                    RoundingParams.asCircle().setBorder(-1, DensityUtils.dpToPx(context, 2f).toFloat())
                )
                .build()
            // No fade and a transparent placeholder, so the frame overlay shows nothing until its
            // image arrives and then appears at once.
            avatarFrameView?.hierarchy = GenericDraweeHierarchyBuilder(resources)
                .setFadeDuration(0)
                .setPlaceholderImage(R.color.transparent)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build()

            // These six views share the one listener; the type badge and the medal row get their
            // own click lambdas in setData instead.
            avatarArea?.setOnClickListener(clickListener)
            followersView?.setOnClickListener(clickListener)
            spaceButton?.setOnClickListener(clickListener)
            fansView?.setOnClickListener(clickListener)
            charmLevelView?.setOnClickListener(clickListener)
            anchorLevelView?.setOnClickListener(clickListener)
    }

    /**
     * Reads the current account user. If one exists it is wrapped in a MineBean and sent through
     * setData; otherwise the logged-out state is shown.
     */
    fun refreshFromAccount() {
        val melmetorUser = ServiceConfig.getInstance().getAccountSource().currentUser
        if (melmetorUser != null) {
            setData(MineBean(melmetorUser))
        } else {
            showLoggedOut()
        }
    }

    /**
     * A blank or null fansNum shows 0. The increase text drives the tip: "0" or a negative value
     * hides it, "150" becomes "99+" and "5" stays "5". Null throws from !! and a non-number such
     * as "" throws from toInt. Both are caught and hide the tip, which is how showLoggedOut clears
     * it.
     */
    private fun updateFansInfo(fansNum: String?, fansIncreaseStr: String?) {
        fansView?.setNum(if (StringUtils.isBlank(fansNum)) "0" else fansNum!!)
        try {
            val increaseNum = fansIncreaseStr!!.toInt()
            val tips = when {
                increaseNum <= 0 -> ""
                increaseNum > 99 -> "99+"
                else -> fansIncreaseStr
            }
            fansView?.setTips(tips)
        } catch (e: Exception) {
            e.printStackTrace()
            fansView?.setTips("")
        }
    }

    /**
     * Same shape as updateFansInfo with a lower cap. A live count of 3 shows the number with a
     * fixed suffix, while 9 or more shows the 9+ label. Zero, negative, null or unparsable input
     * hides the tip.
     */
    private fun updateFollowInfo(myFollowNum: String?, followLiveNumStr: String?) {
        followersView?.setNum(if (StringUtils.isBlank(myFollowNum)) "0" else myFollowNum!!)
        try {
            val liveNum = followLiveNumStr!!.toInt()
            val tips = when {
                liveNum <= 0 -> ""
                liveNum < 9 -> "${liveNum}直播"
                else -> "9+直播"
            }
            followersView?.setTips(tips)
        } catch (e: Exception) {
            e.printStackTrace()
            followersView?.setTips("")
        }
    }

    /**
     * Resets every data-driven view to its empty state and dismisses any audit popup, so nothing
     * from a previous user survives a logout.
     */
    private fun showLoggedOut() {
        ImageHelper.displayResource(avatarView, R.drawable.icon_user_default_avatar)
        ImageHelper.displayResource(avatarFrameView, R.color.transparent)
        nickNameView?.text = "点击登录"
        charmLevelView?.visibility = View.GONE
        anchorLevelView?.visibility = View.GONE
        anchorTypeView?.visibility = View.GONE
        updateFollowInfo("0", "")
        updateFansInfo("0", "")
        anchorCertView?.visibility = View.GONE
        spaceButton?.visibility = View.GONE
        auditIconView?.visibility = View.GONE
        medalsLayout?.visibility = View.GONE
        auditPopup?.dismiss()
    }

    /**
     * The badge shows only when all three hold: isAnchor is true, the info is present and its icon
     * is non-empty. Otherwise it is hidden.
     */
    private fun updateAnchorLevel(isAnchor: Boolean, newAnchorLevelInfo: NewAnchorLevelInfo?) {
        Logger2.logOff(
                TAG,
                "##updateAnchorLevelInfo##newAnchorLevelInfo=$newAnchorLevelInfo"
            )
        if (isAnchor && newAnchorLevelInfo != null && !TextUtils.isEmpty(newAnchorLevelInfo.icon)) {
            anchorLevelView?.visibility = View.VISIBLE
            // Passes a size spec of wrap-content width and 16dp height to
            // ResizingControllerListener, with a transparent placeholder while loading.
            ImageHelper.displayUrlWithOptions(
                anchorLevelView, newAnchorLevelInfo.icon,
                ImageOptions.ImageOptionsBuilder()
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setListener(
                        ResizingControllerListener()
                            .setSize(SizeSpec(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 16f)))
                    )
                    .setPlaceholderResId(R.color.transparent)
                    .build()
            )
        } else {
            anchorLevelView?.visibility = View.GONE
        }
    }

    fun setData(mineBean: MineBean?) {
        // Login is checked before anything is stored, so a logged-out call leaves mineBean
        // unchanged and shows the logged-out state.
        if (!checkLoggedIn()) {
            showLoggedOut()
            return
        }
        this.mineBean = mineBean
        val userInfo = mineBean?.userInfo
        // Without user info the bean is not usable, so the header is rebuilt from the account's
        // current user instead.
        if (userInfo == null) {
            refreshFromAccount()
            return
        }

        ImageHelper.displayUrl(avatarView, userInfo.getUser_icon())
        ImageHelper.displayUrl(avatarFrameView, userInfo.getFrame_icon())
        nickNameView?.text = userInfo.getNick_name()
        // Audit status 1 shows the in-audit marker; status 2 may show the popup next instead.
        auditIconView?.visibility =
            if (userInfo.getAudit_status() == 1) View.VISIBLE else View.GONE
        // At most one popup is up at a time. A new one is created only when none exists or the
        // last one is no longer showing, and only with a non-empty description; it then replaces
        // the stored reference.
        if (userInfo.getAudit_status() == 2 && (auditPopup == null || !auditPopup!!.isShowing)) {
            userInfo.getAudit_desc()?.takeIf { it.isNotEmpty() }?.let {
                AuditTipPopup(context, it).also { popup ->
                    popup.showAt(avatarView)
                    auditPopup = popup
                }
            }
        }

        // The charm badge loads with the same 16dp-height size spec as the anchor badge, but
        // without a placeholder.
        if (StringUtils.isBlank(userInfo.getCharm_icon())) {
            charmLevelView?.visibility = View.GONE
        } else {
            charmLevelView?.visibility = View.VISIBLE
            ImageHelper.displayUrlWithOptions(
                charmLevelView, userInfo.getCharm_icon(),
                ImageOptions.ImageOptionsBuilder()
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setListener(
                        ResizingControllerListener()
                            .setSize(SizeSpec(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 16f)))
                    )
                    .build()
            )
            Logger2.logOff("Tmx", "魅力等级icon：" + userInfo.getCharm_icon())
        }

        // updateAnchorLevel is always given true here, since this branch has already checked
        // is_anchor.
        if ("1" == userInfo.getIs_anchor()) {
            updateAnchorLevel("1" == userInfo.getIs_anchor(), userInfo.getNewAnchorLevelInfo())
        } else {
            anchorLevelView?.visibility = View.GONE
        }

        // Tapping the type badge opens the guard level URL in the in-app web page, and a missing
        // or empty URL makes the tap do nothing. The lambda captures this userInfo and is replaced
        // on the next setData.
        if (!TextUtils.isEmpty(userInfo.getBadge_icon())) {
            anchorTypeView?.visibility = View.VISIBLE
            ImageHelper.displayUrl(anchorTypeView, userInfo.getBadge_icon())
            anchorTypeView?.setOnClickListener {
                userInfo.getLevelInfo()
                    ?.guardLevelInfo
                    ?.action
                    ?.url?.takeIf { it.isNotEmpty() }
                    ?.let {
                        QXRoute.toInnerWebActivity(context, WebIntent(it, null, true))
                    }
            }
        } else {
            anchorTypeView?.visibility = View.GONE
        }

        val userWearingMedal = userInfo.user_wearing_medal
        // A null item list hides the row. An empty list keeps the row visible, but with no medals.
        if (userWearingMedal?.items == null) {
            medalsLayout?.visibility = View.GONE
        } else {
            medalsLayout?.visibility = View.VISIBLE
            // Old medal views are removed first, because setData can run many times on the same
            // header.
            medalsLayout?.removeAllViews()
            medalsLayout?.setOnClickListener {
                userInfo.getLevelInfo()?.medalInfo?.action?.url?.takeIf { it.isNotEmpty() }
                    ?.let { url ->
                        QXRoute.toInnerWebActivity(context, WebIntent(url, null, true))
                    }
            }
            if (userWearingMedal.items.size > 0) {
                for (medal in userWearingMedal.items) {
                    // Each medal gets a fresh view that matches the row height and keeps a 2dp
                    // right gap.
                    val sdvUMedal = SimpleDraweeView(context).apply {
                        adjustViewBounds = true
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }
                    val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        rightMargin = DensityUtils.dpToPx(context, 2f)
                    }
                    ImageHelper.displayUrlWithOptions(sdvUMedal, medal.pic, ImageOptions.ImageOptionsBuilder()
                        .setListener(object : ResizingControllerListener() {
                            // The medal keeps the row's height and takes its width from the image.
                            override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: Animatable?) {
                                // The height check avoids dividing by zero. A 60x20 image gives an
                                // aspect ratio of 3.0, so the view is three times as wide as the
                                // row is tall.
                                if (imageInfo is ImageInfo && imageInfo.height > 0) {
                                    sdvUMedal.aspectRatio = imageInfo.width.toFloat() / imageInfo.height
                                }
                            }
                        }).build())
                    medalsLayout?.addView(sdvUMedal, lp)
                }
            }
        }

        updateFollowInfo(userInfo.getMy_follow(), userInfo.getFollow_live_num())
        updateFansInfo(userInfo.getFollow_me(), userInfo.getFans_incr_num())
        // The cert tip appears only in builds that are neither debug nor test, and only when
        // is_anchor is "0"; any other value, including null, hides it.
        val showCertTip = !RuntimeUtils.getDebugBuild() && !RuntimeUtils.getTestBuild() && "0" == userInfo.getIs_anchor()
        anchorCertView?.visibility = if (showCertTip) View.VISIBLE else View.GONE
        // The space button is shown only after a successful bind, and showLoggedOut hides it
        // again.
        spaceButton?.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Log tag used by updateAnchorLevel.
         */
        private val TAG = MineHeaderView::class.java.simpleName

        /** MineHeaderClickListener's way to the private login check (opens login when logged out). */
        fun isLoggedIn(header: MineHeaderView): Boolean = header.checkLoggedIn()

        /** MineHeaderClickListener's way to the bound data. */
        fun getMineBean(header: MineHeaderView): MineBean? = header.mineBean
    }
}
