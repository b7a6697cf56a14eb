/*
 * Shows a host's mic-link invitation with a countdown and sends the user's accept or refuse answer
 * for the room to the server. newInstance must set info and roomId before showing, since findViews
 * and handleInvite read them. Allowing first fetches a tips alert: with a tips_url a PrivacyDialog
 * is shown whose InviteCallback calls back into handleInvite, otherwise handleInvite runs at once.
 * Accepting also needs RECORD_AUDIO, requested with a reason and retried once granted. The timer's
 * finish, the reject and close buttons and a cancelled privacy dialog all end in a refusal.
 */
package app.pelnevel.result

import android.Manifest
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.account2.ServiceConfig
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import app.net2.ApiHolder
import app.net2.ResultMapper
import app.net3.ResponseCallback
import app.permission.PermissionHelper.PermissionCallback
import app.permission.PermissionHelper
import app.privacy.PrivacyDialog
import compat.ColorCompat
import app.util4.CountDownTimer2
import app.util4.ToastHelper
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.TipsAlert
import com.iqiyi.ishow.beans.chat.ChatMessageMicInvite
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.liveroom.R.ViewIds
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.utils.StringUtils
import image3.ImageHelper
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import lantaren.ui.DialogHelper

class MicInviteDialogFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Privacy dialog shown for the tips alert, if any; a refusal in handleInvite dismisses it when
     * still showing.
     */
    private var alertDialog: PrivacyDialog? = null
    var dialogAlert: PrivacyDialog?
        get() = alertDialog
        set(value) {
            alertDialog = value
        }
    /**
     * Started in findViews and cancelled in onDestroyView; its finish counts as a refusal.
     */
    var countDownTimer: CountDownTimer2? = null

    /**
     * lateinit, so reading info or roomId before newInstance sets them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: ChatMessageMicInvite.OpInfoBean
    lateinit var roomId: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_mic_invite, container, false)
    }

    override fun findViews(view: View) {
        val sdvAvatar = view.findViewById<SimpleDraweeView>(ViewIds.sdv_avatar)
        val tvPresenterName = view.findViewById<TextView>(ViewIds.tv_presenter_name)
        val tvInviteInfo = view.findViewById<TextView>(ViewIds.tv_invite_info)
        val tvInviteCountDown = view.findViewById<TextView>(ViewIds.tv_invite_count_down)
        view.findViewById<View>(ViewIds.tv_reject).setOnClickListener(this)
        view.findViewById<View>(ViewIds.tv_allow).setOnClickListener(this)
        view.findViewById<View>(ViewIds.iv_close).setOnClickListener(this)
        ImageHelper.displayUrl(sdvAvatar, info.hostUserIcon)

        // 默认主持人昵称不大于 7 个字
        val nickName = if (!TextUtils.isEmpty(info.hostNickName) && info.hostNickName.length > 7) {
            info.hostNickName.substring(0, 7) + "..."
        } else {
            info.hostNickName
        }
        tvPresenterName.text = "主持人: $nickName"
        tvInviteInfo.text = "收到来自${nickName}的连麦邀请！"

        // remainSeconds is converted to milliseconds with a 1000 ms tick interval, e.g. 30 seconds
        // gives 30000.
        countDownTimer = object : CountDownTimer2(info.remainSeconds.toLong() * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Ticks can arrive after the fragment is detached, so the label is only updated
                // while it is added and has a context.
                if (isAdded && context != null) {
                    val secondStr = "邀请有效时间还剩 ${millisUntilFinished / 1000} 秒"
                    val span = SpannableString(secondStr)
                    context?.let {
                        val color = ColorCompat.getColor(requireContext(), R.color.app_text_secondary_color)
                        // Index 9 is just past the 9-character prefix "邀请有效时间还剩 " and length - 2
                        // drops the trailing " 秒", so only the digits, e.g. "12", are coloured.
                        span.setSpan(ForegroundColorSpan(color), 9, span.length - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    tvInviteCountDown.text = span
                }
            }

            override fun onFinish() {
                handleInvite(false)
            }

        }
        countDownTimer?.start()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.tv_reject -> {
                handleInvite(false)
            }
            ViewIds.tv_allow -> {
                // When DialogHelper.isBlocked reports true, the dialog closes without sending any
                // answer.
                if (DialogHelper.isBlocked(context)) {
                    dismissAllowingStateLoss()
                } else {
                    // 弹出提示弹窗
                    checkTipsAlert(true)
                }
            }
            ViewIds.iv_close -> {
                handleInvite(false)
            }
        }
    }

    /**
     * 调用提示接口，有提示内容时先弹出提示，否则直接处理邀请
     */
    fun checkTipsAlert(isAllowClick: Boolean) {
        // Only the allow path leads to a request; false returns at once.
        if (!isAllowClick) {
            return
        }
        val api = ApiHolder.getInstance().getService(QXApi::class.java)
        api.getTipsAlert(
            ServiceConfig.getInstance().conSource.conSource,
            "3"
        ).enqueue(object : Callback<ApiResponse<TipsAlert>> {
            override fun onResponse(
                call: Call<ApiResponse<TipsAlert>>,
                response: Response<ApiResponse<TipsAlert>>
            ) {
                // A detached fragment, an HTTP error or an empty body drops the response, so
                // nothing is sent and the invite stays open.
                if (!isAdded || !response.isSuccessful || response.body() == null) {
                    return
                }
                // A null data or empty tips_url skips the PrivacyDialog and goes straight to
                // handleInvite with the allow choice.
                response.body()?.data?.takeIf { !TextUtils.isEmpty(it.tips_url) }?.let {
                    alertDialog = PrivacyDialog(requireActivity(), it)
                    alertDialog!!.setListener(InviteCallback(this@MicInviteDialogFragment, isAllowClick))
                    alertDialog!!.show()
                } ?: run {
                    handleInvite(isAllowClick)
                }
            }
            // A failed call does nothing; the invite stays pending until another click or the
            // timer's finish.
            override fun onFailure(call: Call<ApiResponse<TipsAlert>>, t: Throwable) {
            }
        })
    }

    fun handleInvite(accept: Boolean) {
        // A refusal also closes a privacy dialog still showing, e.g. when the timer ends while it
        // is open.
        if (!accept) {
            if (alertDialog?.isShowing == true) {
                alertDialog?.dismiss()
            }
        }
        if (accept) {
            // Without RECORD_AUDIO the accept is postponed: only permissionGranted is overridden,
            // and it reruns handleInvite(true), which then passes this check.
            if (!PermissionHelper.isGranted(context, Manifest.permission.RECORD_AUDIO)) {
                val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
                PermissionHelper.requestWithReason(
                    activity,
                    permissions,
                    StringUtils.getStringSafe(context, R.string.perm_tips_audio),
                    object : PermissionCallback() {
                        override fun permissionGranted() {
                            handleInvite(accept)
                        }
                    }
                )
                return
            }
        }

        val api = ApiHolder.getInstance().getService(QXApi::class.java)
        // The answer is sent as the string "accept" or "refuse" for roomId.
        api.operateUpMicInvitaion(roomId, if (accept) "accept" else "refuse")
            .enqueue(object : ResponseCallback<ApiResponse<Any>>() {
                override fun onSuccess(response: Response<ApiResponse<Any>>) {
                    if (!isAdded) return

                    val r = ResultMapper.fromResponse(response)
                    // A refusal closes the dialog whatever the server says; an accept closes it
                    // only when ResultMapper reports success, otherwise the message is toasted and
                    // the dialog stays open for another try.
                    if (!accept) {
                        dismissAllowingStateLoss()
                    } else {
                        if (r.success) {
                            dismissAllowingStateLoss()
                        } else {
                            ToastHelper.showText(r.message)
                        }
                    }
                }

                override fun onError(t: Throwable) {
                    // On a network error a refusal still closes the dialog, while a failed accept
                    // keeps it open and shows the mapped message.
                    if (!accept) {
                        dismissAllowingStateLoss()
                    } else {
                        val r = ResultMapper.fromThrowable(t)
                        ToastHelper.showText(r.message)
                    }
                }

            })
    }

    /**
     * Initial setup and configuration changes both go through applyWindowParams, so the same size
     * rules apply.
     */
    override fun onConfigWindow(layoutParams: WindowManager.LayoutParams) {
        applyWindowParams(layoutParams)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val window = dialog?.window
        val windowAttribute = window?.attributes
        applyWindowParams(windowAttribute)
    }

    /**
     * Null attributes, as when the dialog or its window is missing, leave the window untouched.
     */
    fun applyWindowParams(layoutParams: WindowManager.LayoutParams?) {
        if (layoutParams == null) return
        // Only portrait gets the fixed 270 by 209 dp, centred, undimmed layout; in landscape the
        // current attributes are written back unchanged.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.gravity = Gravity.CENTER
            layoutParams.width = DensityUtils.dp2px(context, 270f)
            layoutParams.height = DensityUtils.dp2px(context, 209f)
            layoutParams.windowAnimations = android.R.style.Animation_InputMethod
            layoutParams.dimAmount = 0.0f
        }
        // Each call also makes the dialog non-cancelable and installs BackKeyListener, so back
        // presses and outside touches never dismiss it; within this class it closes only through
        // handleInvite or the blocked check.
        requireDialog().apply {
            this.window!!.attributes = layoutParams
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setOnKeyListener(BackKeyListener())
        }
    }

    fun showInviteDialog(fragmentManager: FragmentManager) {
        // The fixed tag identifies this dialog in the fragment manager.
        show(fragmentManager, "MicInviteDialogFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the countdown started in findViews once the view is destroyed.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    companion object Factory {
        /**
         * Sets the lateinit fields that findViews and handleInvite read, so instances should come
         * from here rather than the bare constructor.
         */
        fun newInstance(
            roomId: String,
            info: ChatMessageMicInvite.OpInfoBean
        ): MicInviteDialogFragment {
            val dialog = MicInviteDialogFragment()
            dialog.info = info
            dialog.roomId = roomId
            return dialog
        }
    }
}
