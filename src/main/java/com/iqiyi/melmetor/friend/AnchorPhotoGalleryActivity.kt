/*
 * Shows one anchor's profile card from a HomeGroupItem passed in the launch intent: a horizontally
 * paged photo album with a page counter, avatar, name, a gender/age badge, constellation and
 * occupation tags, and action buttons. start puts the item into the intent, onCreate unpacks it
 * into homeGroupItem and cardItem, and findViews wires the views and then calls bindCardData.
 * onClick routes to the live room or chat, or sends a heartbeat request. A successful heartbeat
 * marks the card as cardiac, and updateActionButtons then swaps the heart button for chat.
 */
package com.iqiyi.melmetor.friend

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.account2.ServiceConfig
import app.account2.LantaRenDialogs
import app.base2.BasePageActivity2
import app.chat.dialog.CallCardiacDialog
import app.widget.DensityUtils
import app.log10.DrawableUtils
import app.notify.NotificationCenter
import app.util4.ToastHelper
import analytics.PingbackReporter
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.card.CardItem
import com.iqiyi.ishow.beans.card.HomeGroupItem
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.ChatIntent
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent
import com.iqiyi.ishow.core.aroute.intent.UserIntent
import com.iqiyi.melmetor.R
import friend.FriendCardRepository
import friendcard.PhotoAdapter
import image3.ImageHelper

class AnchorPhotoGalleryActivity : BasePageActivity2(), View.OnClickListener {

    companion object launcher {

        /**
         * Stores the item under "key_param". onCreate reads it back with getSerializableExtra, so
         * the item has to come through serialization for the type check there to pass.
         */
        fun start(context: Context, item: HomeGroupItem) {
            val intent = Intent(context, AnchorPhotoGalleryActivity::class.java)
            intent.putExtra("key_param", item)
            context.startActivity(intent)
        }

    }

    /**
     * Readable from outside, set only in onCreate. It is also handed to the dialog shown after a
     * successful heartbeat.
     */
    var homeGroupItem: HomeGroupItem? = null
        private set
    private var cardItem: CardItem? = null

    private var nameText: TextView? = null
    private var avatarView: SimpleDraweeView? = null
    private var ageGroup: Group? = null
    private var ageView: View? = null
    private var ageIconView: SimpleDraweeView? = null
    private var ageText: TextView? = null
    private var constellationText: TextView? = null
    private var occupationText: TextView? = null
    private var albumList: RecyclerView? = null
    private var indicatorText: TextView? = null
    private var heartBeatView: View? = null
    private var toAnchorSpaceView: View? = null
    private var chatView: View? = null

    private var layoutManager: LinearLayoutManager? = null
    private var albumCount = 0
    /**
     * Pixel value of 8dp, set in findViews. Tags use half of it as their corner radius.
     */
    private var cornerRadius = 0

    /**
     * Only used for the heartbeat request in onClick.
     */
    private val heartBeatRequest = FriendCardRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = intent.getSerializableExtra("key_param")
        // Any other extra, including a missing one, leaves both items null. bindCardData then
        // returns at once and the page shows no data.
        homeGroupItem = if (item is HomeGroupItem) item else null
        cardItem = homeGroupItem?.cardItem
        cardItem?.setRpageStrategy { "xiutvfriends" }
        setContentView(R.layout.activity_anchor_photo_gallery)
    }

    override fun registerNotifications() {

    }

    override fun unRegisterNotifications() {

    }

    /**
     * The id is ignored, and every argument is forwarded unchanged to the shared dialog helper.
     */
    override fun showGlobalDialog(id: Int, vararg args: Any?) {
        LantaRenDialogs.showDialog(this, *args)
    }

    override fun findViews() {
        super.findViews()
        cornerRadius = DensityUtils.dpToPx(this, 8f)
        avatarView = findViewById(R.id.sdv_avatar)
        nameText = findViewById(R.id.tv_name)
        ageGroup = findViewById(R.id.group_age)
        ageView = findViewById(R.id.view_age)
        ageIconView = findViewById(R.id.sdv_age)
        ageText = findViewById(R.id.tv_age)
        constellationText = findViewById(R.id.tv_constellation)
        occupationText = findViewById(R.id.tv_occupation)
        albumList = findViewById(R.id.rv_album)
        indicatorText = findViewById(R.id.tv_indicator)
        heartBeatView = findViewById(R.id.sdv_heart_beat)
        toAnchorSpaceView = findViewById(R.id.tv_to_anchor_space)
        chatView = findViewById(R.id.tv_chat)

        heartBeatView?.setOnClickListener(this)
        toAnchorSpaceView?.setOnClickListener(this)
        chatView?.setOnClickListener(this)
        findViewById<View?>(R.id.iv_back)?.setOnClickListener(this)
        // Must come after the lookups above, because binding writes straight into these view
        // fields and skips any that are still null.
        bindCardData()
    }

    fun bindCardData() {
        val cardItem = this.cardItem ?: return
        // An absent or empty album skips the whole list setup. No layout manager, adapter or
        // counter text is set.
        albumCount = cardItem.album?.size ?: 0
        if (albumCount > 0) {
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            albumList?.layoutManager = layoutManager
            val list: List<String> = cardItem.album.toList()
            albumList?.adapter = PhotoAdapter(list)
            // 滑到相册末尾后抬手，进入主播空间
            albumList?.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP && layoutManager?.findLastVisibleItemPosition() == albumCount) {
                    QXRoute.toUserPersonalSpaceActivity(this, UserIntent(this.cardItem!!.userId))
                    PingbackReporter.sendClick("anchor_pic", "slide", "zone")
                }
                // Returning false leaves the event to the RecyclerView, so scrolling and flinging
                // still work.
                false
            }
            // PagerSnapHelper calls this override when a fling is snapped, so the counter follows
            // each page change. For example, with 5 photos and a target of 2, it shows "3/5". Any
            // target past the end is clamped to "5/5".
            object : PagerSnapHelper() {
                override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, vX: Int, vY: Int): Int {
                    val targetSnapPosition = super.findTargetSnapPosition(layoutManager, vX, vY)
                    var indicatorNumber = targetSnapPosition + 1
                    if (indicatorNumber > albumCount) {
                        indicatorNumber = albumCount
                    }
                    indicatorText?.text = "${indicatorNumber}/${albumCount}"
                    return targetSnapPosition
                }
            }.attachToRecyclerView(albumList)
            // Sets the counter before any fling, because the override above has not run yet.
            indicatorText?.text = "${1}/${albumCount}"
        }
        ImageHelper.displayUrl(avatarView, cardItem.anchorIcon)
        nameText?.text = cardItem.anchorName
        // Made visible first so that only an unknown sex value hides it, in the else branch.
        ageGroup?.visibility = View.VISIBLE
        when (cardItem.sex) {
            1 -> {
                ImageHelper.displayUrl(
                    ageIconView,
                    "https://cdn.example/img/match_male@3x.png"
                )
                // The two known sex values differ only in icon and background. Both show the age
                // as plain text.
                ageText?.text = cardItem.age.toString()
                ageView?.setBackgroundResource(R.drawable.bg_85ccff_7287ff_4)
            }

            2 -> {
                ImageHelper.displayUrl(
                    ageIconView,
                    "https://cdn.example/img/match_female@3x.png"
                )
                ageText?.text = cardItem.age.toString()
                ageView?.setBackgroundResource(R.drawable.bg_ff99e7_ff72ba_4)
            }

            else -> {
                ageGroup?.visibility = View.GONE
            }
        }
        // An empty or null constellation hides the tag instead of showing an empty pill.
        if (!TextUtils.isEmpty(cardItem.constellation)) {
            constellationText?.visibility = View.VISIBLE
            constellationText?.text = cardItem.constellation
            constellationText?.background = DrawableUtils.createSolidGradient(
                null, cornerRadius / 2, Color.parseColor("#ba8eff")
            )
        } else {
            constellationText?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(cardItem.occupation)) {
            occupationText?.visibility = View.VISIBLE
            occupationText?.text = cardItem.occupation
            occupationText?.background = DrawableUtils.createSolidGradient(
                null, cornerRadius / 2, Color.parseColor("#73d9ff")
            )
        } else {
            occupationText?.visibility = View.GONE
        }
        // Runs on every bind, so button state always matches the card's current cardiac and live
        // flags.
        updateActionButtons(cardItem)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }

            // The button with this id opens the live room for the card's roomId and userId.
            R.id.tv_to_anchor_space -> {
                cardItem?.let {
                    QXRoute.toLiveRoomActivity(
                        this, LiveRoomIntent(it.roomId, it.userId)
                    )
                }
                // The click is reported even when cardItem is null and no navigation happens.
                PingbackReporter.sendClick("anchor_pic", "room", "clk")
            }

            R.id.tv_chat -> {
                cardItem?.let {
                    // Chat opens with the anchor's id, name and icon. The first argument is null,
                    // and both trailing flags are false.
                    QXRoute.toChatActivity(
                        this, ChatIntent(null, it.userId, it.anchorName, it.anchorIcon, false, false)
                    )
                }
                PingbackReporter.sendClick("anchor_pic", "chat", "clk")
            }

            R.id.sdv_heart_beat -> {
                // Reported before the login check, so clicks by logged-out users are counted too.
                PingbackReporter.sendClick("anchor_pic", "heart", "clk")
                if (!ServiceConfig.getInstance().userInfo.isLogin()) {
                    ServiceConfig.getInstance().loginHelper.toLogin(this)
                    // Logged-out users are only sent to login. No request is made.
                    return
                }
                cardItem?.let { cItem ->
                    heartBeatRequest.fetchCardiac(cItem.userId) { success, _, error ->
                        if (!success) {
                            // A null or empty error falls back to the fixed failure text.
                            ToastHelper.showText(if (error.isNullOrEmpty()) "心动失败" else error)
                            return@fetchCardiac
                        }
                        // cItem is the same object as this.cardItem, so the change persists for
                        // later rebinds. The refresh then hides the heart and shows chat.
                        cItem.cardiac = 1
                        updateActionButtons(cItem)
                        CallCardiacDialog.create(homeGroupItem).showDialog(supportFragmentManager)
                        // Broadcasts the anchor's userId under event id 1991 to any observers of
                        // the notification center.
                        NotificationCenter.getInstance().notifyObservers(
                            1991,
                            cItem.userId
                        )
                    }
                }
            }
        }
    }

    private fun updateActionButtons(cardItem: CardItem) {
        // Hides all three buttons first, so each call starts from a known state whatever an
        // earlier call showed.
        toAnchorSpaceView?.visibility = View.GONE
        chatView?.visibility = View.GONE
        heartBeatView?.visibility = View.GONE
        // 过滤自己
        if (TextUtils.equals(ServiceConfig.getInstance().userInfo.userId, cardItem.userId)) return
        // The live-room button depends only on isLive being 1. It is independent of the heart and
        // chat pair below.
        if (cardItem.isLive == 1) toAnchorSpaceView?.visibility = View.VISIBLE
        // Exactly one of chat or heart is shown: chat once cardiac is 1, otherwise heart.
        if (cardItem.cardiac == 1) {
            chatView?.visibility = View.VISIBLE
        } else {
            heartBeatView?.visibility = View.VISIBLE
        }
    }

}
