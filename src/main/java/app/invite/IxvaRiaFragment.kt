/*
 * Shows one team's list of mic applications, red or blue as chosen by the arguments, and lets the
 * host accept or refuse each applicant. onCreateView reads the arguments, then findViews wires the
 * list and creates the presenter, which starts the first fetch. Presenter results come back
 * through the callback methods, which fill the header, the list or the empty state. Adapter clicks
 * go through submitAuthResult to the presenter. Through NotificationCenter the fragment refetches
 * on one id and broadcasts team totals and whether the current user has applied.
 */
package app.invite

import app.account2.LiveRoomState
import app.account2.ServiceConfig
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.beans.multiPlayer.SexToast
import com.iqiyi.ishow.beans.multiPlayer.UpMicAppListInfo
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.view.QXEmptyStateView
import app.ixvaria.IxvaRiaPresenter
import multiplayer.IxvaRiaCallback
import app.notify.NotificationCenter
import pk.syradex.IxvaRiaAdapter
import app.util4.ToastHelper

class IxvaRiaFragment : androidx.fragment.app.Fragment(), IxvaRiaCallback, NotificationCenter.Observer {

    /**
     * Lazy, so the adapter is built on first access in findViews; its click lambda passes the
     * accept or refuse choice and the applicant's uid.
     */
    private val adapter by lazy {
        IxvaRiaAdapter { isAllow, uid ->
            submitAuthResult(isAllow, uid)
        }
    }

    /**
     * Selects which team's counts and list are shown; a missing argument keeps it true.
     */
    private var isRedTeam = true

    private lateinit var roomId : String

    private lateinit var infoTV: TextView
    private lateinit var applyListRV: RecyclerView
    private lateinit var emptyView: QXEmptyStateView

    /**
     * Registered in onViewCreated and removed in onDestroy; didReceivedNotification acts only on
     * 930002.
     */
    private val notificationIds = arrayOf(2124, 930002)

    private lateinit var presenter: IxvaRiaPresenter

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val view = layoutInflater.inflate(R.layout.fragment_teams_list, viewGroup, false)
        // A missing argument becomes an empty string, so roomId is always set before findViews
        // passes it to the presenter.
        roomId = arguments?.getString("roomId") ?: ""
        isRedTeam = arguments?.getBoolean("isRedTeam", true) ?: true
        findViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNotifications()
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterNotifications()
    }

    override fun onSimpleResult(isSucess: Boolean, msg: String?) {
        // Results arriving after the fragment is detached are dropped, so no toast or view access
        // happens then; only failures show msg.
        if (!isAdded) return
        if(!isSucess) {
            ToastHelper.showText(msg)
        }
    }

    override fun onCodeResult(isSucess: Boolean, code: String?, msg: String?) {
        if (!isAdded) return
        // Failures with code E00003 or E00002 stay silent; any other failure, including a null
        // code, shows msg.
        if(!isSucess && !TextUtils.equals("E00003", code) && !TextUtils.equals("E00002", code)) {
            ToastHelper.showText(msg)
        }
    }

    override fun onUpMicAppListResult(isSucess: Boolean, msg: String?, upMicAppListInfo: UpMicAppListInfo?) {
        if (!isAdded) return

        if(!isSucess) {
            // On failure, observers are told the current user has no application, the default
            // empty state replaces the list, and msg is shown.
            sendCancelUpMic(false)
            showEmptyDefault()
            ToastHelper.showText(msg)
            return
        }

        // A successful result with no info returns and leaves the views as they were.
        upMicAppListInfo?: return

        // A missing team section stops here, before the header, the total dispatch or the list
        // change, so the previous content stays on screen.
        if(upMicAppListInfo.groupApplicationList == null ||
            upMicAppListInfo.groupApplicationList.redBattleList == null ||
            upMicAppListInfo.groupApplicationList.blueBattleList == null
        ) {
            return
        }

        //当前用户是否在申请列表中
        if(!LiveRoomState.getInstance().isLinkModeActive) {
            if (ServiceConfig.getInstance().authParam.isLogin) {
                val appList = upMicAppListInfo.appList
                var hasSelfUp = false
                for (info in appList) {
                    if (ServiceConfig.getInstance().authParam.userId == info.userId) {
                        hasSelfUp = true
                        break
                    }
                }
                sendCancelUpMic(hasSelfUp)
            } else {
                sendCancelUpMic(false)
            }
        }

        //更新申请人数
        if(isRedTeam) {
            infoTV.text = ("连麦申请 （" + upMicAppListInfo.groupApplicationList.redBattleList.totalNum
                    + "/" + upMicAppListInfo.groupApplicationList.redBattleList.maxNum) + "）"
        }else {
            infoTV.text = ("连麦申请 （" + upMicAppListInfo.groupApplicationList.blueBattleList.totalNum
                    + "/" + upMicAppListInfo.groupApplicationList.blueBattleList.maxNum) + "）"
        }
        //通知两队申请总数
        NotificationCenter.getInstance().dispatch(2119, upMicAppListInfo.groupApplicationList.redBattleList.totalNum+upMicAppListInfo.groupApplicationList.blueBattleList.totalNum)

        val list = if (isRedTeam)  upMicAppListInfo.groupApplicationList.redBattleList.appList else upMicAppListInfo.groupApplicationList.blueBattleList.appList
        // An empty list only hides the recycler, so the adapter keeps its old rows; the empty text
        // depends on isAudioLivePresenter2.
        if(list.size == 0) {
            //互动连麦隐藏申请列表
            emptyView.visibility = View.VISIBLE
            applyListRV.visibility = View.GONE
            emptyView.setEmptyImageView(R.drawable.empty_wuxiaoxi)
            if (LiveRoomState.getInstance().isAudioLivePresenter2) {
                emptyView.setEmptyText( "暂时没有等待排麦的用户")
            }else{
                emptyView.setEmptyText( "暂时没有人哦～")
            }

        }else{
            //互动连麦展示申请列表
            emptyView.visibility = View.GONE
            applyListRV.visibility = View.VISIBLE
            // The whole item list is replaced and every row is redrawn.
            adapter.items.clear()
            adapter.items.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    private fun submitAuthResult(isAllow: Boolean, uid: String?) {
        val op = if (isAllow) "accept" else "refuse"
        // Maps the adapter's choice to the operation string the presenter sends for this room.
        presenter.operateApplyUser(roomId, uid!!, op)
    }

    private fun findViews(view: View) {
        infoTV = view.findViewById(R.id.tv_mic_info)
        applyListRV = view.findViewById(R.id.rv_apply_list)
        emptyView = view.findViewById(R.id.iv_apply_for_mic_empty)
        applyListRV.adapter = adapter
        applyListRV.overScrollMode = View.OVER_SCROLL_NEVER
        applyListRV.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Creating the presenter here also starts the first fetch, so roomId must already be set
        // when the view is created. onCreateView reads it from the arguments newInstance sets.
        presenter = IxvaRiaPresenter(context = context!!, callback = this)
        presenter.fetchUpMicList(roomId, ServiceConfig.getInstance().authParam.authcookie())
    }

    private fun showEmptyDefault() {
        // Used only when a fetch fails: a fixed 0/20 header and the same empty text as the audio
        // presenter case.
        infoTV.text = "连麦申请 （0/20）"
        emptyView.visibility = View.VISIBLE
        applyListRV.visibility = View.GONE
        emptyView.setEmptyImageView(R.drawable.empty_wuxiaoxi)
        emptyView.setEmptyText( "暂时没有等待排麦的用户")
    }

    override fun onSexToast(sexToast: SexToast?) {
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if (id == 930002) {
            // Refetches with the current auth cookie; other ids are ignored.
            presenter.fetchUpMicList(roomId, ServiceConfig.getInstance().authParam.authcookie())
        }
    }

    override fun onAppListCleared() {
    }

    private fun registerNotifications() {
        for (id in notificationIds) {
            NotificationCenter.getInstance().addObserver(this, id)
        }
    }

    private fun unRegisterNotifications() {
        for (id in notificationIds) {
            NotificationCenter.getInstance().removeObserver(this, id)
        }
    }

    private fun sendCancelUpMic(hasSelfUp: Boolean) {
        // Broadcasts whether the current user has a pending application; called from both the
        // failure path and the list scan.
        NotificationCenter.getInstance().notifyObservers(2263, hasSelfUp)
    }

    companion object Factory {
        /**
         * The fields go into the arguments, so a fragment the system recreates keeps them.
         */
        fun newInstance(roomId: String, isRedTeam: Boolean): IxvaRiaFragment {
            val fragment = IxvaRiaFragment();
            fragment.arguments = Bundle().apply {
                putString("roomId", roomId)
                putBoolean("isRedTeam", isRedTeam)
            }
            return fragment
        }
    }

}
