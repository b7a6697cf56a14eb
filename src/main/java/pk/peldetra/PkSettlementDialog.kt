/*
 * Shows a bottom sheet that sums up a finished PK match: both anchors' scores, a share-of-total
 * progress bar, the win/lose/tie label, the win streak and two top-contributor cards. Callers
 * build it through create, which stores the ids and flags that findViews later reads. findViews
 * binds the views, sets the host or viewer buttons, then calls requestSettlement.
 * SettlementCallback turns the network result into a (success, message, data) triple for the
 * lambda that fills the views. The restart button hands off to AssignedPkLaunchDialog and closes
 * this dialog.
 */
package pk.peldetra

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import app.account2.LiveRoomState
import app.base2.BaseDialogFragment
import app.net2.ApiHolder
import app.net2.ResultMapper
import app.net3.ResponseCallback
import app.util4.ToastHelper
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorInfo
import com.iqiyi.ishow.beans.multiPlayer.PkSettlement
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import image3.ImageHelper
import outcome.ApiResponse
import retrofit2.Response

/**
 * View fields stay null until findViews binds them, and every later write goes through ?. so a
 * view missing from the layout is skipped rather than throwing.
 */
class PkSettlementDialog : BaseDialogFragment() {
    private var leftIcon: SimpleDraweeView? = null
    private var rightIcon: SimpleDraweeView? = null
    private var leftUsername: TextView? = null
    private var rightUsername: TextView? = null
    private var pkProgress: ProgressBar? = null
    private var consecutiveWins: TextView? = null
    private var cancelButton: TextView? = null
    private var continueWatchButton: TextView? = null
    private var restartButton: TextView? = null
    private var userIcon: SimpleDraweeView? = null
    private var pkTag: SimpleDraweeView? = null
    private var topUsername: TextView? = null
    private var contributeType: TextView? = null
    private var score: TextView? = null
    private var noContributionText: TextView? = null
    private var winStatus: TextView? = null
    private var currentScore: TextView? = null
    private var oppositeScore: TextView? = null
    private var pkTopView: View? = null
    private var micTopView: View? = null
    private var contributeGroup: Group? = null
    private var hostGroup: Group? = null

    // 排行榜子视图控件
    private var pkTopUserIcon: SimpleDraweeView? = null
    private var micTopUserIcon: SimpleDraweeView? = null
    private var pkTopTag: SimpleDraweeView? = null
    private var micTopTag: SimpleDraweeView? = null
    private var micStatusGroup: Group? = null
    private var pkTopUsername: TextView? = null
    private var micTopUsername: TextView? = null
    private var pkTopScore: TextView? = null
    private var micTopScore: TextView? = null
    private var pkContributeLabel: TextView? = null
    private var personalContributeLabel: TextView? = null

    /**
     * isHost, isAutoCancel, pkId and anchorId are assigned only by create, before the dialog is
     * shown, and are read once findViews runs.
     */
    private var isHost = false
    private var isAutoCancel = false
    private var pkId: String? = null
    private var handler: WeakHandler = WeakHandler()

    private var anchorId: String? = null

    companion object Factory {
        /**
         * Writes the arguments straight onto the new instance's fields, so they must be set before
         * the dialog's views are built.
         */
        fun create(anchorId: String?, pkId: String?, isHost: Boolean, isAutoCancel: Boolean): PkSettlementDialog {
            val dialog = PkSettlementDialog()
            dialog.anchorId = anchorId
            dialog.pkId = pkId
            dialog.isHost = isHost
            dialog.isAutoCancel = isAutoCancel
            return dialog
        }
    }

    override fun contentLayoutId(): Int = R.layout.dialog_pk_settlement

    override fun findViews(view: View) {
        leftIcon = view.findViewById(R.id.sdv_left_icon)
        rightIcon = view.findViewById(R.id.sdv_right_icon)
        leftUsername = view.findViewById(R.id.tv_left_user)
        rightUsername = view.findViewById(R.id.tv_right_user)
        pkProgress = view.findViewById(R.id.progress_pk)
        consecutiveWins = view.findViewById(R.id.tv_consecutive_wins)
        userIcon = view.findViewById(R.id.sdv_user_icon)
        pkTag = view.findViewById(R.id.sdv_pk_tag)
        topUsername = view.findViewById(R.id.tv_top_username)
        contributeType = view.findViewById(R.id.tv_contribute_type)
        score = view.findViewById(R.id.tv_score)
        // The two top-contributor containers reuse the same child ids, so their children are
        // looked up inside each container further down rather than from the root view.
        pkTopView = view.findViewById(R.id.id_pk_top)
        micTopView = view.findViewById(R.id.id_mic_top)
        currentScore = view.findViewById(R.id.curScore)
        oppositeScore = view.findViewById(R.id.oppositeScore)
        winStatus = view.findViewById(R.id.tv_win_status)
        contributeGroup = view.findViewById(R.id.group_contribute)
        hostGroup = view.findViewById(R.id.group_host)
        cancelButton = view.findViewById(R.id.tv_cancel)
        restartButton = view.findViewById(R.id.tv_restart)
        continueWatchButton = view.findViewById(R.id.tv_continue_watch)
        noContributionText = view.findViewById(R.id.tv_no_contribution)

        // 初始化排行榜子视图控件
        pkTopUserIcon = pkTopView?.findViewById(R.id.sdv_user_icon)
        micTopUserIcon = micTopView?.findViewById(R.id.sdv_user_icon)
        pkTopTag = pkTopView?.findViewById(R.id.sdv_pk_tag)
        micTopTag = micTopView?.findViewById(R.id.sdv_pk_tag)
        micStatusGroup = micTopView?.findViewById(R.id.group_mic_status)
        pkTopUsername = pkTopView?.findViewById(R.id.tv_top_username)
        micTopUsername = micTopView?.findViewById(R.id.tv_top_username)
        pkTopScore = pkTopView?.findViewById(R.id.tv_score)
        micTopScore = micTopView?.findViewById(R.id.tv_score)
        pkContributeLabel = pkTopView?.findViewById(R.id.tv_contribute_type)
        personalContributeLabel = micTopView?.findViewById(R.id.tv_contribute_type)

        // Only when isAutoCancel is true is dismissDelayed handed to the handler, along with
        // 10000; otherwise the dialog stays until a button closes it.
        if (isAutoCancel) {
            handler.c({
                dismissDelayed()
            }, 10000)
        }

        // Runs before the network request, so the host or viewer buttons are correct even when the
        // settlement call fails or is never sent.
        updateGroupVisibility()

        // 设置排行榜子视图内容
        ImageHelper.displayUrl(pkTopTag, "https://static.example/fix/sc/yypk_pkwz_jb@3x.png")
        ImageHelper.displayUrl(micTopTag, "https://static.example/fix/sc/yypk_zqmw_jb@3x.png")
        pkContributeLabel?.text = "PK贡献"
        personalContributeLabel?.text = "个人贡献"

        cancelButton?.setOnClickListener(::onCancelClick)
        continueWatchButton?.setOnClickListener(::onContinueClick)
        restartButton?.setOnClickListener(::onRestartClick)
        // The lambda first checks isAdded and context, so a response that arrives after the
        // fragment has detached changes no views.
        requestSettlement(anchorId, pkId) { success, msg, settlement ->
            if (!isAdded || context == null) return@requestSettlement
            // On failure only a toast with the mapped message is shown, and every view keeps its
            // layout defaults.
            if (!success) {
                ToastHelper.showText(msg)
                return@requestSettlement
            }
            var anchorScore = settlement?.pkSettlementInfo?.anchorInfo?.score
            val leftAnchorScore = settlement?.pkSettlementInfo?.oppositeAnchorInfo?.score
            val topMicUser = settlement?.pkSettlementInfo?.topMicUserInfo
            // The mic status group is shown only when the top mic user is not currently on mic; if
            // that user or its userId is null, the group's visibility is left unchanged.
            if (topMicUser != null) {
                val userId = topMicUser.userId
                if (userId != null) {
                    val isOnMic = LiveRoomState.getInstance().isUserOnMic(userId.toLong())
                    if (isOnMic) {
                        micStatusGroup?.visibility = View.GONE
                    }else{
                        micStatusGroup?.visibility = View.VISIBLE
                    }
                }
            }

            // Scores are applied only when both are present; otherwise the bar, the score labels
            // and the win status keep their layout values.
            if (anchorScore != null && leftAnchorScore != null) {
                // Setting max to the total first lets progress equal our share; for example, 30 vs
                // 70 gives max 100 and, in the losing branch, progress 30.
                pkProgress?.max = anchorScore + leftAnchorScore
                currentScore?.text = "我方 $anchorScore"
                oppositeScore?.text = "$leftAnchorScore 对方"

                // 根据得分判断胜负
                if (anchorScore < leftAnchorScore) {
                    val rate = anchorScore.toDouble() / (anchorScore + leftAnchorScore)
                    if (rate < 0.1) {
                        pkProgress?.max = 100
                        pkProgress?.progress = 10
                    } else {
                        pkProgress?.progress = anchorScore
                    }
                    // A losing score of 0 replaces the contribution group with the no-contribution
                    // text; this swap happens only in this branch and in the tie branch.
                    if(anchorScore==0){
                        noContributionText?.visibility = View.VISIBLE
                        contributeGroup?.visibility = View.GONE
                    }
                    winStatus?.text = "本场失败"
                } else if (anchorScore > leftAnchorScore) {
                    // Winning case mirrors the losing one, using the opponent's share. For
                    // example, 95 vs 5 gives a rate of 0.05 and a bar at 90/100, while 60 vs 40
                    // keeps max 100 with progress 60.
                    val rate = leftAnchorScore.toDouble() / (anchorScore + leftAnchorScore)

                    if (rate < 0.1) {
                        pkProgress?.max = 100
                        pkProgress?.progress = 90
                    } else {
                        pkProgress?.progress = anchorScore
                    }
                    winStatus?.text = "本场获胜"
                } else {
                    // Tie case: max still holds the sum set above, so 0 means both sides scored 0.
                    // The bar is then fixed at 50 of 100 whatever the scores.
                    if(pkProgress?.max==0){
                        noContributionText?.visibility = View.VISIBLE
                        contributeGroup?.visibility = View.GONE
                    }else{
                        noContributionText?.visibility = View.GONE
                        contributeGroup?.visibility = View.VISIBLE
                    }
                    pkProgress?.max = 100
                    pkProgress?.progress = 50
                    winStatus?.text = "本场平局"
                }
            }
            // Avatars, names and the streak are filled whether or not the scores were present.
            ImageHelper.displayUrl(
                leftIcon,
                settlement?.pkSettlementInfo?.anchorInfo?.userIcon
            )
            ImageHelper.displayUrl(
                rightIcon,
                settlement?.pkSettlementInfo?.oppositeAnchorInfo?.userIcon
            )
            leftUsername?.text = settlement?.pkSettlementInfo?.anchorInfo?.nickname
            rightUsername?.text = settlement?.pkSettlementInfo?.oppositeAnchorInfo?.nickname
            consecutiveWins?.text =
                "${settlement?.pkSettlementInfo?.consecutiveWins}\n连胜"

            // 设置排行榜子视图数据
            ImageHelper.displayUrl(pkTopUserIcon, settlement?.pkSettlementInfo?.topUserInfo?.userIcon)
            ImageHelper.displayUrl(micTopUserIcon, settlement?.pkSettlementInfo?.topMicUserInfo?.userIcon)
            pkTopUsername?.text = settlement?.pkSettlementInfo?.topUserInfo?.nickname
            micTopUsername?.text = settlement?.pkSettlementInfo?.topMicUserInfo?.nickname
            pkTopScore?.text = (settlement?.pkSettlementInfo?.topUserInfo?.score).toString()
            micTopScore?.text = (settlement?.pkSettlementInfo?.topMicUserInfo?.score).toString()
        }
    }

    /**
     * Anchors the window at the bottom at full width, uses the input-method slide animation, and
     * sets dimAmount 0 so the content behind is not dimmed.
     */
    override fun onConfigWindow(attrs: WindowManager.LayoutParams) {
        attrs.gravity = Gravity.BOTTOM
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT
        attrs.windowAnimations = android.R.style.Animation_InputMethod
        attrs.dimAmount = 0f
    }

    /**
     * Hosts see the host group and viewers see the continue button. INVISIBLE rather than GONE
     * keeps each hidden view's space in the layout.
     */
    fun updateGroupVisibility() {
        if (isHost) {
            hostGroup?.visibility = View.VISIBLE
            continueWatchButton?.visibility = View.INVISIBLE
        } else {
            hostGroup?.visibility = View.INVISIBLE
            continueWatchButton?.visibility = View.VISIBLE
        }
    }

    private fun dismissDelayed() {
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onContinueClick(view: View) {
        dismiss()
    }

    /**
     * Restart works only when the room state has opposite-PK info; without it the click does
     * nothing and this dialog stays open.
     */
    private fun onRestartClick(view: View) {
        val item = LiveRoomState.getInstance().roomItem
        val info = item?.multiLinkPkInfo?.oppositePkInfo
        if (info != null) {
            val pkAnchorInfo =
                PkAnchorInfo()
            // Null fields from the room state are turned into empty strings before they are copied
            // to the new PkAnchorInfo.
            pkAnchorInfo.nickname = info.nickName ?: ""
            pkAnchorInfo.userIcon = info.userIcon ?: ""
            pkAnchorInfo.userId = info.userId ?: ""
            pkAnchorInfo.roomId = info.roomId ?: ""
            pkAnchorInfo.anchorLevelIcon = info.anchorLevelIcon ?: ""
            // The launch dialog is shown on the parent manager first, and only then is this dialog
            // dismissed, with state loss allowed.
            AssignedPkLaunchDialog.create(pkAnchorInfo, false)
                .showDialog(parentFragmentManager)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Shows this settlement dialog through DialogFragment.show under the fixed tag
     * "MultiPkRuleDialog".
     */
    fun showRuleDialog(manager: FragmentManager) {
        super.show(manager, "MultiPkRuleDialog")
    }

    /**
     * Adapts the network response to the nullable lambda; when the lambda is null, results are
     * dropped.
     */
    private class SettlementCallback(
        private val callback: ((Boolean, String, PkSettlement?) -> Unit)?
    ) : ResponseCallback<ApiResponse<PkSettlement>>() {
        override fun onError(t: Throwable) {
            // Errors pass whatever success flag the mapper derives, together with its message and
            // no data.
            val mapper = ResultMapper.fromThrowable(t)
            callback?.invoke(mapper.success, mapper.message, null)
        }

        /**
         * Settlement data is forwarded, with an empty message, only when the mapper reports
         * success; otherwise the mapper's message is passed with null data.
         */
        override fun onSuccess(response: Response<ApiResponse<PkSettlement>?>?) {
            val mapper = ResultMapper.fromResponse(response)
            if(mapper.success){
                callback?.invoke(mapper.success, "", response?.body()?.data)
            }else{
                callback?.invoke(mapper.success, mapper.message , null)
            }
        }
    }

    /**
     * The request is sent only when both anchorId and pkId are non-empty; otherwise the callback
     * is never invoked and the dialog keeps its layout defaults.
     */
    fun requestSettlement(
        anchorId: String?,
        pkId: String?,
        callback: ((Boolean, String, PkSettlement?) -> Unit)?
    ) {
        if (!TextUtils.isEmpty(anchorId) && !TextUtils.isEmpty(pkId)) {
            ApiHolder.getInstance().getApi(QXApi::class.java)
                .getMultiLinkSettlementInfo(anchorId, pkId)
                .enqueue(SettlementCallback(callback))
        }
    }
}
