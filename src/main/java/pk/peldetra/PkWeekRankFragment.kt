/*
 * Shows a weekly PK ranking page for the current live room. The create factory must set week and
 * pkId before findViews runs, because findViews reads them at once. findViews binds every view,
 * then calls requestPkRank, which enqueues an API call wrapped in PkRankRequestCallback. The
 * lambda it passes later fills in the two rank labels, the ranked list with a header, and two
 * profile cards: one for the current side and one for the opposite side.
 */
package pk.peldetra

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account2.LiveRoomState
import app.account2.ServiceConfig
import app.base2.BaseFragment
import app.log10.TextFormat
import app.net2.ApiHolder
import app.util4.ToastHelper
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.multiPlayer.MultiLinkPkRankInfo
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import image3.ImageHelper
import pk.syradex.RankAdapter

class PkWeekRankFragment : BaseFragment(){

    private var emptyView: View? = null
    private var rankRecyclerView: RecyclerView? = null
    private var leftRankText: TextView? = null
    private var rightRankText: TextView? = null
    private var curAvatar: SimpleDraweeView? = null
    private var curNameText: TextView? = null
    private var curScoreText: TextView? = null
    private var curLivingStatus: SimpleDraweeView? = null
    private var oppoAvatar: SimpleDraweeView? = null
    private var oppoNameText: TextView? = null
    private var oppoScoreText: TextView? = null
    private var oppoLivingStatus: SimpleDraweeView? = null
    private var curWinsText: TextView? = null
    private var oppoWinsText: TextView? = null

    /**
     * These are lateinit, so reading them before create assigns them throws; a fragment built with
     * the plain constructor fails as soon as findViews runs.
     */
    private lateinit var week: String
    private lateinit var pkId: String

    companion object Factory {
        fun create(week: String, pkId: String): PkWeekRankFragment {
            val fragment = PkWeekRankFragment()
            fragment.week = week
            fragment.pkId = pkId
            return fragment
        }
    }

    override fun contentLayoutId(): Int {
        return R.layout.fragment_pk_week_rank
    }

    override fun findViews(view: View) {
        super.findViews(view)
        emptyView = view.findViewById<View>(R.id.empty_view)
        rankRecyclerView = view.findViewById(R.id.rv_kp_rank)
        leftRankText = view.findViewById(R.id.tv_left_rank)
        rightRankText = view.findViewById(R.id.tv_right_rank)
        curAvatar = view.findViewById(R.id.sdv_cur_avatar)
        curNameText = view.findViewById(R.id.tv_cur_name)
        curScoreText = view.findViewById(R.id.tv_cur_score)
        curLivingStatus = view.findViewById(R.id.sdv_living_cur_status)
        curWinsText = view.findViewById(R.id.tv_consecutive_wins_left)
        oppoAvatar = view.findViewById(R.id.sdv_opposite_avatar)
        oppoNameText = view.findViewById(R.id.tv_opposite_name)
        oppoScoreText = view.findViewById(R.id.tv_opposite_score)
        oppoLivingStatus = view.findViewById(R.id.sdv_living_oppo_status)
        oppoWinsText = view.findViewById(R.id.tv_consecutive_wins_right)
        // The layout manager is set here, before the response arrives, so the adapter attached
        // later in the callback can lay out its rows.
        rankRecyclerView?.layoutManager = LinearLayoutManager(context)

        val roomId = LiveRoomState.getCurrentRoomId()
        // The response comes back asynchronously, after findViews has returned.
        requestPkRank(roomId, "inPkRank", week, pkId) { isSuccess, error, data ->

            if (!isAdded || context == null) {
                // The callback can run after the fragment has been detached, so it stops here
                // before it touches the context or the views.
                return@requestPkRank
            }

            // A failure only shows the message in a toast; a success with null data changes
            // nothing.
            if (!isSuccess) ToastHelper.showText(error)
            else if (data != null) {
                // When a side has no rank, its label keeps whatever the layout shows.
                val curRankId = if (data.curRank == null) null else data.curRank!!.rankId
                val oppoRankId = if (data.oppositeRank == null) null else data.oppositeRank!!.rankId

                // Ranks beyond the top ten are shown as "10+"
                if (curRankId != null) {
                    // For example, rankId 7 shows "7", while 11 shows the fixed text.
                    leftRankText?.setText(if (curRankId <= 10) data.curRank?.rankId
                        ?.toString() else "10+")
                }
                if (oppoRankId != null) {
                    rightRankText?.setText(if (oppoRankId <= 10) data.oppositeRank?.rankId
                        ?.toString() else "10+")
                }

                // A null or empty list makes the empty view visible and attaches no adapter.
                if (data.rankList == null || data.rankList!!.isEmpty()) {
                    emptyView?.visibility = View.VISIBLE
                } else {
                    val adapter = RankAdapter(data.rankList!!, 0)
                    // Inflating with the RecyclerView as parent but not attaching lets the header
                    // get RecyclerView layout params; the adapter places it.
                    val headView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_head_pk_syradex, rankRecyclerView, false)
                    adapter.setHeaderView(headView)
                    rankRecyclerView?.adapter = adapter
                }

                val curRank = data.curRank
                // If curRank is null, null values go to the image and text setters.
                ImageHelper.displayUrl(curAvatar, curRank?.userIcon)
                curNameText?.text = curRank?.nickName
                curScoreText?.text =
                    TextFormat.formatChineseDigits(curRank?.score.toString(), 1) + "积分"

                // A side counts as living only when isLiving is exactly "1"; a null value is not
                // living.
                if (TextUtils.equals(curRank?.isLiving, "1")) {
                    // The click-to-room listener is set only for a living user; otherwise this
                    // code sets no listener.
                    curAvatar?.setOnClickListener {
                        if (LiveRoomState.getInstance().getMicState() == 0) {
                            ToastHelper.showText("正在上麦不可跳转哦")
                            return@setOnClickListener
                        }
                        // The room id is read from the captured data when the user clicks, and an
                        // empty string is passed as the second intent argument.
                        QXRoute.toLiveRoomActivity(context, LiveRoomIntent(data.curRank?.roomId, ""))
                    }
                    curLivingStatus?.setVisibility(View.VISIBLE)
                    ImageHelper.displayResource(
                        curLivingStatus,
                        R.drawable.ic_follow_list_living
                    )
                } else {
                    curLivingStatus?.setVisibility(View.GONE)
                }

                // The consecutive win count is shown with a fixed suffix.
                curWinsText?.setText(curRank?.consecutiveWins.toString() + "连胜")
                val oppoRank = data.oppositeRank
                ImageHelper.displayUrl(oppoAvatar, oppoRank?.userIcon)
                oppoNameText?.text = oppoRank?.nickName
                oppoScoreText?.text =
                    TextFormat.formatChineseDigits(oppoRank?.score.toString(), 1) + "积分"

                // The opposite side repeats the current side's steps with its own views and its
                // own mic-state check.
                if (TextUtils.equals(oppoRank?.isLiving, "1")) {
                    oppoLivingStatus?.visibility = View.VISIBLE
                    oppoAvatar?.setOnClickListener {
                        if (LiveRoomState.getInstance().getMicState() >= 0) {
                            ToastHelper.showText("正在上麦不可跳转哦")
                            return@setOnClickListener
                        }
                        QXRoute.toLiveRoomActivity(context, LiveRoomIntent(data.oppositeRank?.roomId, ""))
                    }
                    ImageHelper.displayResource(
                        oppoLivingStatus,
                        R.drawable.ic_follow_list_living
                    )
                } else {
                    oppoLivingStatus?.visibility = View.GONE
                }

                oppoWinsText?.setText(oppoRank?.consecutiveWins.toString() + "连胜")
            }
        }
    }

    fun requestPkRank(roomId: String?, rankType: String?, week: String?, pkId: String?, callback: ((isSuccess: Boolean, error: String, data: MultiLinkPkRankInfo?) -> Unit)?) {
        val cookie = ServiceConfig.getInstance().getConSource().getCookie()

        // When roomId or rankType is empty, the method returns without calling the callback, so
        // the page keeps its layout defaults.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(rankType)) return

        ApiHolder.getInstance().getService(QXApi::class.java)
            .getMultiLinkPkRankInfo(cookie, roomId, rankType, week, pkId, 10).enqueue(PkRankRequestCallback(callback))
    }
}
