/*
 * Shows a bottom-sheet list of users applying for a mic slot in a live room: the host accepts or
 * refuses entries, and a viewer applies for a slot or cancels. findViews builds the presenter and
 * asks it for the list, and the presenter's callbacks fill in the header count, the switch image,
 * the list or empty state, and the viewer's button. Notifications observed through
 * NotificationCenter either dismiss the dialog or fetch the list again. A viewer's apply goes
 * through the tips alert, then an optional PrivacyDialog, then toggleUpMic, then the RECORD_AUDIO
 * permission, and finally presenter.applyOrCancelMic. Every path that uses the presenter relies on
 * findViews having run first.
 */
package app.pelnevel.result

import android.Manifest
import android.graphics.Color
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account2.LiveRoomState
import app.account2.ServiceConfig
import pk.syradex.IxvaRiaAdapter
import app.base2.BaseDialogFragment
import app.base2.CommonShowDialog
import com.iqiyi.ishow.beans.TipsAlert
import com.iqiyi.ishow.beans.multiPlayer.SexToast
import com.iqiyi.ishow.beans.multiPlayer.UpMicAppListInfo
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.ishow.view.QXEmptyStateView
import app.widget.DensityUtils
import app.restrictions.con
import app.ixvaria.IxvaRiaPresenter
import multiplayer.IxvaRiaCallback
import app.net2.ApiHolder
import app.notify.NotificationCenter
import outcome.ApiResponse
import app.permission.PermissionHelper
import app.privacy.PrivacyDialog
import app.net3.ShowRequests
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import lantaren.ui.PageReporter
import app.util4.ToastHelper

class ApplyForUpMicDialog : BaseDialogFragment(), IxvaRiaCallback, NotificationCenter.Observer {

    private lateinit var infoTV: TextView
    private lateinit var applyListRV: RecyclerView
    private lateinit var emptyView: QXEmptyStateView
    private lateinit var upMicTV: TextView
    private lateinit var toggleView: View
    private lateinit var toggleLinkIV: ImageView

    /**
     * Assigned only in create(); it is lateinit, so an instance built with the plain constructor
     * throws when findViews reads it.
     */
    private lateinit var roomIdOrAnchorId: String
    private lateinit var presenter: IxvaRiaPresenter //上麦逻辑类
    /**
     * Stays -1 when built by newInstance or newInstanceForRoom, and reaches applyOrCancelMic
     * unchanged.
     */
    private var micPosId = -1	// 用户点击上麦的坐位索引
    /**
     * Lazy, so the adapter is built on first access in findViews, after create() has set
     * isHostOwn. Its flag is true for the audio presenter or the host, and the lambda passes each
     * row's accept or refuse to sendApplyResult.
     */
    private val adapterHolder by lazy {
        IxvaRiaAdapter(LiveRoomState.getInstance().isAudioLivePresenter2 || isHostOwn) { isAllow: Boolean, uId: String? ->
            this@ApplyForUpMicDialog.sendApplyResult(isAllow, uId)
        }
    }

    companion object {

        /**
         * The caller chooses the type; no seat index is attached.
         */
        fun newInstance(type: Int, anchorId: String, isAnchor: Boolean): ApplyForUpMicDialog {
            return create(type, anchorId, isAnchor, micPosId = -1)
        }

        /**
         * Room entry points always use type 0 with isAnchor false, so the host-only toggle stays
         * hidden.
         */
        fun newInstanceForRoom(roomId: String): ApplyForUpMicDialog
            = newInstanceForRoomAt(roomId, micPosId = -1)

        fun newInstanceForRoomAt(roomId: String, micPosId: Int): ApplyForUpMicDialog
            = create(type = 0, id = roomId, isAnchor = false, micPosId = micPosId)

        /**
         * Every factory funnels here; the values are written straight onto fields rather than into
         * fragment arguments.
         */
        fun create(type: Int,
                   id: String,
                   isAnchor: Boolean,
                   micPosId: Int): ApplyForUpMicDialog {
            return ApplyForUpMicDialog().also {
                it.mode = type
                it.roomIdOrAnchorId = id
                it.isHostOwn = isAnchor
                it.micPosId = micPosId
            }
        }
    }

    /**
     * 0 selects the seat wording on the button and the cancel dialog, and 1 selects the link
     * wording; for a host, 1 also shows the switch.
     */
    private var mode = 0
    private var isHostOwn = false
    //默认获取连麦权限开关是关闭的
    private var linkOpen = false

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.dialog_apply_for_up_mic, viewGroup, false)
    }

    /**
     * Order matters: the views are bound, then the adapter is attached, then the presenter is
     * created and the first fetch starts, so callbacks and notifications can find the presenter.
     */
    override fun findViews(view: View) {
        infoTV = view.findViewById(R.id.tv_mic_info)
        applyListRV = view.findViewById(R.id.rv_apply_list)
        emptyView = view.findViewById(R.id.iv_apply_for_mic_empty)
        upMicTV = view.findViewById(R.id.tv_up_mic)
        toggleView = view.findViewById(R.id.fl_link_toggle)
        toggleLinkIV = view.findViewById(R.id.iv_toggle_link)
        // For example, mode 1 with a host shows the switch, while mode 0 with a host hides it.
        toggleView.visibility = if (1 == mode && isHostOwn) View.VISIBLE else View.GONE
        toggleView.setOnClickListener { toggleLink() }
        applyListRV.adapter = adapter
        applyListRV.overScrollMode = View.OVER_SCROLL_NEVER
        applyListRV.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // context!! throws if the fragment is not attached at this point.
        presenter = IxvaRiaPresenter(mode, context!!, this)
        // The result arrives later in onUpMicAppListResult.
        presenter.fetchUpMicList(roomIdOrAnchorId, ServiceConfig.getInstance().authParam.authcookie())

    }

    /**
     * Each read returns the same lazy instance.
     */
    private val adapter
        get() = adapterHolder

    //发送接受和拒绝结果
    private fun sendApplyResult(isAllow: Boolean, uId: String?) {
        // Sends "accept" or "refuse" for the row's user, and the presenter reports the outcome
        // through the callback interface.
        presenter.operateApplyUser(roomIdOrAnchorId, uId!!, if (isAllow) "accept" else "refuse")
    }

    /**
     * Opens RoomMicDialog for the same room, nested in this dialog's child fragment manager.
     */
    override fun onAppListCleared() {
        RoomMicDialog.newInstance().showForRoom(childFragmentManager, roomIdOrAnchorId)
    }

    /**
     * Gets the window params from the base class and applies the portrait layout to them.
     */
    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        applyWindowLayout(lp)
    }

    override fun onSimpleResult(isSucess: Boolean, msg: String?) {
        // 视图已经销毁，不再处理回调
        if (!isAdded) {
            return
        }
        if (!isSucess) {
            ToastHelper.showText(msg)
        }
    }

    override fun onCodeResult(isSucess: Boolean, code: String?, msg: String?) {
        // 视图已经销毁，不再处理回调
        if (!isAdded) {
            return
        }
        // Failures with either of these two codes are silent, while a failure with any other code
        // shows msg.
        if (!isSucess && !TextUtils.equals(code, "E00003") && !TextUtils.equals(code, "E00002")) {
            ToastHelper.showText(msg)
        }
    }

    override fun onUpMicAppListResult(isSucess: Boolean,
                                      msg: String?,
                                      upMicAppListInfo: UpMicAppListInfo?) {
        if (!isAdded) {
            return
        }
        // A failed fetch resets the button to its apply state, shows the fixed empty state and
        // reports msg.
        if (!isSucess) {
            updateUpMicButton(false)
            showEmptyApplyState()
            ToastHelper.showText(msg)
            return
        }

        // A success with no data changes nothing, so the header and list keep whatever they showed
        // before.
        if (upMicAppListInfo == null) {
            return
        }

        // The return here skips the header and the list, so a logged-out user sees only the apply
        // button.
        if (!ServiceConfig.getInstance().authParam.isLogin) {
            updateUpMicButton(false)
            return
        } else {
            // While link mode or autoplay is active, the button is left as it is;
            // updateUpMicButton would hide it anyway.
            val catched = LiveRoomState.getInstance().isLinkModeActive
                || LiveRoomState.getInstance().isAutoPlay

            if (!catched) {
                // A linear scan for the current user's id; a match turns the button into its
                // cancel form.
                var isInAppList = false
                for (user in upMicAppListInfo.appList) {
                    if (ServiceConfig.getInstance().authParam.userId == user.userId) {
                        isInAppList = true
                        break
                    }
                }

                updateUpMicButton(isInAppList)
            }
        }

        // With totalNum 3 and maxNum 20, the header reads "（3/20）".
        this.infoTV.text = "连麦申请 （" + upMicAppListInfo.totalNum + "/" + upMicAppListInfo.maxNum + "）"
        // Other observers get totalNum under this id.
        NotificationCenter.getInstance().dispatch(2119, upMicAppListInfo.totalNum)
        toggleLinkIV.setImageResource(if (1 == upMicAppListInfo.isOpenSwith) R.drawable.bt_setting_open
            else R.drawable.bt_setting_close)
        // Only 1 counts as open; any other value is treated as closed.
        linkOpen = 1 == upMicAppListInfo.isOpenSwith

        // In the empty case the adapter keeps its previous items, but the RecyclerView is hidden.
        if (upMicAppListInfo.appList.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            applyListRV.visibility = View.GONE
            emptyView.setEmptyImageView(R.drawable.empty_wuxiaoxi)

            if (LiveRoomState.getInstance().isAudioLivePresenter2) {
                emptyView.emptyText = "暂时没有等待排麦的用户"
            } else {
                emptyView.emptyText = "暂时没有人哦～"
            }
        } else {
            emptyView.visibility = View.GONE
            applyListRV.visibility = View.VISIBLE
            // Replaces the whole contents and then refreshes every row.
            adapter.items.clear()
            adapter.items
                .addAll(upMicAppListInfo.appList)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Used only after a failed fetch, so the header shows a fixed 0 of 20 instead of server
     * counts.
     */
    private fun showEmptyApplyState() {
        infoTV.text = "连麦申请 （0/20）"
        emptyView.visibility = View.VISIBLE
        applyListRV.visibility = View.GONE
        emptyView.setEmptyImageView(R.drawable.empty_wuxiaoxi)
        emptyView.emptyText = "暂时没有等待排麦的用户"
    }

    // 需要监听的通知 id
    private val notifyItems: Array<out Int> = arrayOf(
        2124,
        930002,
        970001
    )

    override fun registerNotifications() {
        super.registerNotifications()
        val center = NotificationCenter.getInstance()
        notifyItems.forEach {
            center.addObserver(this, it)
        }
    }

    override fun unRegisterNotifications() {
        super.unRegisterNotifications()
        val center = NotificationCenter.getInstance()
        notifyItems.forEach {
            center.removeObserver(this, it)
        }
    }

    override fun didReceivedNotification(id: Int, vararg args: Any) {
        // Dismissing with allowed state loss keeps a late notification, one that arrives after
        // state is saved, from throwing.
        when(id) {
            2120,
            2124 -> this@ApplyForUpMicDialog.dismissAllowingStateLoss()
            // A refetch goes through the presenter, which findViews must already have created.
            930002,
            970001 -> {
                presenter.fetchUpMicList(
                    roomIdOrAnchorId,
                    ServiceConfig.getInstance().authParam.authcookie()
                )
            }
        }
    }

    /**
     * Rotation re-runs the layout so that portrait gets the bottom-sheet shape again.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        applyWindowLayout(dialog?.window?.attributes)
    }

    //设置窗口布局
    private fun applyWindowLayout(lp: WindowManager.LayoutParams?) {
        // With no window yet there are no params, so nothing is done.
        lp ?: return
        // Only portrait is changed: the window is anchored to the bottom, full width, 360dp high,
        // with no dim. In landscape the params are written back unchanged.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = DensityUtils.dpToPx(context, 360f)
            lp.windowAnimations = android.R.style.Animation_InputMethod
            lp.dimAmount = 0f // 竖屏时不需要背景蒙罩
        }

        // Changes to the params take effect only when they are assigned back to the window;
        // dialog!! throws if no dialog exists.
        dialog!!.window!!.attributes = lp
    }

    /**
     * Opening the switch needs no confirmation. Closing it asks first, because the dialog warns
     * that the pending audience applications are cleared and no new ones are accepted.
     */
    private fun toggleLink() {
        if (!linkOpen) {
            presenter.setAudienceLinkSwitch(roomIdOrAnchorId, "open")
        } else {
            CommonShowDialog.create().also { dialog ->
                dialog.setTitle("连麦功能关闭后将清空列表中的观\n众连麦申请并不再接受连麦申请")
                dialog.setOkText("确定")
                dialog.setOkColor(
                    resources.getColor(
                        R.color.app_text_secondary_color
                    )
                )
                dialog.setCancelText("取消")
                dialog.setCancelColor(Color.parseColor("#333333"))
                dialog.setListener(object : CommonShowDialog.DialogListener {
                    override fun onCancel() {
                        dialog.dismissAllowingStateLoss()
                    }

                    override fun onOk() {
                        dialog.dismissAllowingStateLoss()
                        // linkOpen is not flipped here; it changes only when the next list result
                        // arrives.
                        presenter.setAudienceLinkSwitch(roomIdOrAnchorId, "close")
                    }
                })
                dialog.setNoTitle(true)
            }.show(childFragmentManager, "CommonDialogFragment")
        }
    }

    /**
     * Both apply and cancel pass the login gate and the audio permission; only cancel also asks
     * for confirmation.
     */
    private fun toggleUpMic(cancelUpMic: Boolean) {
        // A logged-out user is sent to login and the action stops, so it must be started again
        // after login.
        if (!ServiceConfig.getInstance().authParam.isLogin) {
            ServiceConfig.getInstance().authSource.openLogin(context as? FragmentActivity)
            return
        }

        if (cancelUpMic) {
            val dialog = CommonShowDialog.create()
            // Mode 0 produces the seat wording, any other mode the link wording; the text warns
            // that the user rejoins the queue.
            dialog.setTitle("取消" + (if (mode == 0) "上麦" else "连麦") + "后，将重新排队")
            dialog.setOkText("确定")
            dialog.setOkColor(resources.getColor(R.color.app_text_secondary_color))
            dialog.setCancelText("取消")
            dialog.setCancelColor(Color.parseColor("#333333"))
            dialog.setListener(object : CommonShowDialog.DialogListener {
                override fun onCancel() {
                    dialog.dismissAllowingStateLoss()
                }

                override fun onOk() {
                    dialog.dismissAllowingStateLoss()
                    requestAudioPermission(cancelUpMic)
                }
            })
            dialog.setNoTitle(true)
            dialog.show(childFragmentManager, "CommonDialogFragment")
        } else {
            requestAudioPermission(cancelUpMic)
        }
    }

    /**
     * The presenter is reached only from permissionGranted, so without the permission neither
     * applying nor cancelling is sent from here.
     */
    private fun requestAudioPermission(cancelUpMic: Boolean) {
        PermissionHelper.requestWithReason(activity
            , arrayOf(Manifest.permission.RECORD_AUDIO)
            , StringUtils.getStringSafe(activity, R.string.perm_tips_audio)
            , object : PermissionHelper.PermissionCallback() {
                override fun permissionGranted() {
                    presenter.applyOrCancelMic(roomIdOrAnchorId, micPosId, cancelUpMic, "")
                }
            })
    }

    /**
     * Fetches the type "3" tips alert before an apply is allowed.
     */
    private fun showTipsAlert() {
        ApiHolder.getInstance().getService(QXApi::class.java)
            .getTipsAlert(ServiceConfig.getInstance().authParam.authcookie(), "3")
            .enqueue(object : Callback<ApiResponse<TipsAlert?>> {
                override fun onResponse(call: Call<ApiResponse<TipsAlert?>>,
                                        response: Response<ApiResponse<TipsAlert?>>) {
                    // 视图已经销毁，不再处理回调
                    if (!isAdded) {
                        return
                    }
                    // An unsuccessful response, a null body, or a network failure in onFailure
                    // leaves the apply unsent.
                    if (response.isSuccessful && response.body() != null) {
                        val tipsAlert = response.body()?.data
                        // With a tips URL, the apply waits for the PrivacyDialog confirm, and
                        // cancelling it does nothing; without a URL the apply starts at once.
                        if (tipsAlert != null && !TextUtils.isEmpty(tipsAlert.tips_url)) {
                            PrivacyDialog(activity!!, tipsAlert).also {
                                it.setListener(object : PrivacyDialog.Listener {
                                    override fun onConfirm() {
                                        toggleUpMic(false)
                                        // The agreement is recorded after the apply flow has
                                        // started.
                                        ShowRequests.agreeTipsAlert2("3")
                                    }

                                    override fun onCancel() {}
                                })
                            }.show()
                        } else {
                            toggleUpMic(false)
                        }
                    }
                }

                override fun onFailure(call: Call<ApiResponse<TipsAlert?>>, t: Throwable) {}
            })
    }

    /**
     * The button is hidden during link mode or autoplay, or for the host; otherwise it is styled
     * as apply or cancel.
     */
    private fun updateUpMicButton(cancelUpMic: Boolean) {
        val catched = LiveRoomState.getInstance().isLinkModeActive
            || LiveRoomState.getInstance().isAutoPlay
            || isHostOwn

        if (catched) {
            upMicTV.visibility = View.GONE
        } else {
            upMicTV.visibility = View.VISIBLE

            if (!cancelUpMic) {
                upMicTV.setBackgroundResource(R.drawable.bg_bd67ff_conner_20)
                upMicTV.text = if (mode == 0) "申请上麦" else "申请连麦"
                upMicTV.setTextColor(Color.WHITE)
            } else {
                upMicTV.setBackgroundResource(R.drawable.paosao_medal_on_bg)
                upMicTV.text = if (mode == 0) "取消上麦" else "取消连麦"
                upMicTV.setTextColor(resources.getColor(R.color.app_text_secondary_color))
            }

            // The listener is replaced on every call and captures this call's cancelUpMic, so it
            // always matches the current style.
            upMicTV.setOnClickListener {
                if (!cancelUpMic) {
                    // Only the apply path is reported, and the report comes before the tips alert
                    // request.
                    PageReporter.reportPageBlock("room", "room_livetab", "sit_apply")
                    showTipsAlert()
                } else {
                    toggleUpMic(cancelUpMic)
                }
            }
        }
    }

    /**
     * Here the OK button keeps the current sex and the cancel button changes it. Sex 2 selects one
     * wording, and any other value, null included, selects the other.
     */
    override fun onSexToast(sexToast: SexToast?) {
        val dialog = CommonShowDialog.create()
        dialog.setTitle(
            "当前性别为" + (if (sexToast?.sex == 2) "女性" else "男性")
                    + "，\n\n是否需要更改性别？"
        )
        dialog.setOkText("不更换")
        // The OK color is set only while the fragment is attached.
        if (context != null) {
            dialog.setOkColor(
                con.b(
                    context!!,
                    R.color.app_text_secondary_color
                )
            )
        }
        dialog.setCancelText("更换性别")
        dialog.setCancelColor(Color.parseColor("#333333"))
        dialog.setListener(object : CommonShowDialog.DialogListener {
            override fun onCancel() {
                // The value flips: 2 becomes 1, and anything else, null included, becomes 2.
                val gender = if (sexToast?.sex == 2) 1 else 2
                val api = ApiHolder.getInstance().getService(
                    QXApi::class.java
                )
                // The room or anchor id is the first argument of the update call.
                api.updateUserSex(roomIdOrAnchorId, gender.toString()).enqueue(object :
                    Callback<ApiResponse<Any?>> {
                    override fun onResponse(call: Call<ApiResponse<Any?>>,
                                            response: Response<ApiResponse<Any?>>) {
                        // Only an HTTP-level failure shows a toast; the body of a successful
                        // response is not checked.
                        if (!response.isSuccessful) {
                            val model = response.body()
                            if (model != null && !TextUtils.isEmpty(model.msg)) {
                                ToastHelper.showText(model.msg)
                            } else {
                                ToastHelper.showText("网络请求失败了")
                            }
                        }
                    }

                    override fun onFailure(call: Call<ApiResponse<Any?>>, t: Throwable) {
                        ToastHelper.showText("网络请求失败了")
                    }
                })
                // This toast appears at once, before the request finishes and whatever its
                // outcome, so a later failure toast can follow it.
                ToastHelper.showText("性别已切换成" + if (sexToast?.sex == 2) "男性" else "女性")
                dialog.dismissAllowingStateLoss()
            }

            override fun onOk() {
                dialog.dismissAllowingStateLoss()
            }
        })
        dialog.setNoTitle(true)
        dialog.show(childFragmentManager, "CommonDialogFragment")
    }

}
