/*
 * A bottom dialog that asks the user to follow the current room's anchor. On construction it picks
 * a portrait or landscape layout, loads the anchor avatar, sizes the window and asks the server
 * whether the anchor is already followed; a yes only switches the button to its followed look.
 * Tapping the button sends a follow request, or starts login when userRoles is false. A successful
 * follow shows the followed look and passes a dismiss to mHandler. The companion's show dismisses
 * the previous tracked dialog before tracking the new one weakly, and notification 2319 reruns the
 * status check while attached.
 */
package com.iqiyi.ishow.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import analytics.PingbackReporter
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.attention.FollowResultBean
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import debugconfig.DebugConfig
import app.widget.DensityUtils
import app.follow2.FollowRequests
import image3.ImageHelper
import app.net2.ApiHolder
import app.net2.ResultMapper
import app.notify.NotificationCenter
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.account2.LiveRoomState
import app.account2.ServiceConfig
import solratec.SingerLayoutHelper
import app.util4.ToastHelper
import app.log10.WindowUtils
import java.lang.ref.WeakReference
import java.util.HashMap

class FollowDialog(context: Context, themeResId: Int, val isPortrait: Boolean) :
    Dialog(context, themeResId), View.OnClickListener, NotificationCenter.Observer {

    private val api by lazy { ApiHolder.getInstance().getService(QXApi::class.java) }
    private val mHandler = WeakHandler()
    private var sdvAvatar: SimpleDraweeView
    private var lbFollow: LoadingButton
    private var source: String? = null

    init {

        setContentView(if (isPortrait) R.layout.dialog_attention_new_style else R.layout.dialog_attention_new_style_landscape)
        sdvAvatar = findViewById(R.id.sdv_avatar)
        lbFollow = findViewById(R.id.lb_follow)
        lbFollow.setOnClickListener(this)

        LiveRoomState.getInstance().roomItem?.anchorInfo?.userIcon?.let {
            ImageHelper.displayUrl(sdvAvatar, it)
        }

        window?.let { dialogWindow ->
            dialogWindow.attributes?.let { params ->
                params.width = if (isPortrait) ViewGroup.LayoutParams.MATCH_PARENT else DensityUtils.dp2px(context, 375f)
                params.height = DensityUtils.dp2px(context, if (isPortrait) 215f else 172f)
                dialogWindow.attributes = params
            }
            dialogWindow.setGravity(Gravity.BOTTOM)
            dialogWindow.setWindowAnimations(R.style.slide_out_dialog)
            dialogWindow.setBackgroundDrawableResource(R.color.transparent)
        }
        checkFollowStatus()
    }

    /**
     * Always shows the followed look. Only when dismissDialog is true is a Runnable calling
     * dismiss passed to mHandler.c with 1400L. checkFollowStatus passes false, so an
     * already-followed result leaves the dialog open.
     */
    private fun dismissInternal(dismissDialog: Boolean = true) {

        lbFollow.showFollowed()
        if (dismissDialog) {
            mHandler.c(Runnable { dismiss() }, 1400L)
        }
    }

    private fun checkFollowStatus() {
        api.isfollow(LiveRoomState.getInstance().anchorId)
            .enqueue(object : Callback<ApiResponse<String?>?> {
                override fun onResponse(call: Call<ApiResponse<String?>?>, response: Response<ApiResponse<String?>?>) {
                    val result = ResultMapper.fromResponse(response)
                    val body = response.body()
                    if (result.isSuccess && body != null) {
                        // Only the string "1" counts as followed; any other data leaves the button
                        // as it is.
                        if (TextUtils.equals("1", body.getData())) {
                            dismissInternal(false)
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.message)) {
                            ToastHelper.showText(result.message)
                        }
                    }
                }

                // A network failure is ignored, and the button stays in its current state.
                override fun onFailure(call: Call<ApiResponse<String?>?>, t: Throwable) {}
            })
    }

    private fun requestFollow() {
        lbFollow.startLoading()
        FollowRequests.followUserWithSource(LiveRoomState.getInstance().anchorId, 0, source,
            { onFollowSuccess(it) },
            { onFollowError(it) })
    }

    private fun onFollowSuccess(bean: FollowResultBean?) {
        dismissInternal()
    }

    private fun onFollowError(e: Throwable?) {
        // Pairs with startLoading in requestFollow: on error the button is reset and a failure
        // toast is shown.
        lbFollow.reset()
        ToastHelper.showShortRes(R.string.friendship_create_failed)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Notification 2319 triggers a refresh of the follow state
        NotificationCenter.getInstance().addObserver(this, 2319)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the observer here pairs with adding it on attach, so a detached dialog runs no
        // more status checks.
        NotificationCenter.getInstance().removeObserver(this, 2319)
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if (id == 2319) {
            checkFollowStatus()
        }
    }

    override fun onClick(v: View?) {
        v ?: return

        when (v.id) {
            R.id.lb_follow -> {
                PingbackReporter.sendClickWithAnchor("follow_pop", "follow_clk", "", LiveRoomState.getInstance().anchorId)
                // Without userRoles no follow request is sent. Login starts only when the owner
                // activity is a FragmentActivity; otherwise the tap only sends the pingback.
                if (ServiceConfig.getInstance().userSource.userRoles) {

                    requestFollow()
                } else {
                    val activity = ownerActivity
                    if (activity is FragmentActivity) {
                        ServiceConfig.getInstance().loginSource.login(activity)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Held weakly so the companion does not keep a dismissed dialog alive; get() returns null
         * once the dialog is collected.
         */
        var currentDialog: WeakReference<Dialog>? = null

        fun show(context: Context, source: String, isPortrait: Boolean) {
            // No dialog is created while singerShown or isLantaRen3 is true.
            if (SingerLayoutHelper.singerShown) return
            if (LiveRoomState.getInstance().isLantaRen3) return
            val current = currentDialog?.get()
            // Dismisses a previous dialog that is still showing, so repeated calls leave only the
            // newest one visible and tracked.
            if (current != null && current.isShowing) {
                current.dismiss()
            }
            val followDialog = FollowDialog(context, R.style.dialog, isPortrait)
            currentDialog = WeakReference(followDialog)
            if (context is FragmentActivity) {
                try {
                    (followDialog).ownerActivity = context
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            followDialog.source = source
            // In non-debug builds with source "LiveCover", the window is not focusable during show
            // and setStatusBarMode, and the flag is cleared right after.
            if (!DebugConfig.isDebug() && !TextUtils.isEmpty(source) && "LiveCover" == source) {
                followDialog.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
                followDialog.show()
                WindowUtils.setStatusBarMode(followDialog.window, true)
                followDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            } else {
                followDialog.show()
            }

            // A page-show pingback is sent on every call that gets past the early returns.
            val map: MutableMap<String, String> = HashMap()
            map["rpage"] = "follow_pop"
            map["anchor_id"] = LiveRoomState.getInstance().anchorId
            PingbackReporter.sendPageShowWithParams(map)
        }

        /**
         * False when no dialog was shown or the tracked dialog was collected.
         */
        val isCurrentShowing: Boolean
            get() = currentDialog?.get()?.isShowing ?: false

        fun checkRoomJoin(context: Context, mRoomId: String): Boolean {
            return AttentionDialog.shouldShowAttentionTip(context, mRoomId)
        }

        fun dismissCurrent() {
            // Any exception thrown by dismiss is caught and dropped.
            currentDialog?.get()?.let {
                if (it.isShowing) {
                    try {
                        it.dismiss()
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
