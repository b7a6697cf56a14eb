/*
 * Lists the users in one room-management category, lets each entry trigger an admin or ban change,
 * and loads further pages as the list is scrolled. The manage type and room id are read from the
 * arguments that newInstance writes. Type 0 means admins, and every other type goes to the
 * ban-list calls. onViewCreated wires up the list, the empty view and the tip line, starts the
 * first load, and then observes the RoomManageViewModel LiveData. Items refresh the adapter and
 * the paging state, actionMessage removes a user, and the two error streams show a retry view or a
 * toast.
 */
package app.live.manage

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment
import app.widget.DensityUtils
import app.live.viewmodel.RoomManageViewModel
import app.live.viewmodel.RoomManageViewModelFactory
import data.model.ApiException
import app.util4.ToastHelper
import com.iqiyi.ishow.beans.CommonAlertAction
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView
import com.iqiyi.ishow.view.AlertActionDialog
import com.iqiyi.ishow.view.CommonPageStatusView
import com.iqiyi.melmetor.R

class UserManageFragment : BaseFragment() {
    /**
     * Resolved on first access, which is the initial actionLoadMore call. The ViewModel is scoped
     * to this fragment through the factory.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(this, RoomManageViewModelFactory()).get(RoomManageViewModel::class.java)
    }

    private var pullRefreshList: PullToRefreshVerticalRecyclerView? = null
    private var emptyStatusView: CommonPageStatusView? = null

    private var tipsView: TextView? = null

    private lateinit var manageAdapter: ManageAdapter

    /**
     * When false, ban-list requests carry the room id. newInstance sets this field on the instance
     * itself, not in the arguments bundle.
     */
    private var isVideoRoom = true

    override fun contentLayoutId(): Int {
        return R.layout.fragment_live_user_manage
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pullRefreshList = view.findViewById(R.id.user_manage_list)
        emptyStatusView = view.findViewById(R.id.user_manage_empty)
        tipsView = view.findViewById(R.id.user_manage_tips)

        // Requires arguments to be set, as newInstance does. Otherwise the !! throws a
        // NullPointerException.
        val manageType = arguments!!.getInt("argument_manage_type")
        val roomId = arguments!!.getString("argument_manage_room_id")
        // manage type 0 lists the room admins, the other types list restricted users
        val actionLoadMore: () -> Unit = {
            if (manageType == 0) {
                viewModel.loadNextAdminPage(roomId)
            } else {
                // For example, type 2 in a video room calls loadBanUserPage(2, null), while
                // outside a video room it passes roomId.
                viewModel.loadBanUserPage(manageType, if (isVideoRoom) null else roomId)
            }
        }

        // The adapter reports a userId and a possibly null role. For admins, the change waits for
        // the confirm dialog, and a null role becomes "" only for the dialog text. For other
        // types, setUserBanned is called right away, with no confirmation.
        manageAdapter = ManageAdapter(requireContext()) { userId, role ->
            if (manageType == 0) {
                showRevokeDialog(role ?: "") {
                    viewModel.setRoomAdmin(userId, roomId, role)
                }
            } else {
                viewModel.setUserBanned(manageType, userId, roomId)
            }
        }
        pullRefreshList?.apply {
            // Pull-down refresh is disabled and only loading more is enabled. d2 is left empty,
            // while l4 runs actionLoadMore to fetch the next page.
            setPullRefreshEnabled(false)
            setPullLoadEnabled(true)
            setScrollLoadEnabled(true)
            refreshableView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            refreshableView.adapter = manageAdapter
            setOnRefreshListener(object : PullToRefreshBase.com5<RecyclerView> {
                override fun d2(refreshView: PullToRefreshBase<RecyclerView>?) {
                }

                override fun l4(refreshView: PullToRefreshBase<RecyclerView>?) {
                    actionLoadMore()
                }
            })
        }

        emptyStatusView?.apply {
            setEmptyStatusIVAlpha(0.5f)
            setEmptyMsgTVAlpha(0.5f)
            setRetryMsgTVAlpha(0.5f)
            setRetryStatusIVAlpha(0.5f)

            setEmptyImageSrc(R.drawable.empty_play_cate_list)
            setRetryStatusImg(
                LinearLayout.LayoutParams(
                    DensityUtils.dp2px(context, 133f),
                    DensityUtils.dp2px(context, 133f)
                )
            )
            setEmptyStatusImg(
                LinearLayout.LayoutParams(
                    DensityUtils.dp2px(context, 133f),
                    DensityUtils.dp2px(context, 133f)
                )
            )
            // Types outside 0 to 3 get an empty message.
            setEmptyText(getEmptyText(manageType))
        }
        val tipText = getTipText(manageType)
        tipsView?.apply {
            // The tip line is hidden for type 0 and for unknown types, because getTipText returns
            // "" for them.
            if (tipText.isEmpty()) {
                visibility = View.GONE
            } else {
                text = tipText
            }
        }

        // The first page is requested before the observers are attached. LiveData still delivers
        // the latest value to an observer registered afterwards, so the result is not lost.
        actionLoadMore()

        // setUsers receives the whole emitted list. The empty view is then toggled from the
        // adapter's item count.
        viewModel.items.observe(this) {
            manageAdapter.setUsers(it)

            if (manageAdapter.itemCount <= 0) {
                emptyStatusView?.showEmpty()
            } else {
                emptyStatusView?.hide()
            }

            pullRefreshList?.apply {
                // Further loading stays enabled only while the ViewModel reports more pages.
                // onPullUpRefreshComplete then ends the footer's loading state.
                viewModel.hasMorePages().let {
                    setHasMoreData(it)
                    setPullLoadEnabled(it)
                    setScrollLoadEnabled(it)
                }
                onPullUpRefreshComplete()
            }
        }
        viewModel.listError.observe(this) {
            // With nothing on screen, a load error shows the retry view. With items already
            // listed, it shows only a toast and keeps the list.
            if (manageAdapter.itemCount <= 0) {
                emptyStatusView?.showRetry()
            } else {
                ToastHelper.showText("获取数据失败")
            }
        }

        viewModel.actionMessage.observe(this) {
            // Each emitted value is passed to removeUser, and the empty view is re-checked in case
            // that was the last entry.
            manageAdapter.removeUser(it)
            if (manageAdapter.itemCount <= 0) {
                emptyStatusView?.showEmpty()
            } else {
                emptyStatusView?.hide()
            }
        }
        viewModel.actionError.observe(this) {
            // An ApiException shows its own message, and any other error shows a generic failure
            // text.
            if (it is ApiException) {
                ToastHelper.showText(it.message)
            } else {
                ToastHelper.showText("操作失败")
            }
        }

    }

    private val viewModel: RoomManageViewModel
        get() = viewModelLazy.value

    private fun getEmptyText(manageType: Int): String {
        return when (manageType) {
            0 -> {
                "暂未设置管理员\n点击用户信息卡的\"管理\"即可进行设置"
            }
            1 -> {
                "暂未设置踢出房间\n点击用户信息卡的\"管理\"即可进行设置"
            }
            2 -> {
                "暂未设置禁言\n点击用户信息卡的\"管理\"即可进行设置"
            }
            3 -> {
                "暂未设置禁发弹幕\n点击用户信息卡的\"管理\"即可进行设置"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Types 1 to 3 each return a note that the restriction lasts 72 hours by default and then
     * lifts automatically.
     */
    private fun getTipText(manageType: Int): String {
        return when (manageType) {
            0 -> {
                ""
            }
            1 -> {
                "踢出房间默认持续72小时，超出时间自动解除"
            }
            2 -> {
                "禁言默认持续72小时，超出时间自动解除"
            }
            3 -> {
                "禁发弹幕默认持续72小时，超出时间自动解除"
            }
            else -> ""
        }
    }

    private fun showRevokeDialog(role: String, action: () -> Unit) {
        // A role of "8" inserts an extra word before the admin wording in the question. The cancel
        // action has no callback, so only confirm runs the action.
        AlertActionDialog.Builder()
            .setContent("确认撤销TA的${if ("8" == role) "临时" else ""}管理员权限?")
            .addAction(
                CommonAlertAction.Action(
                    "取消",
                )
            )
            .addAction(
                CommonAlertAction.Action(
                    "确认",
                ) {
                    action()
                }
            )
            .show3(childFragmentManager, "CommonAlertDialog")
    }

    companion object FACTORY {
        /**
         * Type and room id go into the arguments bundle, and the room id may be null. isVideoRoom
         * is set directly on the new instance.
         */
        fun newInstance(manageType: Int, isVideoRoom: Boolean, roomId: String?): UserManageFragment {
            return UserManageFragment().apply {
                arguments = Bundle().apply {
                    putInt("argument_manage_type", manageType)
                    putString("argument_manage_room_id", roomId)
                }
                this.isVideoRoom = isVideoRoom
            }
        }
    }
}
