/*
 * Shows a video call in a floating window built on CallFloatView, with a video surface, an avatar,
 * a blurred-style background image and a status line. The base class drives it through overrides:
 * setupViews finds the views and rounds their corners, setData seeds remoteCameraEnabled,
 * applyCallDetail binds the camera preview while waiting and the remote stream once calling, and
 * engine callbacks swap video and avatar. remoteCameraEnabled is the shared state that picks which
 * of videoView and avatarView is visible and what isTimerEnabled reports. The single TextureView
 * is reused: each path that binds it to the remote uid first clears the local view.
 */
package com.iqiyi.melmetor.voip.floatwindow

import app.account2.ServiceConfig
import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.voip.model.CallDetailInfo
import com.iqiyi.melmetor.voip.model.CallIMEntity
import com.iqiyi.melmetor.voip.model.CallIntent
import app.widget.DensityUtils
import image3.ImageHelper
import image3.ImageOptions

class VideoCallFloatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CallFloatView(context, attrs, defStyleAttr) {

    private var descView: TextView? = null
    private var videoView: TextureView? = null
    private var backgroundView: SimpleDraweeView? = null
    private var avatarView: SimpleDraweeView? = null
    private var maskView: View? = null
    /**
     * True while the remote camera is on; set by setData, flipped by showVideo and showAvatar, and
     * read when the calling status decides between video and avatar.
     */
    private var remoteCameraEnabled = false

    override fun getLayoutRes() = R.layout.float_layout_video_call

    override fun setupViews() {
        videoView = findViewById(R.id.sv_video)
        avatarView = findViewById(R.id.sdv_avatar)
        descView = findViewById(R.id.tv_desc)
        backgroundView = findViewById(R.id.sdv_background)
        maskView = findViewById(R.id.view_mask)

        /**
         * 设置圆角
         */
        val outlineProvider = object : ViewOutlineProvider() {
            // Rebuilt from the view's current size on each outline query, so the 8dp rounded
            // corners follow resizing; a null view leaves the outline untouched.
            override fun getOutline(view: View?, outline: Outline?) {
                if (view != null) {
                    outline?.setRoundRect(
                        0, 0, view.width, view.height, DensityUtils.dp2px(context, 8f).toFloat()
                    )
                }
            }
        }
        // Video surface and mask share one provider; clipToOutline makes the rounded shape
        // actually clip their drawn content, not just the shadow.
        videoView?.run {
            clipToOutline = true
            setOutlineProvider(outlineProvider)
        }
        maskView?.run {
            clipToOutline = true
            setOutlineProvider(outlineProvider)
        }
    }

    override fun onRemoteAudioStarted(uid: Int, elapsed: Int) {
        super.onRemoteAudioStarted(uid, elapsed)
        // Clears the preview before handing the same TextureView to the remote stream, and stores
        // the uid so release2 can later unbind exactly that stream.
        engine?.setLocalView(null)
        engine?.setRemoteView(videoView, uid)
        mRemoteUid = uid
    }

    override fun onUserStateChanged(uid: Int, state: Int, reason: Int) {
        super.onUserStateChanged(uid, state, reason)
        // Visibility swaps are posted to handler so they run on the handler's thread rather than
        // inside the engine callback; this in the lambda is the float view itself.
        if (state == 0 && reason == 5) {
            handler.post { showAvatar(this) }
        }
        if (state == 2 && reason == 6) {
            handler.post { showVideo(this) }
        }
    }

    private fun showVideo(view: VideoCallFloatView) {
        view.remoteCameraEnabled = true
        view.videoView?.visibility = View.VISIBLE
        view.avatarView?.visibility = View.GONE
    }

    private fun showAvatar(view: VideoCallFloatView) {
        view.remoteCameraEnabled = false
        view.videoView?.visibility = View.GONE
        view.avatarView?.visibility = View.VISIBLE
    }

    override fun onTimeUpdated(time: String) {
        super.onTimeUpdated(time)
        descView?.text = time
    }

    /**
     * Clears both engine bindings; the remote one is cleared for mRemoteUid, which is set only by
     * onRemoteAudioStarted or the calling status.
     */
    override fun release2() {
        super.release2()
        engine?.setLocalView(null)
        engine?.setRemoteView(null, mRemoteUid)
    }

    /**
     * Tracks remoteCameraEnabled, so the result changes whenever showVideo, showAvatar or setData
     * runs.
     */
    override fun isTimerEnabled() = remoteCameraEnabled

    override fun applyCallDetail(info: CallDetailInfo) {
        super.applyCallDetail(info)
        // Own icon while waiting, the other party's icon once calling; any other status keeps this
        // initial value and changes no visibility.
        var imageUrl = ""
        when (info.status) {
            CallDetailInfo.STATUS_WAIT_ANSWER -> {
                // While waiting, the TextureView shows the local camera preview, and the avatar
                // covers it unless the intent enables the local camera.
                engine?.setLocalView(videoView)
                descView?.text = "等待接听"
                //如果本地允许开启就开启
                if (intent?.localCameraEnable == true) {
                    avatarView?.visibility = View.GONE
                } else {
                    avatarView?.visibility = View.VISIBLE
                }
                imageUrl = ServiceConfig.getInstance().authParam.userIcon()
            }
            CallDetailInfo.STATUS_CALLING -> {
                // Same order as onRemoteAudioStarted: the local preview is cleared before the
                // remote uid takes the surface.
                mRemoteUid = info.oppositeShowId
                engine?.setLocalView(null)
                engine?.setRemoteView(videoView, info.oppositeShowId)
                //对方开启摄像头时显示视频，否则显示头像
                if (remoteCameraEnabled) {
                    videoView?.visibility = View.VISIBLE
                    avatarView?.visibility = View.GONE
                } else {
                    videoView?.visibility = View.GONE
                    avatarView?.visibility = View.VISIBLE
                }
                imageUrl = info.oppositeUserIcon
                startTimer()
            }
        }
        // Avatar and background load the same URL; the background uses transparent placeholder and
        // failure images so it shows nothing until loading succeeds.
        ImageHelper.displayUrl(avatarView, imageUrl)
        ImageHelper.displayUrlWithOptions(
            backgroundView, imageUrl, ImageOptions.ImageOptionsBuilder()
                .setPlaceholderResId(android.R.color.transparent)
                .setFailureResId(android.R.color.transparent).build()
        )
    }

    override fun applyIMEntity(msg: CallIMEntity) {
        super.applyIMEntity(msg)
        when (msg.msgType) {
            // For message type 1000009, startTS is taken from the message before startTimer so the
            // timer counts from that timestamp.
            1000009 -> {
                startTS = msg.startTs
                startTimer()
            }
        }
    }

    override fun setData(intent: CallIntent) {
        super.setData(intent)
        // A null remoteCamraEnable counts as false.
        remoteCameraEnabled = intent.remoteCamraEnable == true
    }
}
