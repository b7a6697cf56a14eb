/*
 * Base floating call window that inflates a layout chosen by a subclass, tracks call state and
 * elapsed time, and reacts to voice engine events. setData supplies the CallIntent. Attaching to a
 * window fetches the call detail, which fills startTS and currentStatus. Assigning engine
 * registers this view for engine callbacks. Once started, the timer reformats the elapsed time
 * each tick while startTS is set. Losing the connection or the remote user going offline ends the
 * call through CallRoomGuard and then invokes closeFloatWM.
 */
package com.iqiyi.melmetor.voip.floatwindow

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import voip.call.CallRepository
import app.callpage.CallRoomGuard
import com.badoo.mobile.WeakHandler
import com.iqiyi.ishow.beans.multiPlayer.VolumeInfo
import com.iqiyi.melmetor.voip.model.CallDetailInfo
import com.iqiyi.melmetor.voip.model.CallIMEntity
import com.iqiyi.melmetor.voip.model.CallIntent
import app.log10.Logger2
import app.util4.ToastHelper
import app.beauty4.VoiceEngine
import app.beauty4.VoiceManager

/**
 * 小窗基类
 *
 * 负责通话计时、数据绑定、生命周期衔接等通用能力。
 */
open class CallFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), VoiceEngine.VoiceEventListener {

    companion object {
        // 默认刷新间隔(秒)
        const val REFRESH_INTERVAL_SEC = 1
    }


    /**
     * 通话意图
     *
     * 对应click进入小窗的数据源
     * */
    var intent:CallIntent? = null

    /**
     * 通话开始时间戳(秒)
     * */
    var startTS:Long? = null

    /**
     * 远端用户Uid
     */
    var mRemoteUid:Int = 0

    /**
     * 引擎，设置后注册回调
     * */
    var engine: VoiceEngine? = null
        set(value) {
            // The field is stored before registerEngine runs, so overrides see the new engine.
            // Assigning null registers nothing and unregisters nothing.
            field = value
            if (value != null) {
                registerEngine()
            }
        }


    /**
     * On a message with what 1, elapsed seconds are the current wall-clock seconds minus startTS,
     * formatted as 45 -> "00:45", 75 -> "01:15" and 7000 -> "116:40". startTimer is called again
     * after each update, and nothing is re-armed while startTS is null. A timer started before the
     * call detail arrives therefore produces no updates.
     */
    private val timerHandler: WeakHandler by lazy {
        WeakHandler(Handler.Callback {
            when (it.what) {
                1 -> {
                    val preTs = startTS
                    if (preTs != null) {
                        val ts = System.currentTimeMillis() / 1000
                        val ms = ts - preTs
                        val str =
                            when {
                                ms > 6000L -> {
                                    String.format("%03d:%02d", ms / 60, ms % 60)
                                }
                                ms >= 60L -> {
                                    String.format("%02d:%02d", ms / 60, ms % 60)
                                }
                                else -> {
                                    String.format("00:%02d", ms % 60)
                                }
                            }

                        onTimeUpdated(str)
                        startTimer()
                    }
                }
                else -> {}
            }
            // The message is reported as handled for every what value.
            true
        })
    }

    /**内部上次的通话状态*/
    var currentStatus = -1

    /**
     * Supplied by the owner of the window. It is invoked after the call has been ended on
     * connection loss or when the remote user goes offline.
     */
    var closeFloatWM:(()->Unit)? = null


    /**
     * This runs during base construction, so a subclass's getLayoutRes and setupViews run before
     * that subclass's own property initializers. Properties declared below this block, such as
     * gestureDetector, are also not yet set at that point.
     */
    init {
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true)
        setupViews()
    }


    /**
     * 注册引擎回调
     * */
    open fun registerEngine(){
        VoiceManager.registerCallback(this)
    }

    /**
     * 启动计时器(默认没有计时)
     * */
    open fun isTimerEnabled():Boolean{
        return false
    }

    /**
     * 返回布局id
     * */
    open fun getLayoutRes(): Int {
        return 0
    }

    /**
     * 启动计时器
     *
     * @param startNow        是否立即启动(默认一秒后启动)
     * */
    fun startTimer(startNow:Boolean = false) {
        /**取消上一次计时*/
        timerHandler.f(1)
        /**开始一次新计时*/
        timerHandler.h(1,if (startNow) 0L else REFRESH_INTERVAL_SEC * 1000L)
    }

    /**
     * 时间更新回调
     * */
    open fun onTimeUpdated(time:String){}

    /**
     * 属性、view初始化
     * */
    open fun setupViews() {}

    /** 设置数据源
     * */
    open fun setData(
        item: CallIntent
    ) {
        // mRemoteUid starts as oppositeShowId and is replaced by the uid reported in
        // onRemoteAudioStarted.
        intent = item
        mRemoteUid = item.oppositeShowId
    }

    /**
     * 应用服务端通话详情中的状态
     * */
    open fun applyCallDetail(data: CallDetailInfo){
        // currentStatus is -1 until a call detail or an IM message arrives. Whichever of the two
        // is applied last wins.
        currentStatus = data.status
    }

    /**
     * 应用IM消息中的通话状态
     * */
    open fun applyIMEntity(msg: CallIMEntity){
        currentStatus = msg.status
    }

    /**
     * 释放资源并清理计时
     * */
    open fun release2(){
        VoiceManager.addCallback(this)
        timerHandler.e(null)
        // After this reset, an endCall made before new data or new remote audio passes uid 0.
        mRemoteUid = 0
    }

    /**
     * 窗口显示后，拉取通话详情并更新开始时间与状态
     * */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val callId = intent?.callId
        // No fetch happens until setData has supplied a non-empty callId.
        if (!TextUtils.isEmpty(callId)) {
            CallRepository.getInstance().fetchCallDetail(callId!!){ success, _, _, data ->
                if (success && data != null){
                    //已找到对应的通话
                    startTS = data.startTs
                    applyCallDetail(data)
                }
            }
        }
    }


    override fun onConnectionLost() {
        super.onConnectionLost()
        ToastHelper.showText("网络异常，通话异常结束")
        // Treated as an audio call when no intent is set.
        CallRoomGuard.endCall(engine,intent?.isVideoCall() ?: false,mRemoteUid)
        closeFloatWM?.invoke()
    }


    /*******************拖动****************/
    interface DragListener {
        fun onTouchUp()
        fun onDragMove(view: View, x: Int, y: Int)
    }

    /**
     * When no listener is set, drags are ignored but a single tap still triggers performClick.
     */
    var listener: DragListener? = null

    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            performClick()
            return true
        }

    })

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = x
                    downY = y
                }
                MotionEvent.ACTION_UP -> {
                    listener?.onTouchUp()
                }
                MotionEvent.ACTION_MOVE -> {
                    // The offset is measured from the down point, not from the previous move, then
                    // divided by 3 and truncated. A 31 px move to the right reports 10.
                    listener?.onDragMove(this@CallFloatView, ((x - downX)/3).toInt(), ((y - downY)/3).toInt())
                }

            }

        }
        // The return value comes from the gesture detector, which turns a single tap into
        // performClick.
        return  gestureDetector.onTouchEvent(event)
    }

    /*******************拖动****************/

    override fun onUserStateChanged(uid: Int, state: Int, ts: Int) {
        super.onUserStateChanged(uid, state, ts)
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        super.onUserOffline(uid, reason)
        intent?.let {
            // The stop request is sent only when an intent is set, and its result is only logged.
            CallRepository.getInstance().stopCall(it.callId){ _, _, _ ->
                Logger2.logOff("CallFloatView","opposite leave channel")
            }

        }
        // The call is ended right away, without waiting for stopCall to answer.
        CallRoomGuard.endCall(engine,intent?.isVideoCall() ?: false,mRemoteUid)
        closeFloatWM?.invoke()
    }

    /**
     * 远端用户进入时记录其uid
     * */
    override fun onRemoteAudioStarted(uid: Int, elapsed: Int) {
        mRemoteUid = uid
    }

    override fun onRemoteAudioToggled(uid: Int, stopped: Boolean) {
        super.onRemoteAudioToggled(uid, stopped)
    }


    override fun onSpeakerVolume(speakers: MutableList<VolumeInfo>, totalVolume: Int) {
        super.onSpeakerVolume(speakers, totalVolume)
    }

    override fun onChannelLeft() {
        super.onChannelLeft()
    }

    override fun onJoinSuccess(channel: String, uid: Int, elapsed: Int) {
        super.onJoinSuccess(channel, uid, elapsed)
        // Local audio is turned off before the call is marked ready. setData must have run before
        // this callback, because intent is dereferenced with !!.
        engine?.enableLocalAudio(false)

        CallRepository.getInstance().readyCall(intent!!.callId){
            success, _, msg ->
            if (!success) {
                ToastHelper.showText(msg)
            }
        }
    }

    override fun onChannelStateChanged(state: Int, reason: Int) {
        super.onChannelStateChanged(state, reason)
    }

    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
        super.onClientRoleChanged(oldRole, newRole)
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        super.onConnectionStateChanged(state, reason)
    }

    override fun onError(error: Int) {
        super.onError(error)
    }

    override fun onAudioRouteChanged(routing: Int) {
        super.onAudioRouteChanged(routing)
    }

    override fun onRequestToken() {
        super.onRequestToken()
    }

    override fun onRtmpStreamingStateChanged(url: String?, state: Int, errCode: Int) {
        super.onRtmpStreamingStateChanged(url, state, errCode)
    }

    override fun onTokenPrivilegeWillExpire(token: String?) {
        super.onTokenPrivilegeWillExpire(token)

    }
}
