/*
 * Queues and shows guidance bubbles anchored to views supplied by a bottom navigation host:
 * server-sent PopMsg tips, two gift-position guides, and a notice for mic applications. showPopMsg
 * and tryShowPopMsg first check per-message show limits kept in PreferenceStore. They then build a
 * BubbleManager.Bubble chosen by showStype and queue it on the one shared bubbleController.
 * Listener callbacks fetch the anchor view again each time a bubble shows, and they call
 * recordPopMsgShown so the limits advance. The mic-application bubble skips the queue: it either
 * refreshes the bubble already found by its tag, or clears the pending list and shows itself at
 * once.
 */
package app.bubble2

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import analytics.PingbackReporter
import app.account2.ServiceConfig
import app.action.ActionRouter
import app.widget.DensityUtils
import app.log10.Logger2
import app.notify.NotificationCenter
import device.util.PreferenceStore
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.PlayConfigEntity.PopMsg
import com.iqiyi.ishow.beans.multiPlayer.MicApplicationInfo
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.liveroom.bubble.BubbleView
import app.bubble2.BubbleManager.Bubble
import image3.ImageHelper
import java.util.Calendar
import java.util.HashMap

/**
 * bubbleView is used only to build the BubbleManager. bottomView supplies the anchor views
 * (createPopView, giftView, getMicButton) and the context used for preference reads and writes.
 */
class BottomNavigationBubbleManager(
    bubbleView: BubbleView,
    val bottomView: PopViewHost
) {

    companion object {}

    /**
     * The single queue that every add method feeds; clearBubbles and release drop its data, and
     * showApplyBubble empties its bubbleList directly.
     */
    private val bubbleController = BubbleManager(bubbleView)
    private val authParam = ServiceConfig.getInstance().authParam

    // 当前房间ID
    private var currentRoomId: String? = null


    /**
     * 添加普通提示气泡
     * @param popMsg 提示消息
     */
    private fun addTipsBubble(popMsg: PopMsg) {
        // Times are scaled by 1000, and a tipsShowTime of zero or less falls back to 5000 ms. For
        // example, tipsShowTime 3 gives 3000 ms and tipsShowTime 0 gives 5000 ms. watchTime is
        // scaled the same way but has no fallback.
        addBubble(
            BubbleManager.Builder()
                .withTipShowTime(
                    if (popMsg.tipsShowTime > 0)
                        popMsg.tipsShowTime * 1000L
                    else
                        5000L
                )
                .withWeight(popMsg.weight)
                .withWatchTime((popMsg.watchTime * 1000))
                .withMsg(popMsg.msg)
                .withListener(object : BubbleManager.Listener {
                    // Replaces the anchor given to withAttachView at build time with a fresh view
                    // from the host, at the moment the bubble is shown.
                    override fun onBubbleShow(bubbleView: BubbleView, bubble: Bubble) {
                        bubble.attachView = bottomView.createPopView(popMsg)
                    }

                    // Counts the show, then sets or clears the click handler on contentLL.
                    // Clearing it to null matters when no action is given, because contentLL could
                    // still hold a handler set by an earlier bubble.
                    override fun onVisible(bubbleView: BubbleView, bubble: Bubble) {
                        //记录提示消息显示
                        recordPopMsgShown(popMsg)

                        //设置点击监听
                        if (!TextUtils.isEmpty(popMsg.action)) {
                            bubbleView.contentLL.setOnClickListener {
                                bubbleView.hide()
                                ActionRouter.getInstance().route(it.context, popMsg.action)
                            }
                        } else {
                            bubbleView.contentLL.setOnClickListener(null)
                        }

                    }
                })
                .withAttachView(bottomView.createPopView(popMsg))
                .build()
        )
    }


    /**
     * 添加按样式布局的气泡（图文、文本和按钮、图文和按钮、纯图）
     * @param popMsg 提示消息
     */
    private fun addNormalBubble(popMsg: PopMsg) {
        // Turns off the default style, because the layout is picked later in onTipShow. viewId is
        // 0 for the image-only style 5 and -1 otherwise, and is passed on to setContentColor and
        // setArrowColor.
        val builder = BubbleManager.Builder()
            .withDefaultStyle(false)
            .withTipShowTime(if (popMsg.tipsShowTime > 0) popMsg.tipsShowTime * 1000L else 5000L)
            .withWeight(popMsg.weight)
            .withWatchTime((popMsg.watchTime * 1000))
            .withMsg(popMsg.msg)
            .withViewId(if (5 == popMsg.showStype) 0 else -1)
            .withListener(object : BubbleManager.Listener {

                // Declines any bubble whose weight is 999, the same weight the mic-application
                // bubble uses.
                override fun shouldShow(bubble: Bubble): Boolean {
                    return (999 != bubble.weight)
                }

                override fun onBubbleShow(bubbleView: BubbleView, bubble: Bubble) {
                    bubble.attachView = bottomView.createPopView(popMsg)
                }

                // Counts the show before the style switch, so an unrecognised showStype is still
                // recorded as shown even though the early return skips all styling.
                override fun onTipShow(bubbleView: BubbleView, bubble: Bubble) {
                    Logger2.logError(
                        "BottomNavigationBubbleManager",
                        "******addNormalBottomBubbleWidthImg###onUnKnownBubbleShow"
                    )
                    //记录提示消息显示
                    recordPopMsgShown(popMsg)
                    // 清理之前的视图
                    bubbleView.contentLL.removeAllViews()

                    // 根据样式设置不同的显示布局
                    val (layoutResId, viewCallback) = when (popMsg.showStype) {
                        2 -> textImgLayout(bubbleView, popMsg)// 图文
                        3 -> textButtonLayout(bubbleView, popMsg)// 文本和按钮
                        4 -> textImgButtonLayout(bubbleView, popMsg)// 图片和文字及按钮
                        5 -> imgOnlyLayout(bubbleView, popMsg) //纯图
                        else -> return
                    }

                    // The arrow takes highlightViewId when highlightEnabled is set, which happens
                    // only after a successful withHighlight with triangleColor below; otherwise it
                    // matches the content's viewId. The corner radius is 30 dp converted to
                    // pixels.
                    bubbleView.setContentColor(bubble.viewId)
                        .setArrowColor(
                            if (bubble.highlightEnabled) {
                                bubble.highlightViewId
                            } else {
                                bubble.viewId
                            }
                        )
                        .setCornerRadius2(DensityUtils.dpToPx(bubbleView.context, 30f).toFloat())
                        .setShowAnimEnabled(true)
                        .setContentLayout(layoutResId, viewCallback)
                        .anchorTo(bubble.attachView)
                        .hideDelayed(bubble.tipShowTime)
                        .setVisibilityListener(object : BubbleView.VisibilityListener() {
                            // When the bubble hides, the controller is asked to show the next
                            // queued bubble after 5000 ms.
                            override fun onVisibilityChanged(isVisible: Boolean) {
                                //气泡消失后延时展示下一个气泡
                                if (!isVisible) {
                                    bubbleController.showNextBubble(5000L)
                                }
                            }
                        })

                    //设置点击监听
                    if (TextUtils.isEmpty(popMsg.action) && 999 != bubble.weight) {
                        bubbleView.contentLL.setOnClickListener(null)
                    } else {
                        bubbleView.contentLL.setOnClickListener {
                            bubbleView.hide()
                            if (999 == bubble.weight) {
                                NotificationCenter.getInstance().dispatch(
                                    2074,
                                    popMsg.msg
                                )
                            } else {
                                ActionRouter.getInstance().route(it.context, popMsg.action)
                            }

                        }
                    }
                }
            })
            .withAttachView(bottomView.createPopView(popMsg))
        // Color.parseColor throws IllegalArgumentException for a string it cannot read. That error
        // is logged, and the bubble is still added below, just without a highlight.
        if (!TextUtils.isEmpty(popMsg.triangleColor)) {
            try {
                builder.withHighlight(
                    Color.parseColor(
                        popMsg.triangleColor
                    )
                )
            } catch (e: IllegalArgumentException) {
                Logger2.logError("BottomNavigationBubbleManager", "triangleColor parse failed,PopMsg=$popMsg")
            }
        }
        // Added whether or not the highlight was applied.
        addBubble(builder.build())
    }

    /**
     * 是否应该显示提示消息。
     * @param popMsg 提示消息实体。
     *
     * @return 是否应该显示
     */
    private fun shouldShowPopMsg(popMsg: PopMsg): Boolean {
        // Refuses outright when there is no context, the idstr is empty, dayShowTimes is 0 or
        // less, or showDays is negative. A showDays of 0 is allowed and, at the check below, means
        // no limit on the number of days.
        if (bottomView.context == null
            || TextUtils.isEmpty(popMsg.idstr)
            || popMsg.dayShowTimes <= 0
            || popMsg.showDays < 0
        ) {
            return false
        }

        var shouldShow : Boolean
        //提示消息的sp保存key
        val lastUpdateTime = popMsg.idstr + "_update_time"
        val currentDayKey = popMsg.idstr + "_current_day"
        val lastShowDaysKey = popMsg.idstr + "_show_days"
        val lastDayShowTimesKey = popMsg.idstr + "_show_times"

        val updateTimeStamp = PreferenceStore.getInstance(bottomView.context).getString(lastUpdateTime)

        // A stored updateTime that differs from the message's, or one never stored, marks the
        // message as new or changed, so it is shown without consulting the counters.
        if (!TextUtils.equals(popMsg.updateTime, updateTimeStamp)) {
            //提示消息最后更新时间不相同，直接显示
            shouldShow = true
        } else {
            val daysCount = PreferenceStore.getInstance(bottomView.context).getInt(lastShowDaysKey, 0)
            val dayOfYear = PreferenceStore.getInstance(bottomView.context).getInt(currentDayKey, 0)
            val currentDayShowTimes = PreferenceStore.getInstance(bottomView.context).getInt(lastDayShowTimesKey, 0)

            // dayAdded is 1 when today's day of year differs from the one stored at the last show.
            val dayAdded = if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) != dayOfYear) {
                1
            } else {
                0
            }
            // Example with showDays 3 and dayShowTimes 2, on the same day with 3 days stored: 1
            // show today gives 3<=3 and 1<2, so true; 2 shows give false. On the next day, 3+1=4
            // exceeds 3, so false unless showDays is 0.
            shouldShow =
                (daysCount + dayAdded <= popMsg.showDays || popMsg.showDays == 0) && (dayAdded == 1 || currentDayShowTimes < popMsg.dayShowTimes)
        }
        return shouldShow
    }

    /**
     * 更新提示消息显示情况。
     * @param popMsg 提示消息实体。
     *
     */
    fun recordPopMsgShown(popMsg: PopMsg) {
        // Public and also called from the listeners at show time. It does nothing without a
        // context or idstr, which mirrors the guard in shouldShowPopMsg.
        if (bottomView.context == null || TextUtils.isEmpty(popMsg.idstr)) {
            return
        }
        val lastUpdateTime = popMsg.idstr + "_update_time"
        val currentDayKey = popMsg.idstr + "_current_day"
        val lastShowDaysKey = popMsg.idstr + "_show_days"
        val lastDayShowTimesKey = popMsg.idstr + "_show_times"
        val updateTimeStamp = PreferenceStore.getInstance(bottomView.context).getString(lastUpdateTime)
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)

        // A new or changed updateTime restarts all counters: today is stored, with days set to 1
        // and shows today set to 1.
        if (!TextUtils.equals(popMsg.updateTime, updateTimeStamp)) {
            PreferenceStore.getInstance(bottomView.context)
                .putString(lastUpdateTime, popMsg.updateTime)
            PreferenceStore.getInstance(bottomView.context).putInt(currentDayKey, currentDay)
            PreferenceStore.getInstance(bottomView.context).putInt(lastShowDaysKey, 1)
            PreferenceStore.getInstance(bottomView.context).putInt(lastDayShowTimesKey, 1)
        } else {
            val daysCount = PreferenceStore.getInstance(bottomView.context).getInt(lastShowDaysKey, 0)
            val dayOfYear = PreferenceStore.getInstance(bottomView.context).getInt(currentDayKey, 0)
            val dayAdded = if (currentDay != dayOfYear) {
                1
            } else {
                0
            }
            // First show on a new day: the day count goes up by one and today's show count
            // restarts at 1.
            if (dayAdded == 1) {//不是同一天
                PreferenceStore.getInstance(bottomView.context)
                    .putInt(lastShowDaysKey, daysCount + dayAdded)
                PreferenceStore.getInstance(bottomView.context).putInt(currentDayKey, currentDay)
                PreferenceStore.getInstance(bottomView.context).putInt(lastDayShowTimesKey, 1)
            } else { //同一天
                // Another show on the same day: the stored count goes up by one, for example from
                // 1 to 2.
                var currentDayShowTimes =
                    PreferenceStore.getInstance(bottomView.context).getInt(lastDayShowTimesKey, 0)
                currentDayShowTimes++
                PreferenceStore.getInstance(bottomView.context)
                .putInt(lastDayShowTimesKey, currentDayShowTimes)
            }
        }
    }


    /**
     * 满足展示条件时显示提示消息
     * @param popMsg 提示消息
     */
    fun showPopMsg(popMsg: PopMsg) {
        // A showStype of 1 builds a default-style tip; every other value goes to addNormalBubble,
        // which renders only styles 2 to 5.
        val ret = shouldShowPopMsg(popMsg)
        Logger2.logError(
            "BottomNavigationBubbleManager", "============ addBottomBubble ret = $ret,PopMsg=$popMsg"
        )
        if (!ret) {
            return
        }
        // 根据消息类型创建并显示气泡
        if (popMsg.showStype == 1) {
            addTipsBubble(popMsg)
        } else {
            addNormalBubble(popMsg)
        }
    }

    /**
     * 满足展示条件时显示提示消息
     * @param popMsg 提示消息
     * @return 是否已添加气泡
     */
    fun tryShowPopMsg(popMsg: PopMsg) : Boolean {
        // Same flow as showPopMsg. true means the bubble was queued on the controller, not that it
        // was displayed.
        val ret = shouldShowPopMsg(popMsg)
        Logger2.logError(
            "BottomNavigationBubbleManager", "============ addBottomBubble ret = $ret,PopMsg=$popMsg"
        )
        if (!ret) {
            return false
        }
        // 根据消息类型创建并显示气泡
        if (popMsg?.showStype == 1) {
            addTipsBubble(popMsg)
        } else {
            addNormalBubble(
                popMsg
            )
        }
        return true
    }


    // 清理气泡
    fun clearBubbles() {
        // Drops every bubble held by the controller.
        bubbleController.clearData()
    }

    /** The anchor page's release when its view goes: the pending bubbles are dropped. */
    fun release() = clearBubbles()

    /**
     * 纯图片
     */
    private fun imgOnlyLayout(bubbleView: BubbleView, popMsg: PopMsg): Pair<Int, () -> Unit> {
        // 布局对应ID
        val layoutResId = R.layout.view_bubble_img_only
        // 数据绑定回调
        val viewCallback: () -> Unit = {
            // 绑定图片数据
            val contentView = bubbleView.findViewById<SimpleDraweeView>(R.id.sdv_image)

            (contentView.layoutParams as LinearLayout.LayoutParams).also {
                // Converts iconWidth and iconHeight from dp to pixels. The cast requires the
                // image's parent in the layout to be a LinearLayout, and assigning layoutParams
                // back applies the new size.
                it.width = DensityUtils.dpToPx(bubbleView.context, popMsg.iconWidth)
                it.height = DensityUtils.dpToPx(bubbleView.context, popMsg.iconHeight)
                contentView.layoutParams = it
            }
            ImageHelper.displayUrl(contentView, popMsg.icon)
            Logger2.logError("BottomNavigationBubbleManager", "########################createBubbleImgOnly callback,PopMsg=$popMsg")
        }

        // The pair goes to onTipShow, which passes both parts to setContentLayout.
        return Pair(layoutResId, viewCallback)
    }

    /**
     * 文本和按钮
     */
    private fun textButtonLayout(bubbleView: BubbleView, popMsg: PopMsg): Pair<Int, () -> Unit> {
        // 布局对应ID
        val layoutResId = R.layout.easy_dialog_text_and_button
        // 数据绑定回调
        val viewCallback: () -> Unit = {
            Logger2.logError(
                "BottomNavigationBubbleManager",
                "########################createBubbleWithButton callback"
            )
            // 绑定文本数据
            bubbleView.findViewById<TextView>(R.id.tv_txt)
                ?.let {
                    it.text = popMsg.msg
                }
            // 绑定按钮
            bubbleView.findViewById<TextView>(R.id.tv_button)
                ?.let {
                    // Falls back to "发送" only when buttonText is null; an empty string is kept as
                    // it is.
                    it.text = if (popMsg.buttonText != null) {
                        popMsg.buttonText
                    } else {
                        "发送"
                    }
                }
        }

        return Pair(layoutResId, viewCallback)
    }

    /**
     * 文字和图片
     */
    private fun textImgLayout(bubbleView: BubbleView, popMsg: PopMsg): Pair<Int, () -> Unit> {
        // 布局对应ID
        val layoutResId = R.layout.view_bubble_text_and_img
        // 数据绑定回调
        val viewCallback: () -> Unit = {
            Logger2.logError("BottomNavigationBubbleManager", "########################createBubbleWithImg callback")
            // 绑定文本数据
            bubbleView.findViewById<TextView>(R.id.tv_txt)
                ?.let {
                    it.text = popMsg.msg
                }
            // 绑定图片数据
            bubbleView.findViewById<SimpleDraweeView>(R.id.sdv_img)
                ?.let {
                    // An empty icon leaves the image view untouched instead of hiding it.
                    if (!TextUtils.isEmpty(popMsg.icon)) {
                        ImageHelper.displayUrl(it, popMsg.icon)
                    }
                }
        }

        return Pair(layoutResId, viewCallback)
    }

    /**
     * 图片、文字及按钮
     */
    private fun textImgButtonLayout(bubbleView: BubbleView, popMsg: PopMsg): Pair<Int, () -> Unit> {
        // 布局对应ID
        val layoutResId = R.layout.view_bubble_text_and_img_and_button
        // 数据绑定回调
        val viewCallback: () -> Unit = {
            Logger2.logError(
                "BottomNavigationBubbleManager",
                "########################createBubbleWithImgAndButton callback,PopMsg=$popMsg"
            )
            // 绑定图标
            val iconImageView = bubbleView.findViewById<SimpleDraweeView>(R.id.iv_bubble_icon)
            if (iconImageView != null && !TextUtils.isEmpty(popMsg.icon)) {
                // The icon is shown only when both the view and the URL exist; otherwise it is set
                // to GONE. The button below follows the same rule with buttonText.
                iconImageView.visibility = View.VISIBLE
                ImageHelper.displayUrl(iconImageView, popMsg.icon)
            } else {
                iconImageView?.visibility = View.GONE
            }
            // 绑定消息
            bubbleView.findViewById<TextView>(R.id.tv_bubble_msg)
                ?.let {
                    it.text = popMsg.msg
                }
            // 绑定按钮
            val button = bubbleView.findViewById<TextView>(R.id.tv_bubble_btn)
            if (button != null && !TextUtils.isEmpty(popMsg.buttonText)) {
                button.visibility = View.VISIBLE
                button.text = popMsg.buttonText
            } else {
                button?.visibility = View.GONE
            }
        }

        return Pair(layoutResId, viewCallback)
    }


    /**
     * 添加礼物位置的文字引导气泡
     */
    fun addTextGiftBubble(msg: String, lineName: String) {
        // Needs both a gift view and a non-empty msg. It uses weight 900 and 3000 ms and sets no
        // click handler; each time it becomes visible it sends a page-show pingback with lineName
        // as setid.
        if (bottomView.giftView == null || TextUtils.isEmpty(msg)) {
            return
        }
        addBubble(
            BubbleManager.Builder()
                .withWeight(900)
                .withTipShowTime(3000)
                .withMsg(msg)
                .withListener(object : BubbleManager.Listener {
                    override fun onBubbleShow(bubbleView: BubbleView, bubble: BubbleManager.Bubble) {
                        bubble.attachView = bottomView.giftView
                    }

                    override fun onVisible(bubbleView: BubbleView, bubble: BubbleManager.Bubble) {
                        Logger2.logError(
                            "BottomNavigationBubbleManager",
                            "******onBubbleShow"
                        )
                        // 行为上报
                        val param = HashMap<String ,String>()
                        param.put("rpage", "ptlwyd")
                        param.put("setid", lineName)
                        PingbackReporter.sendPageShowWithParams(param)
                    }

                })
                .build()
        )
    }

    /**
     * 添加礼物位置的可点击引导气泡
     */
    fun addGiftBubble(msg: String, lineName: String) {
        // Checks only the gift view, so msg may be empty. It stays up for 10000 ms and sends the
        // same kind of page-show pingback as addTextGiftBubble.
        if (bottomView.giftView == null) {
            return
        }
        addBubble(
            BubbleManager.Builder()
                .withWeight(900)
                .withTipShowTime(10000)
                .withMsg(msg)
                .withListener(object : BubbleManager.Listener {
                    // Anchors to the host's current gift view each time the bubble shows.
                    override fun onBubbleShow(bubbleView: BubbleView, bubble: BubbleManager.Bubble) {
                        bubble.attachView = bottomView.giftView
                    }
                    override fun onVisible(bubbleView: BubbleView, bubble: BubbleManager.Bubble) {
                        Logger2.logError(
                            "BottomNavigationBubbleManager",
                            "******addGiftBubble##onBubbleShow"
                        )
                        // A click hides the bubble, notifies observers with 2133, and sends a
                        // click pingback.
                        bubbleView.contentLL .setOnClickListener {
                            bubbleView.hide()
                            NotificationCenter.getInstance().notifyObservers(
                                2133
                            )
                            // 行为上报
                            val param = HashMap<String , String>()
                            param.put("rpage", "room")
                            param.put("block", "room_ydtstc")
                            param.put("rseat", "room_ydtstc_fs")
                            PingbackReporter.sendClickEvent(param)
                        }
                        val param = HashMap<String , String>()
                        param.put("rpage", "ffbjyd")
                        param.put("setid", lineName)
                        PingbackReporter.sendPageShowWithParams(param)
                    }
                })
                .build()
        )
    }

    /**
     * Every add path ends here, which logs the bubble and queues it on the controller.
     */
    fun addBubble(bubble: BubbleManager.Bubble) {
        Logger2.logError(
            "BottomNavigationBubbleManager",
            "******addBubble bubble = " + bubble
        )
        bubbleController.addBubble(bubble)
    }

    /**
     * Returns false when the id is unchanged, with two nulls counting as equal. On a change it
     * stores the id and stamps the controller's lastShowTime with the current time.
     */
    fun updateRoomId(roomId: String?) : Boolean {
        if (TextUtils.equals(currentRoomId, roomId)) {
            return false
        }else {
            currentRoomId = roomId
            bubbleController.lastShowTime = System.currentTimeMillis()

            return true
        }

    }


    // 麦位申请气泡标记
    private val bubbleTag = "applyBubbleTag"

    // 申请气泡展示时长
    private val showDuration = 3000L

    /**
     * 麦位申请通知（已有申请气泡展示时刷新该气泡）
     * @param applyInfoList 连麦申请信息
     * @param applyNum 连麦申请人数
     */
    fun showApplyBubble(applyInfoList: List<MicApplicationInfo?>?, applyNum: Int) {
        // A count of zero or less is ignored. An existing bubble with the apply tag is refreshed:
        // its hide delay restarts at 3000 ms and it is rebound. The next bubble is scheduled after
        // 3000+5000 = 8000 ms, which matches the usual 5000 ms gap after the refreshed bubble
        // hides.
        if (applyNum <= 0) {
            return
        }

        val existingBubble = bubbleController.findBubbleView(bubbleTag)
        if (existingBubble != null) {
            // 延迟3000毫秒后消失
            existingBubble.hideDelayed(showDuration)
            // 更新气泡状态
            bindApplyInfoView(existingBubble, applyInfoList, applyNum)
            // 显示下一个气泡
            bubbleController.showNextBubble(showDuration + 5000L)
        }else {
            // A new bubble needs at least one entry in the list. Clearing bubbleList before
            // showBubble throws away every bubble still waiting in the queue.
            if (!applyInfoList.isNullOrEmpty()) {
                val applyBubble = BubbleManager.Builder()
                    .withTipShowTime(showDuration)
                    .withWeight(999)
                    .withDefaultStyle(false)
                    .withBubbleTag(bubbleTag)
                    .withListener(object : BubbleManager.Listener {

                        // The bubble shows only when the host currently has a mic button to anchor
                        // to.
                        override fun shouldShow(bubble: Bubble): Boolean {
                            return (bottomView.getMicButton() != null)
                        }

                        // withTag puts bubbleTag on the shown view, and that is the value
                        // showApplyBubble later passes to findBubbleView to find and refresh it.
                        override fun onTipShow(bubbleView: BubbleView, bubble: Bubble) {
                            // 清理之前的视图
                            bubbleView.contentLL.removeAllViews()
                            bubbleView.setCornerRadius2(DensityUtils.dpToPx(bubbleView.context, 30f).toFloat())
                                .setShowAnimEnabled(true)
                                .withTag(bubble.bubbleTag)
                                .setContentLayout(R.layout.view_bubble_apply_info) {
                                    // 绑定数据
                                    bindApplyInfoView(bubbleView, applyInfoList, applyNum)
                                }
                                .anchorTo(bubble.attachView)
                                .hideDelayed(bubble.tipShowTime)
                        }

                        // Re-reads the mic button at show time, replacing the one passed to
                        // withAttachView.
                        override fun onBubbleShow(bubbleView: BubbleView, bubble: Bubble) {
                            bubble.attachView = bottomView.getMicButton()
                        }

                    })
                    .withAttachView(bottomView.getMicButton())
                    .build()
                // 清空待展示的气泡后展示申请气泡
                bubbleController.bubbleList.clear()
                bubbleController.showBubble(applyBubble)
            }
        }

    }

    /**
     * Binds up to three avatars; a slot is shown when its index exists and its entry is non-null,
     * and hidden otherwise. A null or empty list leaves the avatar visibility as it was. The text
     * names a count when applyNum is above 1, otherwise the first applicant, otherwise a generic
     * line.
     */
    fun bindApplyInfoView(bubbleView: BubbleView, applyInfoList: List<MicApplicationInfo?>?, applyNum: Int) {
        val sdv1 = bubbleView.findViewById<SimpleDraweeView>(R.id.sdv_icon_1)
        val sdv2 = bubbleView.findViewById<SimpleDraweeView>(R.id.sdv_icon_2)
        val sdv3 = bubbleView.findViewById<SimpleDraweeView>(R.id.sdv_icon_3)
        val tv = bubbleView.findViewById<TextView>(R.id.tv_txt)

        //绑定头像
        if (!applyInfoList.isNullOrEmpty()) {
            if (applyInfoList[0] != null) {
                sdv1?.visibility = View.VISIBLE
                ImageHelper.displayUrl(sdv1, applyInfoList.get(0)?.userIcon)
            } else {
                sdv1?.visibility = View.GONE
            }

            if (applyInfoList.size > 1 && applyInfoList[1] != null) {
                sdv2?.visibility = View.VISIBLE
                ImageHelper.displayUrl(sdv2, applyInfoList.get(1)?.userIcon)
            } else {
                sdv2?.visibility = View.GONE
            }

            if (applyInfoList.size > 2 && applyInfoList[2] != null) {
                sdv3?.visibility = View.VISIBLE
                ImageHelper.displayUrl(sdv3, applyInfoList.get(2)?.userIcon)
            } else {
                sdv3?.visibility = View.GONE
            }
        }

        //绑定文案
        val text = if (applyNum > 1) {
            "$applyNum 人申请上麦"
        } else if (!applyInfoList.isNullOrEmpty() && applyInfoList[0] != null){
            // Names longer than 5 characters are cut to their first 4, so "abcdefg" becomes
            // "abcd...申请上麦", while a 5-character name is kept whole.
            if (!applyInfoList[0]?.nickName.isNullOrEmpty() && applyInfoList[0]?.nickName!!.length > 5) {
                applyInfoList[0]?.nickName!!.substring(0, 4) + "...申请上麦"
            } else {
                applyInfoList[0]?.nickName + "申请上麦"
            }
        }else {
            "有小伙伴申请上麦"
        }
        // tv is optional, so a layout without tv_txt simply skips the text.
        tv?.text = text
    }

}
