/*
 * Shows a closable banner pendant that the user can drag around its parent. Touches go to the
 * child banner until two things happen: isLongPressReady has been set by the callback handed to
 * weakHandler with 500, and the finger has moved past clickRange. After that,
 * onInterceptTouchEvent takes the gesture and onTouchEvent moves the view by changing its
 * RelativeLayout margins. setData converts banner entries into BannerInfo items for the adapter.
 */
package com.iqiyi.ishow.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.banner.HomeBannerAdapter
import com.badoo.mobile.WeakHandler
import com.iqiyi.ishow.banner.BannerView
import com.iqiyi.ishow.beans.BannerInfo
import com.iqiyi.ishow.beans.message.PendentEntity
import com.iqiyi.ishow.liveroom.R
import kotlin.math.abs

class ChatPendantView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy and reading bannerView, so bannerView must be assigned in init before setAdapter first
     * touches this.
     */
    val adapter by lazy { HomeBannerAdapter(bannerView.viewPager) }
    val bannerView: BannerView
    val weakHandler: WeakHandler = WeakHandler()

    var lastX = 0
    var lastY = 0
    /**
     * Movement threshold in pixels on either axis: a move of 15 in x from the down point exceeds
     * it, while a move of 8 does not.
     */
    val clickRange = 10
    private var isLongPressReady = false

    init {
        inflate(context,R.layout.layout_chat_pendant_view,this)
        bannerView = findViewById(R.id.banner_view)
        bannerView.setAdapter(adapter)
        findViewById<View>(R.id.iv_close).setOnClickListener {
            visibility = GONE
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return false
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x.toInt()
                lastY = ev.y.toInt()
                weakHandler.c({ isLongPressReady = true }, 500)
            }

            MotionEvent.ACTION_MOVE -> {
                if (abs(ev.x - lastX) > clickRange || abs(ev.y - lastY) > clickRange) {
                    weakHandler.e(null)
                }
                // Intercepting here moves the rest of the gesture from the banner to onTouchEvent.
                if (isLongPressReady && (abs(ev.x - lastX) > clickRange || abs(ev.y - lastY) > clickRange)) {
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                weakHandler.e(null)
                isLongPressReady = false
            }


        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)
        return when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                if (isLongPressReady) {
                    // lastX and lastY stay at the down point because event coordinates are
                    // relative to this view, which follows the finger as its margins change.
                    var offsetX: Int = (event.x - lastX).toInt()
                    var offsetY: Int = (event.y - lastY).toInt()
                    // Requires the parent to give this view RelativeLayout.LayoutParams.
                    var params = layoutParams as RelativeLayout.LayoutParams

                    val rm = params.rightMargin
                    // Capping the offset by the current margin keeps the right and bottom margins
                    // from going negative. With rightMargin 30 and offsetX 50, offsetX becomes 30,
                    // leftMargin grows by 30 and rightMargin becomes 0.
                    if (rm < offsetX) {
                        offsetX = rm
                    }
                    val bm = params.bottomMargin
                    if (bm < offsetY) {
                        offsetY = bm
                    }

                    params.leftMargin += offsetX
                    params.rightMargin = rm - offsetX
                    params.topMargin += offsetY
                    params.bottomMargin = bm - offsetY
                    val parent = parent as View
                    // Keeps the right margin no larger than the parent's width minus this view's
                    // width, so a 1080-wide parent and a 200-wide view cap it at 880.
                    if (params.rightMargin > parent.measuredWidth - width) {
                        params.rightMargin = parent.measuredWidth - width
                    }
                    if (params.bottomMargin > parent.measuredHeight - height) {
                        params.bottomMargin = parent.measuredHeight - height
                    }
                    layoutParams = params
                    true
                } else {
                    false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isLongPressReady = false
                super.onTouchEvent(event)
            }
            else -> super.onTouchEvent(event)
        }

    }

    /**
     * Only coverUrl and actionStr are copied into each BannerInfo, and an empty list gives the
     * adapter no items.
     */
    fun setData(bannerList: List<PendentEntity.Banner>) {
        val homeBannerInfoList: MutableList<BannerInfo> = ArrayList()
        for (banner in bannerList) {
            val homeBannerInfo =
                BannerInfo()
            homeBannerInfo.banner_img = banner.coverUrl
            homeBannerInfo.actionType = banner.actionStr
            homeBannerInfoList.add(homeBannerInfo)
        }
        adapter.items = homeBannerInfoList
    }
}
