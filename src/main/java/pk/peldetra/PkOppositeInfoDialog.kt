/*
 * Shows a bottom card with the opposing side's avatars, names and follow state, plus a button that
 * leads to the opposing room. create stores every value in fields, and findViews later reads them
 * to fill the views and start loadFollowState. The isfollow request sets the follow label first.
 * Two NotificationCenter ids, added and removed through the overridden hooks, then keep it
 * current. Tapping follow starts a follow request or a login but does not change the label itself.
 */
package pk.peldetra

import app.account2.ServiceConfig
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base2.BaseDialogFragment
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import app.widget.DensityUtils
import app.follow2.FollowRequests
import image3.ImageHelper
import app.net2.ApiHolder
import app.net2.ResultMapper
import app.notify.NotificationCenter
import app.notify.NotificationCenter.Observer
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.util4.ToastHelper

class PkOppositeInfoDialog : BaseDialogFragment(), Observer {


    private var bigAvatarView: SimpleDraweeView? = null
    private var smallAvatarView: SimpleDraweeView? = null
    private var micNameView: TextView? = null
    private var pkRoomNameView: TextView? = null
    private var gotoOppositeView: TextView? = null
    private var followView: TextView? = null

    /**
     * Image URLs for the large and small avatars; like the other data fields, they are set only by
     * create and read once in findViews.
     */
    private var micUserIcon: String? = null
    private var roomHostIcon: String? = null

    private var micName: String? = null

    private var roomName: String? = null
    private var oppositeRoomId: String? = null


    private var anchorId: String? = null
    /**
     * Decides both the button background and what a tap on it does; see the click handler below.
     */
    private var enableGoOpposite: Boolean = false

    /**
     * Lazy, so the service is fetched only when loadFollowState first runs.
     */
    private val api by lazy {
        ApiHolder.getInstance().getService(QXApi::class.java)
    }

    private val handler = WeakHandler()

    override fun findViews(view: View) {
        bigAvatarView = view.findViewById(R.id.sdv_big_avatar)
        smallAvatarView = view.findViewById(R.id.sdv_small_avatar)
        micNameView = view.findViewById(R.id.tv_mic_name)
        pkRoomNameView = view.findViewById(R.id.tv_pk_room_name)
        gotoOppositeView = view.findViewById(R.id.tv_goto_opposite)
        followView = view.findViewById(R.id.tv_follow)

        ImageHelper.displayUrl(bigAvatarView, micUserIcon)
        ImageHelper.displayUrl(smallAvatarView, roomHostIcon)

        micNameView?.text = micName
        pkRoomNameView?.text = roomName
        handler.c({ dismiss() }, 5000)

        loadFollowState()

        // The background changes only when the flag is true; otherwise the layout's own background
        // stays.
        if (enableGoOpposite) {
            gotoOppositeView?.setBackgroundResource(R.drawable.bg_cccccc_radius_20)
        }

        // With the flag false, a tap opens the opposing room, passing the stored room id and an
        // empty second value, then closes this card; with the flag true, a tap only shows a toast
        // and the card stays open.
        gotoOppositeView?.setOnClickListener { v ->
            if (!enableGoOpposite) {
                QXRoute.toLiveRoomActivity(context, LiveRoomIntent(oppositeRoomId, ""))
                dismiss()
            } else {
                ToastHelper.showText("正在上麦不可跳转哦")
            }
        }
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        // Anchored at the bottom and raised by 30 dp, full width, with the input-method slide
        // animation and no dimming of the room behind it.
        lp.gravity = Gravity.BOTTOM
        lp.y = DensityUtils.dp2px(context, 30f)
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT
        lp.windowAnimations = android.R.style.Animation_InputMethod
        lp.dimAmount = 0.0f
    }

    // follow state change notifications
    override fun registerNotifications() {
        // Each id added here is removed in unRegisterNotifications.
        NotificationCenter.getInstance().addObserver(this, 2162)
        NotificationCenter.getInstance().addObserver(this, 1936)
    }

    override fun unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2162)
        NotificationCenter.getInstance().removeObserver(this, 1936)
    }

    /**
     * 1936 shows the follow prompt and 2162 the followed label, for whichever anchor the
     * notification concerns, since args are never read.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            1936 -> {
                followView?.text = "+关注"
            }
            2162 -> {
                followView?.text = "已关注"
            }
        }
    }

    private fun loadFollowState() {
        api.isfollow(anchorId).enqueue(object : Callback<ApiResponse<String>> {
            override fun onResponse(call: Call<ApiResponse<String>>, response: Response<ApiResponse<String>>) {
                val res = ResultMapper.fromResponse(response)
                // Returns early only when the call failed or had no body and also carries a
                // non-empty message other than the not-logged-in text; e.g. a failure with an
                // empty message or with that not-logged-in message falls through, finds no data
                // and shows the follow prompt.
                if ((!res.success || response.body() == null) && !TextUtils.isEmpty(res.message) && res.message != "未登录") {
                    return
                }
                val body = response.body()
                // Only the data string "1" counts as followed; null, empty or any other value
                // shows the follow prompt.
                if (TextUtils.equals("1", body?.data)) {
                    followView?.text = "已关注"
                } else {
                    followView?.text = "+关注"
                    // The listener is attached only in this branch, so an already-followed label
                    // does not react to taps.
                    followView?.setOnClickListener { v ->
                        val user = ServiceConfig.getInstance().userService
                        // Logged-out users are sent to login and no follow request is made.
                        if (!user.isLogin()) {
                            ServiceConfig.getInstance().pageRouter.toLogin(context)
                            return@setOnClickListener
                        }
                        FollowRequests.followUser(anchorId, 0, null, false, null, null, null)
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse<String>>, t: Throwable) {
                // A network failure only shows its message in a toast; the label keeps the
                // layout's text.
                ToastHelper.showText(t.message)
            }
        })
    }

    override fun contentLayoutId() = R.layout.dialog_pk_opposite_info

    fun showDialog(manager: FragmentManager) {
        super.show(manager, "MultiPkRuleDialog")
    }

    companion object {
        fun create(
            anchorId: String?,
            micUserIcon: String?,
            roomHostIcon: String?,
            micName: String?,
            roomName: String?,
            oppositePkRoomId: String?,
            enableGonOppositeRoom: Boolean
        ): PkOppositeInfoDialog {
            return PkOppositeInfoDialog().apply {
                this.anchorId = anchorId
                this.micUserIcon = micUserIcon
                this.roomHostIcon = roomHostIcon
                this.micName = micName
                this.roomName = roomName
                this.oppositeRoomId = oppositePkRoomId
                this.enableGoOpposite = enableGonOppositeRoom
            }
        }
    }
}
