/*
 * A bottom-sheet dialog for challenging one chosen anchor to a PK: it shows that anchor's name and
 * icons, a two-column grid of durations, and one button that either sends a request or cancels a
 * pending one. findViews builds the views, then enters the pending state if a PkRequestInfo was
 * passed in and the launch state if not. showPendingState and showLaunchState switch the same
 * views between the two states and share requestInfo with cancelPk. The pending state runs a
 * one-second countdown that returns to the launch state when it expires, and notifications on the
 * ids in notifyIds close the dialog.
 */
package pk.peldetra

import app.account2.LiveRoomState
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseDialogFragment
import app.base2.CommonShowDialog
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorInfo
import com.iqiyi.ishow.beans.multiPlayer.PkRequestInfo
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.newtask.circleview.TaskCircleProgressbar
import app.widget.DensityUtils
import app.pelnevel.result.PkLiveView
import image3.ImageHelper
import multilink.MultiLinkRepository
import app.notify.NotificationCenter
import device.util.PreferenceStore
import app.util4.CountDownTimer2
import app.util4.ToastHelper
import lantaren.ui.MatchModes

/**
 * requestInfo starts as the pending request given at creation; showPendingState replaces it and
 * showLaunchState clears it to null.
 */
class AssignedPkLaunchDialog(
    val anchorInfo: PkAnchorInfo,
    val showBackButton: Boolean,
    private var requestInfo: PkRequestInfo?
) :
    BaseDialogFragment(), View.OnClickListener, NotificationCenter.Observer {
    // notification ids that close this dialog
    private val notifyIds = arrayOf(990004, 990002, 2106)

    private var tvPk: TextView? = null
    private var rvDuration: RecyclerView? = null
    private var pbTimer: TaskCircleProgressbar? = null
    private var tvCountDown: TextView? = null
    private var tvTips: TextView? = null
    private var ivBack: View? = null
    private var durationAdapter: PkDurationAdapter? = null
    /**
     * The anchor of the pending request, sent along with notification 2106 when the countdown
     * expires.
     */
    private var requestAnchorInfo: PkAnchorInfo? = null
    /**
     * Only one timer is kept; showPendingState cancels a running one before it starts a new one,
     * and onDestroyView cancels it.
     */
    private var countDownTimer: CountDownTimer2? = null
    /**
     * Set only when the parent fragment is a PkLiveView; the back button then ends the PK through
     * it instead of dismissing this dialog.
     */
    private var host: PkLiveView? = null

    override fun contentLayoutId(): Int {
        return R.layout.dialog_bottom_assigned_pk_launch
    }

    override fun onConfigWindow(layoutParams: WindowManager.LayoutParams) {
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Fixed 400dp height; dimAmount 0 leaves the room behind the sheet undimmed.
        layoutParams.height = DensityUtils.dpToPx(context, 400F)
        layoutParams.dimAmount = 0f
        layoutParams.windowAnimations = android.R.style.Animation_InputMethod
    }

    override fun findViews(view: View) {
        host = parentFragment as? PkLiveView
        tvPk = view.findViewById(R.id.tv_pk)
        rvDuration = view.findViewById(R.id.rv_tag)
        pbTimer = view.findViewById(R.id.pb_timer)
        tvCountDown = view.findViewById(R.id.tv_count_down)
        tvTips = view.findViewById(R.id.tv_tips)

        pbTimer?.setOutLineColor(Color.TRANSPARENT)
        pbTimer?.setProgressType(3)
        pbTimer?.setProgressColor(
            intArrayOf(
                Color.parseColor("#ff8cc8"),
                Color.parseColor("#ba6cff"),
                Color.parseColor("#ff8cc8")
            )
        )

        view.findViewById<TextView>(R.id.tv_name)?.text = anchorInfo.nickname
        view.findViewById<SimpleDraweeView>(R.id.sdv_icon)?.let {
            ImageHelper.displayUrl(it, anchorInfo.userIcon)
        }
        view.findViewById<SimpleDraweeView>(R.id.sdv_anchor_level)?.let {
            ImageHelper.displayUrl(it, anchorInfo.anchorLevelIcon)
        }

        rvDuration?.layoutManager = GridLayoutManager(context, 2)
        val roomItem = LiveRoomState.getInstance().roomItem

        // The grid is built only when the room has a pkDurList; otherwise durationAdapter stays
        // null and requestPk falls back to its default duration.
        roomItem?.pkDurList?.let { pkDurList ->
            var pkDurIndex =
                PreferenceStore.getInstance(context).getInt("key_assigned_pk_index", -1)
            // A missing or out-of-range saved index falls back to the room's own index; e.g. a
            // saved 5 with a 3-item list uses roomItem.pkDurIndex.
            if (-1 == pkDurIndex || pkDurIndex >= pkDurList.size) {
                // roomItem was non-null when this block was entered.
                pkDurIndex = LiveRoomState.getInstance().roomItem!!.pkDurIndex
            }
            rvDuration?.run {
                // Each tapped position is saved, so the next dialog opens with the same duration
                // selected.
                durationAdapter = PkDurationAdapter(pkDurList, pkDurIndex) {
                    PreferenceStore.getInstance(this@AssignedPkLaunchDialog.context)
                        .putInt("key_assigned_pk_index", it)
                }
                adapter = durationAdapter
            }
        }

        ivBack = view.findViewById(R.id.iv_assigned_pk_back)
        ivBack?.run {
            // When hidden, the button keeps its listener but cannot be tapped.
            if (!showBackButton) {
                visibility = View.GONE
            }
            setOnClickListener(this@AssignedPkLaunchDialog)
        }
        tvPk?.setOnClickListener(this)

        // With no request passed in, the dialog opens ready to launch.
        requestInfo?.let {
            showPendingState(it, anchorInfo)
        } ?: showLaunchState()
    }

    @SuppressLint("SetTextI18n")
    fun showPendingState(
        requestInfo: PkRequestInfo,
        anchorInfo: PkAnchorInfo
    ) {
        ivBack?.visibility = View.GONE
        rvDuration?.visibility = View.GONE
        tvPk?.isSelected = true
        tvPk?.setTextColor(Color.parseColor("#ff71db"))
        tvPk?.text = "取消"

        this.requestInfo = requestInfo
        this.requestAnchorInfo = anchorInfo
        pbTimer?.visibility = View.VISIBLE
        tvCountDown?.visibility = View.VISIBLE
        tvTips?.visibility = View.VISIBLE
        // ttl and applyingTime are converted from seconds to milliseconds; the timer counts only
        // what is left, e.g. ttl 60 and applyingTime 15 give 45000 ms.
        val totalTime = requestInfo.ttl * 1000L
        countDownTimer?.let {
            if (it.isCountDownning) {
                it.cancel()
            }
        }

        val countTime = totalTime - requestInfo.applyingTime * 1000L
        countDownTimer = object : CountDownTimer2(countTime, 1000) {
            override fun onFinish() {
                // The timer can finish after the fragment is detached, and then it must not touch
                // views or post notifications.
                if (!isAdded) {
                    return
                }
                tvCountDown?.text = "0s"
                pbTimer?.setProgress(100)

                // This dialog also observes 2106, so once it is registered it receives its own
                // timeout notice.
                NotificationCenter.getInstance()
                    .notifyObservers(2106, requestAnchorInfo)
                NotificationCenter.getInstance().notifyObservers(2107)
                showLaunchState()
            }

            override fun onTick(millisUntilFinished: Long) {
                tvCountDown?.text = "${millisUntilFinished / 1000}s"
                // Progress is measured against the full ttl, not countTime; e.g. 30000 ms left of
                // 60000 ms gives 50 and a "30s" label.
                val number = 100 - millisUntilFinished.toFloat() / totalTime * 100
                pbTimer?.setProgress(number.toInt())
            }
        }
        countDownTimer?.start()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Goes back through the host when there is one, otherwise closes only this dialog.
            R.id.iv_assigned_pk_back -> {
                (host?.onPkFinished() ?: dismissAllowingStateLoss())
            }
            R.id.tv_pk -> {
                // isSelected marks the pending state; it is set by showPendingState and cleared by
                // showLaunchState.
                if (v.isSelected) {
                    // 取消pk请求
                    cancelPk()
                } else {
                    // 发起pk请求
                    val tipsKey = "key_assigned_pk_tips"
                    // The confirmation is shown only the first time; after that, tapping sends the
                    // request directly.
                    if (PreferenceStore.getInstance(context).getBoolean(tipsKey, false)) {
                        requestPk()
                    } else {
                        // The flag is stored before the user answers, so cancelling the
                        // confirmation still stops it from being shown again.
                        PreferenceStore.getInstance(context).putBoolean(tipsKey, true)
                        val dialog = CommonShowDialog.create().also {
                            it.setTitle("成功建立PK后，将清空魅力值，确定发起？")
                            it.setOkText(getString(R.string.confirm))
                            it.setOkColor(resources.getColor(R.color.app_text_secondary_color))
                            it.setCancelText(getString(R.string.cancel))
                            it.setCancelColor(Color.parseColor("#333333"))
                            // On OK the listener closes the confirmation and calls requestPk on
                            // this dialog.
                            it.setListener(PkCancelDialogListener(it, this))
                        }
                        dialog.show(childFragmentManager, "CommonDialogFragment")
                    }
                }
            }
        }
    }

    /**
     * Resets the dialog so a new request can be made: it drops the pending request and restores
     * the back button, the grid and the launch button, and hides the countdown views.
     */
    fun showLaunchState() {
        requestInfo = null
        requestAnchorInfo = null

        ivBack?.visibility = View.VISIBLE
        rvDuration?.visibility = View.VISIBLE
        tvPk?.isSelected = false
        tvPk?.setTextColor(Color.WHITE)
        tvPk?.text = "发起PK"

        pbTimer?.visibility = View.GONE
        tvCountDown?.visibility = View.GONE
        tvTips?.visibility = View.GONE
    }

    fun requestPk() {
        // Without a current room, nothing is sent.
        val roomItem = LiveRoomState.getInstance().roomItem ?: return
        // Durations are minutes. The default is 30 when the list is missing or empty, and the
        // first entry when no adapter exists or its selection lies outside the list.
        val pkDurationTime = roomItem.pkDurList?.let { pkDurList ->
            if (pkDurList.isEmpty()) {
                30
            } else {
                (pkDurList.getOrNull(durationAdapter?.getSelectedPos() ?: 0) ?: pkDurList[0]).toInt()
            }
        } ?: 30
        // Minutes to seconds, e.g. a selected "10" is sent as "600".
        val totalDuration = pkDurationTime * 60
        MultiLinkRepository.getInstance().requestMultiLinkPk(
            roomItem.anchorInfo.userId,
            anchorInfo.userId,
            roomItem.roomInfo.roomId,
            anchorInfo.roomId,
            MatchModes.withTarget,
            totalDuration.toString(),
        ) { success, message, data ->
            if (!isAdded || context == null) {
                return@requestMultiLinkPk
            }
            if (!success) {
                ToastHelper.showText(message)
                return@requestMultiLinkPk
            }
            // A successful response without requestInfo leaves the dialog in the launch state.
            data?.requestInfo?.let {
                showPendingState(it, anchorInfo)
            }
        }
    }

    fun cancelPk() {
        // Sends the reqId and pkType of the current pending request; both are null when no request
        // is pending.
        MultiLinkRepository.getInstance().processMultiLinkPk(
            LiveRoomState.getCurrentRoomId(),
            "cancel",
            requestInfo?.reqId,
            requestInfo?.pkType
        ) { success, message ->
            if (!success) {
                ToastHelper.showText(message)
            } else {
                // 2107 is posted both here and when the countdown expires; in both cases the
                // launch state follows.
                NotificationCenter.getInstance().notifyObservers(2107)
                showLaunchState()
            }
        }
    }

    /**
     * Ids 2106, 990002 and 990004 all dismiss the dialog; 990002 first shows a toast.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any) {
        if (id == 2106 ||
            id == 990002 ||
            id == 990004
        ) {
            if (id == 990002) {
                ToastHelper.showText("对方拒绝PK")
            }
            dismissAllowingStateLoss()
        }
    }

    override fun registerNotifications() {
        // Observers are added only when a dialog exists, and unRegisterNotifications checks the
        // same condition, so additions and removals stay paired.
        if (dialog == null) {
            return
        }

        val center = NotificationCenter.getInstance()
        for (id in notifyIds) {
            center.addObserver(this, id)
        }
    }

    override fun unRegisterNotifications() {
        if (dialog == null) {
            return
        }

        val center = NotificationCenter.getInstance()
        for (id in notifyIds) {
            center.removeObserver(this, id)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the ticks once the views are gone.
        countDownTimer?.cancel()
    }

    fun showDialog(manager: FragmentManager) {
        super.show(manager, "AssignedPkLaunchDialog")
    }

    /**
     * Shows each duration as a selectable cell; selectedPos is the one highlighted cell, and it is
     * also read back by requestPk.
     */
    class PkDurationAdapter(
        private val pkDurList: List<String>,
        private var selectedPos: Int,
        private val onItemSelected: (Int) -> Unit
    ) : RecyclerView.Adapter<PkDurationViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PkDurationViewHolder {
            return PkDurationViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.vh_pk_duration,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: PkDurationViewHolder, position: Int) {
            // List entries are minute values shown with a minutes suffix.
            holder.textView.text = "${pkDurList[position]}分钟"
            holder.textView.isSelected = position == selectedPos
            // Selection updates first, then the callback saves the position.
            holder.textView.setOnClickListener {
                select(position)
                onItemSelected(position)
            }
        }

        /**
         * Rebinds every row so that only the new position shows as selected.
         */
        fun select(selectedPos: Int) {
            this.selectedPos = selectedPos
            notifyDataSetChanged()
        }

        fun getSelectedPos() = selectedPos

        override fun getItemCount(): Int {
            return pkDurList.size
        }
    }

    class PkDurationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item layout's root view must be a TextView, or this cast throws.
         */
        val textView = itemView as TextView
    }

    companion object {
        /**
         * By default the back button is shown and the dialog opens in the launch state.
         */
        @JvmStatic
        fun create(
            anchorInfo: PkAnchorInfo,
            showBackButton: Boolean = true,
            requestInfo: PkRequestInfo? = null
        ) =
            AssignedPkLaunchDialog(anchorInfo, showBackButton, requestInfo)
    }

}
