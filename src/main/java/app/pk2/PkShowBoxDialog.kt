/*
 * Shows a centered chest dialog whose state (effectUrl, ids, taskType, boxStatus) is set by
 * newInstance before it is shown. findViews binds the views from that state, including an open
 * button that, for a logged-in user, requests a draw through QXApi. A successful draw goes through
 * onLotteryResult to showResult, which swaps the first panel for the result panel and fills a
 * PrizeAdapter grid or an empty state. The showResult views are lateinit fields bound in
 * findViews. Dismissal, from any button or the scheduled close, is forwarded to an optional
 * listener.
 */
package app.pk2

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account2.ServiceConfig
import app.widget.DensityUtils
import image3.ImageHelper
import image3.ImageOptions.ImageOptionsBuilder
import app.net2.ApiHolder
import app.net2.ResultMapper
import app.net3.ResponseCallback
import app.notify.NotificationCenter
import outcome.ApiResponse
import app.ui.dialog.BaseCenterDialog
import app.util4.ToastHelper
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.MisaNexDrawLotteryInfo
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import retrofit2.Response

class PkShowBoxDialog : BaseCenterDialog() {

    /**
     * Set only by newInstance; findViews reads effectUrl, which stays empty when the system
     * recreates the dialog without newInstance.
     */
    private var effectUrl: String = ""
    private var pkId: String = ""
    private var anchorId: String = ""
    /**
     * Sent with the draw request and compared with STATUS_SILVER to pick the open-button label;
     * the default of 1 equals STATUS_SILVER.
     */
    private var taskType: Int = 1
    /**
     * Only 1 makes the chest openable: findViews hides sdv_no_box and wires the open button. Any
     * other value shows the hint text with no background.
     */
    private var boxStatus = 0

    /**
     * Set through setOnDismissListener and called from onDismiss after the base class handles the
     * dismissal.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Bound in findViews, which also wires the only button that leads to showResult, so these are
     * set before showResult reads them.
     */
    private lateinit var iconView: SimpleDraweeView
    private lateinit var titleView: TextView
    private lateinit var prizeRecyclerView: RecyclerView
    private lateinit var showDialogView: View
    private lateinit var receiveDialogView: View
    private lateinit var emptyView: SimpleDraweeView
    private lateinit var retryTipView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Taps outside the dialog do nothing. If dialog is still null here, the safe call skips
        // this step.
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(R.layout.dialog_pk_show_box, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Dim is cleared each time the dialog starts; showResult raises it to 0.5 once prizes are
        // shown.
        setDimAmount(0f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, so it belongs in onCreate rather than
        // onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim)
    }

    override fun findViews(view: View) {
        val btnNoBox = view.findViewById<SimpleDraweeView>(R.id.sdv_no_box)
        btnNoBox?.visibility = if (boxStatus == 1) View.GONE else View.VISIBLE
        val btnOpenBox = view.findViewById<TextView>(R.id.tv_open_box)
        if (btnOpenBox != null) {
            if (boxStatus == 1) {
                // The label depends on the taskType field given to newInstance, not on any server
                // data.
                btnOpenBox.text = if (STATUS_SILVER == taskType) "开银宝箱" else "开金宝箱"
                btnOpenBox.setOnClickListener { view1: View? ->
                    onOpenBoxClick(view1)
                }
            } else {
                btnOpenBox.text = "送付费礼物可领取宝箱"
                // This branch sets no click listener, so tapping the hint does nothing.
                btnOpenBox.background = null
            }
        }
        view.findViewById<View>(R.id.sdv_close)?.setOnClickListener {
            onConfirmCloseClick(it)
        }
        view.findViewById<View>(R.id.tv_confirm)?.setOnClickListener {
            onConfirmClick(it)
        }
        // The chest image loads effectUrl with a fade; tapping it notifies NotificationCenter
        // observers and closes the dialog through onBoxClick.
        view.findViewById<SimpleDraweeView>(R.id.sdv_box)?.let { boxView ->
            val build = ImageOptionsBuilder().setFadeDirection(true).build()
            ImageHelper.displayUrlWithOptions(boxView, effectUrl, build)
            boxView.setOnClickListener { onBoxClick(it) }
        }
        // Unlike the optional ?. lookups above, these are kept in fields because showResult
        // changes their visibility and content after a draw.
        showDialogView = view.findViewById(R.id.view_dialog_show)
        receiveDialogView = view.findViewById(R.id.cl_dialog_receive)
        iconView = view.findViewById<SimpleDraweeView>(R.id.sdv_icon)
        titleView = view.findViewById<TextView>(R.id.tv_title)
        prizeRecyclerView = view.findViewById<RecyclerView>(R.id.rv_prize)
        emptyView = view.findViewById<SimpleDraweeView>(R.id.sdv_empty)
        retryTipView = view.findViewById<TextView>(R.id.tv_retry_tip)
        handler.c(
            { // 10秒后主动关闭
                dismissAllowingStateLoss()
            },
            (10 * 1000).toLong()
        )
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams?) {
        applyWindowParams(lp)
    }

    /**
     * Changes only portrait layouts, making the dialog full-screen, centered and undimmed; in
     * landscape lp is written back unchanged. A null lp returns before the window is touched.
     */
    private fun applyWindowParams(lp: WindowManager.LayoutParams?) {
        if (lp == null) {
            return
        }
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.gravity = Gravity.CENTER
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.dimAmount = 0f
        }
        dialog!!.window!!.attributes = lp
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val dl = dialog
        // Reapplies the layout after a rotation using the window's current attributes; with no
        // dialog or window, lp is null and nothing changes.
        val lp: WindowManager.LayoutParams? = if (dl != null && dl.window != null) dl.window!!.attributes else null
        applyWindowParams(lp)
    }

    fun onBoxClick(view: View?) {
        NotificationCenter.getInstance().notifyObservers(2133, true, "送礼领取宝箱")
        dismissAllowingStateLoss()
    }

    fun onOpenBoxClick(view: View?) {
        // A logged-out user is sent to the login page, no draw is requested, and the dialog stays
        // open.
        if (!ServiceConfig.getInstance().userState.isLoggedIn()) {
            ServiceConfig.getInstance().pageRouter.toLogin(getActivity())
            return
        }
        drawLottery2()
    }

    fun onConfirmCloseClick(view: View?) {
        dismissAllowingStateLoss()
    }

    fun onConfirmClick(view: View?) {
        dismissAllowingStateLoss()
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener): PkShowBoxDialog {
        // Returns this so the call can be chained onto newInstance.
        dismissListener = listener
        return this
    }

    override fun onDismiss(dialog: DialogInterface) {
        // super runs first so the fragment finishes its own dismissal handling before the caller's
        // listener is told.
        super.onDismiss(dialog)
        val temp = dismissListener
        temp?.onDismiss(dialog)
    }

    /**
     * FLAG_DIM_BEHIND is what makes dimAmount take effect, and the attributes only apply once
     * written back to the window.
     */
    private fun setDimAmount(f: Float) {
        val window = dialog?.window
        val attributes = dialog?.window?.attributes
        if (attributes != null) {
            attributes.dimAmount = f
            // The bitwise or adds the dim flag and keeps any flags already set.
            attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window?.attributes = attributes
        } else {
            window?.attributes = null
        }
    }

    private fun drawLottery2() {
        // Requests a draw for pkId, anchorId and taskType. Errors and unsuccessful results appear
        // as toasts, and a successful response with null data is dropped with no UI change.
        ApiHolder.getInstance().getService(QXApi::class.java)
            .drawLottery(pkId, anchorId, taskType)
            .enqueue(object : ResponseCallback<ApiResponse<MisaNexDrawLotteryInfo?>?>() {
                public override fun onError(t: Throwable?) {
                    ToastHelper.showText(ResultMapper.fromThrowable(t).message)
                }

                public override fun onSuccess(response: Response<ApiResponse<MisaNexDrawLotteryInfo?>?>?) {
                    // ResultMapper judges success from the whole response; the body's data is read
                    // only after that.
                    val result = ResultMapper.fromResponse(response)
                    if (result.success) {
                        val body: ApiResponse<MisaNexDrawLotteryInfo?>? = response?.body()
                        val data = body?.data
                        if (data == null) {
                            return
                        }
                        onLotteryResult(data)
                    } else {
                        ToastHelper.showLongText(result.message)
                    }
                }
            })
    }

    private fun onLotteryResult(drawLotteryInfo: MisaNexDrawLotteryInfo) {
        showResult(drawLotteryInfo)
    }

    private val handler = WeakHandler()

    private fun showResult(info: MisaNexDrawLotteryInfo) {
        // The panels are swapped before either branch runs, so the empty state also replaces the
        // opening view.
        showDialogView.visibility = View.GONE
        receiveDialogView.visibility = View.VISIBLE
        // A null or empty luckyItemList takes the empty branch, which shows the empty image and
        // retry tip and hides the icon and grid.
        if (info.luckyItemList != null && info.luckyItemList!!.isNotEmpty()) {
            ImageHelper.displayUrl(
                iconView, if (info.taskType == 1)
                    "https://cdn.example/fix/sc/pk/silverbox_popup_3x.png"
                else "https://cdn.example/fix/sc/pk/goldbox_popup_3x.png"
            )
            titleView.text = if (info.taskType == 1) "恭喜您在银宝箱中开出" else "恭喜您在金宝箱中开出"
            setDimAmount(.5f)
            // The width shrinks as prizes grow so rows stay near 270 dp: 1 item gets 270 dp, 2 get
            // 135 dp each and 3 get 90 dp each. The value is converted to pixels for
            // PrizeViewHolder.
            val itemWidth = when (info.luckyItemList!!.size) {
                1 -> DensityUtils.dip2px(context, 270f)
                2 -> DensityUtils.dip2px(context, 135f)
                else -> DensityUtils.dip2px(context, 90f)
            }
            prizeRecyclerView.adapter = PrizeAdapter(info.luckyItemList!!, itemWidth)
            // The span count of 4 places up to four prizes per row.
            prizeRecyclerView.layoutManager = GridLayoutManager(context, 4)
        } else {
            titleView.text = "宝箱中奖结果"
            emptyView.visibility = View.VISIBLE
            retryTipView.visibility = View.VISIBLE
            // INVISIBLE keeps the grid's space in the layout, while GONE removes the icon's space.
            prizeRecyclerView.visibility = View.INVISIBLE
            iconView.visibility = View.GONE
        }
    }

    fun showDialog(fragmentManager: FragmentManager) {
        // The fixed tag lets the fragment manager find this dialog by name.
        show(fragmentManager, "PkShowBoxDialog")
    }

    companion object Factory {
        const val STATUS_SILVER = 1
        /**
         * The values live only in fields, not fragment arguments. A dialog recreated by the system
         * therefore gets the field defaults for all five.
         */
        fun newInstance(
            effectUrl: String,
            pkId: String,
            anchorId: String,
            taskType: Int,
            boxStatus: Int,
        ): PkShowBoxDialog {
            return PkShowBoxDialog().apply {
                this.effectUrl = effectUrl
                this.pkId = pkId
                this.anchorId = anchorId
                this.taskType = taskType
                this.boxStatus = boxStatus
            }
        }
    }
}
