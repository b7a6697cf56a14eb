/*
 * Shows a bottom-anchored dialog that recommends one live anchor at a time. A/B group 1 shows a
 * picture layout, and group 2 shows a looping video or a live cover. The host must call
 * applyRecommendData (or addItems) before the views are found, because that fills the pendingItems
 * queue and sets the group. findViews then takes the first queued item, binds it, and reports
 * onDataReady or onError through RecAnchorListener. Group 1 steps through the local queue and
 * refills it over the network. Group 2 fetches a fresh batch on every showNextItem call and
 * switches the player to that batch's first item.
 */
package recommend

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.action.ActionRouter
import app.widget.DensityUtils
import app.log10.DrawableUtils
import app.log10.Logger2
import app.base2.BaseDialogFragment
import app.net3.ShowRequests
import app.player.base.BasePlayer
import app.player.base.PlayerManager
import app.player.listener.PlayerListenerAdapter
import app.player.model.PlayerConfig
import playerkit.createPlayer
import app.util4.ToastHelper
import analytics.PingbackReporter
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.channelTransform.AnchorTagItem
import com.iqiyi.ishow.beans.channelTransform.HwRecAnchorBean
import com.iqiyi.ishow.beans.channelTransform.HwRecAnchorItemBean
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.view.DimenUtils
import image3.ImageHelper
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap
import java.util.LinkedList

/**
 * Dialog fragment that is also the click listener for every button registered in findViews; taps
 * other than close are only forwarded to the listener.
 */
class RecAnchorDialog : BaseDialogFragment(), View.OnClickListener {
    private var bgImage: SimpleDraweeView? = null//背景图
    private var nextButton: SimpleDraweeView? = null//下个主播的按钮

    private var nextTextButton: SimpleDraweeView? = null//下个主播的文字按钮

    private var gotoLiveButton: SimpleDraweeView? = null//去直播间按钮

    private var gotoLiveTextButton: SimpleDraweeView? = null//去直播间文字按钮

    //主播信息
    private var recImage: SimpleDraweeView? = null
    private var cornerText: TextView? = null//角标文字
    private var nickNameText: TextView? = null//主播昵称
    private var livingTag //直播标志
            : SimpleDraweeView? = null
    private var tagText1: TextView? = null
    private var tagText2: TextView? = null
    private var tagText3: TextView? = null

    //布局
    private var recImageLayout //推荐图片
            : RelativeLayout? = null
    private var recVideoLayout //推荐视频
            : RelativeLayout? = null
    private var playerLayout: RelativeLayout? = null
    private var coverImage: SimpleDraweeView? = null

    //布局(修复按钮margin)
    private var nextLayout: LinearLayout? = null
    private var gotoLayout: LinearLayout? = null

    private var currentItem: HwRecAnchorItemBean? = null

    //player
    private var player: BasePlayer? = null
    /**
     * Set from the server bean in applyRecommendData; only 1 and 2 change the layout, and
     * isAbTestB treats null or any value other than 2 as group A.
     */
    private var abTest: Int? = null //1:A组 2:B组

    private var listener: RecAnchorListener? = null

    /**
     * Filled once in findViews with up to three tag views in order; updateTags maps tag index i to
     * view i.
     */
    private var tagViews = ArrayList<TextView?>()
    /**
     * FIFO of items not yet shown: poll takes the head, addItems appends, and applyRecommendData
     * and dismissAllowingStateLoss empty it.
     */
    private var pendingItems = LinkedList<HwRecAnchorItemBean?>()

    /**
     * The height depends on abTest, so the group must be known before the window is configured;
     * for null or any other value lp.height is left unchanged here.
     */
    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        if (abTest != null) {
            if (abTest == 1) {
                lp.height = DensityUtils.dpToPx(
                    context,
                    490f
                )

            } else if (abTest == 2) {
                lp.height = DensityUtils.dpToPx(
                    context,
                    553f
                )

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so the root's XML layout params are not applied; the window
        // size comes from onConfigWindow instead.
        val view = inflater.inflate(R.layout.dialog_hw_rec_anchor, null)
        // Taps outside the dialog do not dismiss it, so closing normally goes through the close
        // button, which also notifies onClose.
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }

    override fun findViews(view: View) {
        findViewById<View>(R.id.btn_hw_rec_anchor_closed).setOnClickListener(this)
        nextButton = findViewById(R.id.iv_btn_next)
        nextButton?.setOnClickListener(this)
        nextTextButton = findViewById(R.id.iv_btn_next_text)
        nextTextButton?.setOnClickListener(this)
        gotoLiveButton = findViewById(R.id.iv_btn_gotoliveroom)
        gotoLiveButton?.setOnClickListener(this)
        gotoLiveTextButton = findViewById(R.id.iv_btn_gotoliveroom_text)
        gotoLiveTextButton?.setOnClickListener(this)
        recImage = findViewById(R.id.iv_rec_image)
        recImage?.setOnClickListener(this)

        bgImage = findViewById(R.id.dialog_bg_img)
        playerLayout = findViewById(R.id.recommend_anchor_dialog_player_layout)
        coverImage = findViewById(R.id.recommend_anchor_dialog_image)
        nextLayout = findViewById(R.id.linear_next)
        gotoLayout = findViewById(R.id.linear_goto)
        recVideoLayout = findViewById<RelativeLayout>(R.id.rel_rec_video)
        recImageLayout = findViewById<RelativeLayout>(R.id.rel_rec_image)
        cornerText = findViewById(R.id.tv_corner_text)
        nickNameText = findViewById(R.id.tv_hw_rec_anchor_nick_name)
        livingTag = findViewById(R.id.iv_living_tag)
        tagText1 = findViewById(R.id.tv_rec_tag01)
        tagText2 = findViewById(R.id.tv_rec_tag02)
        tagText3 = findViewById(R.id.tv_rec_tag03)
        tagText1?.let { tagViews!!.add(it) }
        tagText2?.let { tagViews!!.add(it) }
        tagText3?.let { tagViews!!.add(it) }

        // Consumes the head of the queue; an empty queue yields null, which bindItem ignores and
        // which is reported as onError(-1, ...).
        val itemBean: HwRecAnchorItemBean? = pendingItems.poll()
        bindItem(itemBean)
        if (null == itemBean) {
            listener?.onError(-1, "HwRecAnchorBean is null!")
        } else {
            listener?.onDataReady(itemBean)
        }

        if (abTest != null) {
            if (abTest == 1) {
                ImageHelper.displayUrl(
                    bgImage,
                    "https://img.example/assets/bg_jinfangyindao_img01@3x.png"
                )
                recImageLayout?.setVisibility(View.VISIBLE)
            } else if (abTest == 2) {
                ImageHelper.displayUrl(
                    bgImage,
                    "https://img.example/assets/bg_jinfangyindao_video@3x.png"
                )
                // The group B layout lifts both button rows by giving them a 50 dp bottom margin.
                adjustButtonMargins()

                recImageLayout?.setVisibility(View.GONE)
                recVideoLayout?.setVisibility(View.VISIBLE)
                // A null recVideoQipu counts as "0": there is no video, and the live cover is
                // shown instead.
                val qipuId = currentItem?.recVideoQipu?.toString() ?: "0"
                if (TextUtils.isEmpty(qipuId)) {
                    return
                }
                if (TextUtils.equals(qipuId, "0")) {
                    playerLayout?.setVisibility(View.GONE)
                    coverImage?.setVisibility(View.VISIBLE)
                    ImageHelper.displayUrl(coverImage, currentItem?.liveCover)
                } else {
                    // A non-zero id builds the player once and starts the video at position 0; the
                    // listener below dispatches the same id again on finish, so the video loops.
                    playerLayout?.setVisibility(View.VISIBLE)
                    coverImage?.setVisibility(View.GONE)
                    initPlayer()
                    if (!TextUtils.isEmpty(currentItem?.recVideoQipu ?: "")) {
                        player?.dispatch(PlayerConfig(currentItem?.recVideoQipu.toString(), 0L, ""))
                    }
                    player?.addListener(object : PlayerListenerAdapter() {
                        override fun onFinished(isError: Boolean) {

                            if (!TextUtils.isEmpty(currentItem?.recVideoQipu ?: "")) {
                                player?.dispatch(PlayerConfig(currentItem?.recVideoQipu.toString(), 0L, ""))
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Shows up to tagViews.size tags and hides every view with no tag; a null or empty list hides
     * all of them. Example: with three views and five tags, minLength is 3, so tags 3 and 4 are
     * dropped. With one tag, views 1 and 2 are hidden by the trailing loop.
     */
    fun updateTags(anchorTags: List<AnchorTagItem>?) {
        if (null == anchorTags || anchorTags.size < 1) {
            for (tv in tagViews) {
                tv?.setVisibility(View.GONE)
            }
        } else if (null != anchorTags) {
            val tvRecTagList: List<TextView?> = tagViews
            val minLength = tvRecTagList.size.coerceAtMost(anchorTags.size)
            Logger2.logOff(TAG, "##updateTvRecTags##anchorTags.size=" + anchorTags.size + ",minLength=" + minLength)
            // 13 dp corner radius shared by every tag's gradient background.
            val cornersRadius = DensityUtils.dpToPx(context, 13.0f)
            for (index in 0 until minLength) {
                val anchorTagItem: AnchorTagItem? = anchorTags?.get(index)
                val tv: TextView? = tvRecTagList?.get(index)
                Logger2.logOff(
                    TAG, "##updateTvRecTags##0 until minLength,index=" + index
                            + ",anchorTagItem=" + anchorTagItem + ",tv.id=" + tv?.id
                )
                // A tag with a null or blank name hides its view instead of showing empty text.
                if (null != anchorTagItem && !TextUtils.isEmpty(anchorTagItem?.name)) {
                    tv?.setVisibility(View.VISIBLE)
                    tv?.setText(anchorTagItem.name)
                    if (anchorTagItem?.tagBackGroundColor == null || TextUtils.isEmpty(
                            anchorTagItem.tagBackGroundColor.startColor
                        )
                        || TextUtils.isEmpty(anchorTagItem.tagBackGroundColor.centerColor)
                    ) {
                        // Without both colors the background is not replaced, so the view keeps
                        // whatever background it had, possibly from the previous item's tag.
                        continue
                    }
                    // Two-stop left-to-right gradient from startColor to centerColor.
                    tv?.setBackground(
                        DrawableUtils.createGradientLeftRight(
                            null, cornersRadius,
                            intArrayOf(
                                Color.parseColor(anchorTagItem.tagBackGroundColor.startColor),
                                Color.parseColor(anchorTagItem.tagBackGroundColor.centerColor)
                            )
                        )
                    )
                } else {
                    tv?.setVisibility(View.GONE)
                }
            }
            if (minLength < tvRecTagList.size) {
                //多余的标签 需要隐藏
                for (index in minLength until tvRecTagList.size) {
                    Logger2.logOff(TAG, "##updateTvRecTags##minLength until tvRecTagList.size,index=$index")
                    tvRecTagList.get(index)?.let { it.setVisibility(View.GONE) }
                }
            }
        }
    }

    /**
     * Makes the item current and fills the picture, name, corner text and tags, hiding each part
     * whose field is empty. A null item returns at once and leaves the previous item on screen.
     * The video area is not touched here; findViews and requestRecommend handle it.
     */
    fun bindItem(itemBean: HwRecAnchorItemBean?) {
        if (null == itemBean) return
        currentItem = itemBean//绑定对应数据
        // The living badge follows the picture: both are shown or both are hidden.
        if (!TextUtils.isEmpty(itemBean.rec_image_1x1)) {//推荐图片
            recImage?.visibility = View.VISIBLE
            ImageHelper.displayUrl(recImage, itemBean.rec_image_1x1)
            livingTag?.visibility = View.VISIBLE
        } else {
            recImage?.visibility = View.GONE
            livingTag?.visibility = View.GONE
        }
        updateTags(itemBean.anchorTags)
        if (!TextUtils.isEmpty(itemBean.anchorName)) {//昵称
            nickNameText?.visibility = View.VISIBLE
            nickNameText?.text = itemBean.anchorName
        } else {
            nickNameText?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(itemBean.cornerText)) {//角标
            cornerText?.visibility = View.VISIBLE
            cornerText?.text = itemBean.cornerText
        } else {
            cornerText?.visibility = View.GONE
        }
    }

    override fun onClick(view: View?) {
        if (view == null) return
        when (view.id) {
            R.id.btn_hw_rec_anchor_closed -> {
                // Dismissing first clears currentItem and the queue, so the listener hears onClose
                // after that state is gone.
                dismissAllowingStateLoss()
                listener?.onClose()
            }
            R.id.iv_btn_next, R.id.iv_btn_next_text -> listener?.onNextClick(view)
            // Both the picture and the goto buttons pass currentItem, which can be null if no item
            // was bound.
            R.id.iv_rec_image -> listener?.onRecImageClick(view, currentItem)
            R.id.iv_btn_gotoliveroom, R.id.iv_btn_gotoliveroom_text -> listener?.onGotoLiveClick(
                view,
                currentItem
            )
            else -> {}
        }
    }

    /**
     * Releases the player and clears the reference, so initPlayer would build a new one.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (player != null) {
            player!!.destroy()
            player = null
        }
    }

    /**
     * Group B fetches a new batch on every call; group A binds the next queued item without a
     * request unless the queue is running low.
     */
    fun showNextItem() {
        if (isAbTestB) {
            requestRecommend()
        } else {
            val itemBean: HwRecAnchorItemBean? = pendingItems.poll()
            if (null != itemBean) {
                bindItem(itemBean)
                // Refills once at most PREFETCH_THRESHOLD (3) items remain. Example: with 5
                // queued, the first call leaves 4 and does not fetch, and the second leaves 3 and
                // fetches.
                if (pendingItems.size <= PREFETCH_THRESHOLD) {
                    requestRecommend()
                }
            } else {
                // With an empty queue nothing is bound, and the current item stays while a
                // "network is slow, try again" toast is shown.
                Toast.makeText(context, "网络不给力,请稍后再试!", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Appends in order and ignores null or empty lists; null elements inside a list are kept and
     * later poll as null.
     */
    fun addItems(data: List<HwRecAnchorItemBean?>?) {
        if (null != data && data.size > 0) {
            pendingItems.addAll(data)
        }
    }

    /**
     * Replaces the queue with bean.items and sets the group from the bean. Group B makes the cover
     * and player containers visible, while group A (including a null bean) hides both. Views that
     * are not found yet are skipped.
     */
    fun applyRecommendData(bean: HwRecAnchorBean?) {
        pendingItems.clear()
        var items: List<HwRecAnchorItemBean?>? = null
        abTest = bean?.abTest
        if (!isAbTestB) {
            if (coverImage != null) {
                coverImage!!.visibility = View.GONE
            }
            if (playerLayout != null) {
                playerLayout!!.visibility = View.GONE
            }
        } else {
            if (coverImage != null) {
                coverImage!!.visibility = View.VISIBLE
            }
            if (playerLayout != null) {
                playerLayout!!.visibility = View.VISIBLE
            }
        }
        if (bean != null) {
            items = bean?.items
        }
        if (null != items && items.size > 0) {
            pendingItems.addAll(items)
        }
    }

    fun setListener(listener: RecAnchorListener?) {
        this.listener = listener
    }

    fun getPlayer(): BasePlayer? {
        return player
    }

    /**
     * Builds the player only if none exists and only in group 2. It then unmutes the player and
     * attaches it to playerLayout at 250 × 333 dp. It needs an attached activity and a found
     * playerLayout. Other groups leave player null, so the null-safe player calls do nothing.
     */
    fun initPlayer() {
        if (getPlayer() == null) {
            if (abTest != null) {
                if (abTest == 2) {//B组
                    val activity = this.activity!!
                    val recPlayer = createPlayer(
                        PlayerManager.instance, activity,
                        "PLAYERID_FOR_EXITADS", false, false
                    )
                    player = recPlayer
                    recPlayer?.setMute(false)
                    if (recPlayer != null) {
                        recPlayer?.attachToContainer(
                            playerLayout!!,
                            RelativeLayout.LayoutParams(
                                DimenUtils.dipToPx(activity, 250f),
                                DimenUtils.dipToPx(activity, 333f)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Replaces only the item handed to click callbacks; the displayed views are not updated.
     */
    fun setCurrentItem(currentItem: HwRecAnchorItemBean?) {
        this.currentItem = currentItem
    }

    fun getCoverImage(): SimpleDraweeView? {
        return coverImage
    }

    fun getPlayerLayout(): RelativeLayout? {
        return playerLayout
    }

    fun getTagViews(): ArrayList<TextView?>? {
        return tagViews
    }

    fun getCurrentItem(): HwRecAnchorItemBean? {
        return currentItem
    }

    /**
     * 曝光上报
     */
    fun reportExposure() {
        // The block name depends on the group and the other fields are fixed; the shared pingback
        // parameters are added before the map is sent as a one-entry batch.
        val pingbackMap: MutableMap<String?, String?> = HashMap<String?, String?>()
        if (isAbTestB) {
            pingbackMap.put("block", "home_page_recommendation_b")
        } else {
            pingbackMap.put("block", "home_page_recommendation")
        }
        pingbackMap.put("rpage", "xiutvrecommend")
        pingbackMap.put("t", "22")
        val pingbackBatch = ArrayList<MutableMap<String?, String?>?>()
        pingbackBatch.add(PingbackReporter.addCommonParams(pingbackMap))
        PingbackReporter.sendBlockBatch(pingbackBatch)
    }

    /**
     * 点击上报
     *
     * @param hadRefused  是否拒绝
     */
    fun reportClick(hadRefused: Boolean) {
        // rseat encodes both the group and the choice; for example, group B with hadRefused true
        // sends recommendation_refuse_b.
        val pingbackMap = HashMap<String?, String?>()
        if (this.isAbTestB) {
            pingbackMap.put("block", "home_page_recommendation_b")
            pingbackMap.put(
                "rseat",
                if (hadRefused) "recommendation_refuse_b" else "recommendation_confirm_b"
            )
        } else {
            pingbackMap.put("block", "home_page_recommendation")
            pingbackMap.put(
                "rseat",
                if (hadRefused) "recommendation_refuse" else "recommendation_confirm"
            )
        }
        pingbackMap.put("rpage", "xiutvrecommend")
        pingbackMap.put("t", "20")
        PingbackReporter.sendClickEvent(pingbackMap)
    }

    /**
     * An action string takes priority and is routed with bsRpage appended as rpage; for example,
     * action "a?x=1" with bsRpage "p" becomes "a?x=1&rpage=p". Otherwise a roomId opens the live
     * room directly, and with neither nothing happens.
     */
    fun gotoLiveRoom(itemBean: HwRecAnchorItemBean?) {
        Logger2.logOff(TAG, "##gotoLiveroom##rootId=" + itemBean?.roomId + ",action=" + itemBean?.action)
        if (!TextUtils.isEmpty(itemBean?.action)) {
            val finalAction = itemBean?.action + "&rpage=" + itemBean?.bsRpage
            Logger2.logOff(TAG, "##gotoLiveroom##finalAction=$finalAction")
            ActionRouter.getInstance().handleAction(context, finalAction, null)
        } else if (!TextUtils.isEmpty(itemBean?.roomId)) {
            val extras = LiveRoomIntent(itemBean?.roomId, true)
            QXRoute.toLiveRoomActivity(context, extras)
        }
    }

    /**
     * True only when abTest is exactly 2.
     */
    val isAbTestB: Boolean
        get() = if (abTest == null) {
            false
        } else abTest == 2

    /**
     * Fetches a new batch and appends it to the queue in both groups. In group B it stops the
     * running video and makes the batch's first item current. It then plays that item's video, or
     * shows its live cover when the video id is 0 or absent. A failed request, or a null body or
     * null data, changes nothing.
     */
    fun requestRecommend() {
        ShowRequests.loadHwWatchRecAnchor("room_recommend", object : Callback<ApiResponse<HwRecAnchorBean?>?> {
            override fun onResponse(
                call: Call<ApiResponse<HwRecAnchorBean?>?>,
                response: Response<ApiResponse<HwRecAnchorBean?>?>
            ) {
                val mBean: HwRecAnchorBean? = response.body()?.data
                if (mBean == null) {
                    return
                }
                if (mBean != null) {
                    addItems(mBean?.items)
                }
                // Exceptions thrown while switching the video are shown as a toast instead of
                // propagating; one example is get(0) on an empty item list.
                try {
                    if (isAbTestB) {
                        getPlayer()?.stop()
                        setCurrentItem(mBean?.items?.get(0))
                        val qipuId = mBean?.items?.get(0)?.recVideoQipu?.toString() ?: "0"
                        if (TextUtils.isEmpty(qipuId)) {
                            return
                        }
                        if (TextUtils.equals("0", qipuId)) {
                            getCoverImage()?.visibility = View.VISIBLE
                            playerLayout?.visibility = View.GONE
                            val coverUrl = mBean?.items?.get(0)?.liveCover
                            // A blank cover URL leaves the cover visible with the image it already
                            // had.
                            if (TextUtils.isEmpty(coverUrl)) {
                                return
                            }
                            ImageHelper.displayUrl(getCoverImage(), coverUrl)
                        } else {
                            // initPlayer builds the player only the first time, so later fetches
                            // dispatch the new id to the same player.
                            initPlayer()
                            getCoverImage()?.visibility = View.GONE
                            playerLayout?.visibility = View.VISIBLE
                            getPlayer()?.dispatch(PlayerConfig(qipuId, 0L, ""))
                            getPlayer()?.addListener(RecVideoCallback(this@RecAnchorDialog, qipuId))
                        }
                    }
                } catch (e: Exception) {
                    ToastHelper.showText(e.toString())
                }
            }

            override fun onFailure(call: Call<ApiResponse<HwRecAnchorBean?>?>, t: Throwable) {

            }
        })
    }

    /**
     * Clears the bound item and the queue before the base dismissal, so a later showing needs
     * fresh data from applyRecommendData or addItems.
     */
    override fun dismissAllowingStateLoss() {
        currentItem = null
        pendingItems.clear()
        super.dismissAllowingStateLoss()
    }

    /**
     * Host callbacks: onDataReady or onError fire once when the views are set up, and each
     * remaining method matches a button tap.
     */
    interface RecAnchorListener {
        fun onDataReady(itemBean: HwRecAnchorItemBean?)

        fun onClose()

        fun onNextClick(v: View)

        fun onGotoLiveClick(v: View, itemBean: HwRecAnchorItemBean?)

        fun onError(errorrCode: Int, msg: String)

        fun onRecImageClick(v: View, itemBean: HwRecAnchorItemBean?)
    }

    /**
     * 调整按钮位置
     */
    fun adjustButtonMargins() {
        // Both rows get a 50 dp bottom margin; the cast requires their parent to be a
        // RelativeLayout, and the params are set again so the change takes effect.
        var layoutParams = nextLayout?.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = DensityUtils.dpToPx(context, 50f)
        nextLayout?.setLayoutParams(layoutParams)

        layoutParams = gotoLayout?.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = DensityUtils.dpToPx(context, 50f)
        gotoLayout?.setLayoutParams(layoutParams)
    }

    /**
     * sFirstShow and sSkipShow are process-wide flags shared by all dialog instances; this class
     * only stores and returns them.
     */
    companion object COMPANION {
        val TAG: String = RecAnchorDialog::class.java.simpleName

        /**
         * Queue size at or below which showNextItem refetches in group A.
         */
        private val PREFETCH_THRESHOLD = 3

        private var sFirstShow: Boolean = false
        private var sSkipShow: Boolean = false

        fun getFirstShow(): Boolean {
            return sFirstShow
        }

        fun setFirstShow(firstShow: Boolean) {
            sFirstShow = firstShow
        }

        fun getSkipShow(): Boolean {
            return sSkipShow
        }

        fun setSkipShow(skipShow: Boolean) {
            sSkipShow = skipShow
        }
    }
}
