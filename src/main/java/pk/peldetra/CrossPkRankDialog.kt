/*
 * Shows a bottom sheet of cross-PK host rankings for the current room, toggling between this
 * week's and last week's lists. findViews binds the views, then requests this week. Each request
 * goes through requestRankList to the rank API. Its RankRequestCallback maps the network result
 * into a (success, message, data) call on a RankResultCallback, which sets the header labels,
 * binds the current-rank row and installs a new RankAdapter. The thisWeek field is the only state
 * shared between the switch button and the responses.
 */
package pk.peldetra

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseDialogFragment
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.multiPlayer.MultiLinkPkRankInfo
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import app.account2.LiveRoomState
import app.account2.ServiceConfig
import app.widget.DensityUtils
import app.log10.TextFormat
import image3.ImageHelper
import app.net2.ApiHolder
import app.net2.ResultMapper
import outcome.ApiResponse
import pk.syradex.RankAdapter
import app.net3.ResponseCallback
import retrofit2.Response
import app.util4.ToastHelper

class CrossPkRankDialog : BaseDialogFragment() {
    private lateinit var viewLayout: View
    private lateinit var imgRankBg: ImageView
    private lateinit var tvRank: TextView
    private lateinit var sdvAvatar: SimpleDraweeView
    private lateinit var tvName: TextView
    private lateinit var tvConsecutiveWins: TextView
    private lateinit var tvScore: TextView
    private lateinit var sdvLiveStatus: SimpleDraweeView
    private lateinit var tvClose: ImageView
    private lateinit var tvSwitch: TextView
    private lateinit var tvScoreType: TextView
    private lateinit var recRank: RecyclerView

    // Flipped after every rank response; picks the week the switch button requests next.
    private var thisWeek = true

    /**
     * Anchors the dialog to the bottom, full width and 400dp tall, with no background dim. The
     * dialog's window also gets an animation set directly, besides the one put in the layout
     * params.
     */
    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = DensityUtils.dp2px(context, 400.0f)
        lp.dimAmount = 0.0f
        lp.windowAnimations = R.style.showDialog
        dialog?.let { it.window?.setWindowAnimations(R.style.AnimRight) }
    }

    override fun findViews(view: View) {
        viewLayout = view.findViewById(R.id.layout_cur_rank)
        imgRankBg = viewLayout.findViewById(R.id.img_rank_bg)
        tvName = viewLayout.findViewById(R.id.tv_name)
        tvRank = viewLayout.findViewById(R.id.tv_rank)
        sdvAvatar = viewLayout.findViewById(R.id.sdv_avatar)
        tvConsecutiveWins = viewLayout.findViewById(R.id.tv_consecutive_wins)
        tvScore = viewLayout.findViewById(R.id.tv_score)
        sdvLiveStatus = viewLayout.findViewById(R.id.sdv_living_status)
        tvScoreType = viewLayout.findViewById(R.id.tv_score_type)

        tvSwitch = view.findViewById(R.id.tv_switch)
        tvClose = view.findViewById(R.id.iv_back)
        recRank = view.findViewById(R.id.rec_rank)

        tvClose.setOnClickListener {
            dismiss()
        }

        // Requests whichever week thisWeek names at click time. Because every response flips it,
        // the first click after the initial load asks for last week and the next click asks for
        // this week again. Clicks made before a response arrives repeat the same week.
        tvSwitch.setOnClickListener {
            loadRankList("hostRoleRank", if (thisWeek) "thisWeek" else "lastWeek", null)
        }

        recRank.layoutManager = LinearLayoutManager(context)

        // Initial this-week load. Its response flips thisWeek to false.
        loadRankList("hostRoleRank", "thisWeek", null)
    }

    /**
     * Keeps the requested week, so the response is labelled by what was asked for rather than by
     * the current value of thisWeek.
     */
    inner class RankResultCallback(private val week: String?) : (Boolean, String, MultiLinkPkRankInfo?) -> Unit {
        override fun invoke(success: Boolean, msg: String, info: MultiLinkPkRankInfo?) {
            // Flips before the attachment and success checks. A failed response, or one arriving
            // after the dialog is detached, still toggles the week.
            thisWeek = !thisWeek
            if (!isAdded || context == null) {
                return
            }
            if (!success) {
                ToastHelper.showText(msg)
                return
            }

            viewLayout.visibility = View.VISIBLE
            tvScoreType.visibility = View.VISIBLE

            // Any week other than "thisWeek", including null, takes the last-week labels here and
            // weekType 2 below.
            if (week == "thisWeek") {
                tvSwitch.text = "本周"
                tvScoreType.text = "本周积分"
            } else {
                tvSwitch.text = "上周"
                tvScoreType.text = "上周积分"
            }

            // A successful response with null data makes the header visible without rebinding it
            // and keeps the previous list adapter.
            info?.let {
                bindCurRank(it)

                val list = info.rankList!!
                val weekType = if (week == "thisWeek") 1 else 2
                recRank.adapter = RankAdapter(list, weekType)
            }
        }
    }

    private fun bindCurRank(info: MultiLinkPkRankInfo) {
        imgRankBg.visibility = View.VISIBLE
        tvName.text = info.curRank?.nickName
        // Ranks above 10 collapse to "10+", e.g. 15 shows "10+" and 7 shows "7". A null curRank or
        // rankId shows an empty rank.
        tvRank.text =
            if (info.curRank?.rankId?.let { it > 10 } == true) "10+" else info.curRank?.rankId?.toString() ?: ""
        ImageHelper.displayUrl(sdvAvatar, info.curRank?.userIcon)
        // The win streak shows only when positive. INVISIBLE rather than GONE keeps its space in
        // the row.
        if (info.curRank?.consecutiveWins?.let { it > 0 } == true) {
            tvConsecutiveWins.visibility = View.VISIBLE
            tvConsecutiveWins.text = "${info.curRank?.consecutiveWins}连胜"
        } else {
            tvConsecutiveWins.visibility = View.INVISIBLE
        }
        tvScore.text = TextFormat.formatChineseDigits(info.curRank?.score.toString(), 1)
        // Kotlin's null-safe equals treats a missing curRank or isLiving as not live, which
        // removes the badge with GONE.
        if (info.curRank?.isLiving.equals("1")) {
            sdvLiveStatus.visibility = View.VISIBLE
            ImageHelper.displayResource(sdvLiveStatus, R.drawable.ic_follow_list_living)
        } else {
            sdvLiveStatus.visibility = View.GONE
        }
    }

    /**
     * Turns network outcomes into one callback shape. An error or a failed response gives the
     * mapped error message and null data. A success gives an empty message and the response body's
     * data.
     */
    class RankRequestCallback(private val callback: ((Boolean, String, MultiLinkPkRankInfo?) -> Unit)?) :
        ResponseCallback<ApiResponse<MultiLinkPkRankInfo>>() {
        override fun onError(t: Throwable?) {
            val result = ResultMapper.fromThrowable(t)
            callback?.invoke(result.success, result.errMsg, null)
        }

        override fun onSuccess(response: Response<ApiResponse<MultiLinkPkRankInfo>>?) {
            val result = ResultMapper.fromResponse(response)
            if (result.success) {
                callback?.invoke(result.success, "", response?.body()?.data)
            } else {
                callback?.invoke(result.success, result.errMsg, null)
            }
        }
    }

    /**
     * Sends only when both roomId and rankType are non-empty. Otherwise nothing is enqueued and
     * the callback never runs, so thisWeek is not flipped. The account token is read at call time.
     */
    fun requestRankList(
        roomId: String?,
        rankType: String?,
        week: String?,
        pkId: String?,
        callback: ((Boolean, String, MultiLinkPkRankInfo?) -> Unit)?
    ) {
        val token = ServiceConfig.getInstance().account.token
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(rankType)) {
            ApiHolder.getInstance().getService(QXApi::class.java)
                .getMultiLinkPkRankInfo(token, roomId, rankType, week, pkId, 10)
                .enqueue(RankRequestCallback(callback))
        }
    }

    /**
     * Shows this dialog under the tag "MultiPkRuleDialog".
     */
    fun showRuleDialog(manager: FragmentManager) {
        super.show(manager, "MultiPkRuleDialog")
    }

    /**
     * Always targets the room currently held by LiveRoomState and wraps week in a fresh
     * RankResultCallback for each request.
     */
    private fun loadRankList(rankType: String, week: String?, pkId: String?) {
        val callback = RankResultCallback(week)
        requestRankList(LiveRoomState.getCurrentRoomId(), rankType, week, pkId, callback)
    }

    override fun contentLayoutId(): Int {
        return R.layout.layout_crosspk_rank_dialog
    }

    companion object {
        fun newInstance(): CrossPkRankDialog {
            return CrossPkRankDialog()
        }
    }
}
