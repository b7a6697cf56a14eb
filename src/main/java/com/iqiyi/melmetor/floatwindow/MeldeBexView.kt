/*
 * Floating playback window view that inflates a layout, exposes a container for the video surface,
 * and turns touches into drag, release, tap and close callbacks. The init block inflates whatever
 * getLayoutId returns and then looks up its child views by id, so a subclass can swap the layout.
 * Touch handling feeds both the OnTouchMoveListener and a GestureDetector that turns a single tap
 * into performClick.
 */
package com.iqiyi.melmetor.floatwindow

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.iqiyi.melmetor.R

open class MeldeBexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    var onCloseClickListener: OnCloseClickListener? = null
    var listener: OnTouchMoveListener? = null
    val suerfaceViewContainer: RelativeLayout
    /**
     * These are nullable and used only through safe calls, so if a layout lacks one of these ids
     * the matching setter does nothing.
     */
    private var loadingBar: ProgressBar? = null
    private var stopShowText: TextView? = null
    private var blurtText: TextView? = null
    private var closeButton: View? = null

    private val gestureDetector: GestureDetector
    /**
     * This is the touch position at ACTION_DOWN in view coordinates. Each ACTION_MOVE measures its
     * offset from this point, not from the previous move.
     */
    private var downX = 0f
    private var downY = 0f

    init {
        // getLayoutId is called during base construction, before a subclass's own fields are set,
        // so an override must not depend on them.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        suerfaceViewContainer = findViewById(R.id.float_play_sfview)
        loadingBar = findViewById(R.id.pb_loading)
        stopShowText = findViewById(R.id.stopshow_txt)
        blurtText = findViewById(R.id.blurt_black)
        closeButton = findViewById(R.id.close_btn)
        closeButton?.setOnClickListener{ v ->  onCloseClicked(v)}
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                performClick()
                return true
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                listener?.let{
                    // For example, a down at x=10 and a move at x=40 give movedX 30, reported as
                    // 10. An offset of -5 truncates to -1.
                    val movedX = event.x - downX
                    val movedY = event.y - downY
                    // Report a third of the drag distance
                    it.onTouchMove(this, (movedX / 3f).toInt(), (movedY / 3f).toInt())
                }
            }
            MotionEvent.ACTION_UP -> {
                listener?.let{
                    it.onTouchUp()
                }
            }
        }
        // Every event also goes to the detector, so a tap without a drag still fires performClick
        // and any click listener.
        gestureDetector.onTouchEvent(event)
        // This always returns true, so the view keeps receiving the MOVE and UP events of a
        // gesture it saw start.
        return true
    }

    open fun getLayoutId(): Int {
        return R.layout.app_view_floatplay_layout
    }

    open fun setCoverUrl(coverurl: String?) {

    }

    open fun setBlurtVisible(show: Boolean) {
        blurtText?.visibility = if (show) VISIBLE else GONE
    }

    open fun setLoadingVisible(show: Boolean, audioLive: Boolean) {
        loadingBar?.visibility = if (show) VISIBLE else GONE
    }

    open fun setStopShowVisible(show: Boolean, audioLive: Boolean) {
        stopShowText?.visibility = if (show) VISIBLE else GONE
    }

    private fun onCloseClicked(v: View){
        onCloseClickListener?.onCloseClick()
    }

    open fun getSurfaceView(): RelativeLayout {
        return suerfaceViewContainer
    }

    fun setOnCloseButtonClickListener(onCloseClickListener: OnCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener
    }

    fun setOnTouchMoveListener(onTouchMoveListener: OnTouchMoveListener) {
        listener = onTouchMoveListener
    }

    interface OnTouchMoveListener {
        fun onTouchMove(v: View?, movedX: Int, movedY: Int)
        fun onTouchUp()
    }

    interface OnCloseClickListener {
        fun onCloseClick()
    }
}
