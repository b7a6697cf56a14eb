/*
 * Shows the stored login accounts in a list and lets the user delete them in a management mode.
 * initViews wires the list, adapter, divider, bottom delete bar and top-right button. The
 * presenter supplies accounts and calls back through the AccountSwitchView methods. The editing
 * flag is shared state: the button, handleBack and onEnterStateChanged toggle it, and it drives
 * the delete bar, selection mode, notice text and button label. The presenter is attached in
 * initViews and detached in onDestroy, and the user tracker is stopped in onDestroyView.
 */
package app.switchaccount

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.ui.AccountBaseFragment
import app.login4.LoginInfoBean
import app.util7.PingbackSender
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.ToastUtils2
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import org.velreren.video.module.event.passport.UserTracker
import psdk.otherway.PBmDeleteView
import accountswitch.AccountSwitchPresenter
import accountswitch.AccountSwitchView

class SwitchAccountFragment : AccountBaseFragment(), PBmDeleteView.DelClickListener, AccountSwitchView {
    private lateinit var recyclerView: RecyclerView
    private lateinit var switchAdapter: AccountListAdapter
    private  lateinit var bottomDeleteView: PBmDeleteView
    /**
     * True while management mode is on. toggleEdit and handleBack read it, and showUserList passes
     * it on to pick the button label.
     */
    private var editing: Boolean = false
    private lateinit var delNotifyTipTv: TextView
    private var userTracker: UserTracker? = null
    /**
     * This is created with the fragment rather than the view, so it survives view recreation until
     * onDestroy detaches it.
     */
    private val accountSwitchManager: AccountSwitchPresenter = AccountSwitchPresenter()

    /**
     * Enters or leaves management mode. Unlike exitEditState, it also switches the adapter's
     * selection mode and always makes the top-right button visible, whatever the account count.
     */
    override fun onEnterStateChanged(isShow: Boolean) {
        editing = isShow
        setDeleteBarVisible(isShow)
        switchAdapter.setSelectionMode(isShow)
        setManageButtonVisible(true)
        updateManageButton(editing)
        setDelNotifyVisible(editing)
    }

    /**
     * Sets the switch-account flag that onDestroy clears again. For P00950 with an activity
     * present, DeviceVerifyHelper gets the first chance and returning true ends here. Any other
     * code, or an unhandled P00950, opens LiteAccountActivity with rpage "switchlg" and the value
     * 60.
     */
    override fun onErrorCode(code: String?) {
        app.util7.SwitchLoginHelper.SwitchAccountState.setSwitchAccountFlag(true)
        if ("P00950" == code && getAccountActivity() != null) {
            if (account.verify.DeviceVerifyHelper(getAccountActivity()!!).handleCode(
                            "P00950", "", null)) {
                return
            }
        }
        val bundle = Bundle()
        bundle.putString("rpage", "switchlg")
        LiteAccountActivity.show(context, 60, bundle)
    }

    override fun initViews(rootView: View) {
        recyclerView = rootView.findViewById(R.id.psdk_switch_recycle)
        bottomDeleteView = rootView.findViewById(R.id.psdk_switch_bottom_select)
        bottomDeleteView.setOnDelClickListener(this)
        // Hidden right away, which also resets the bar's counts to 0 of 0 before any selection
        // exists.
        setDeleteBarVisible(false)
        delNotifyTipTv = rootView.findViewById(R.id.psdk_del_notify_tips)

        // The presenter is attached before the list is fetched and handed to the adapter along
        // with the presenter itself.
        accountSwitchManager.attachView(this)
        val accounts = getAccountList()
        switchAdapter = AccountListAdapter(getAccountActivity(), accounts, accountSwitchManager)
        recyclerView.layoutManager = LinearLayoutManager(getAppContext())
        recyclerView.addItemDecoration(LineItemDecoration(getAppContext()))
        recyclerView.adapter = switchAdapter
        getAccountActivity()?.getTopRightTv()?.setOnClickListener { toggleEdit() }
        initUserTracker()
        getAccountActivity()?.getTitleView()?.text = "切换账号"

        // The button shows only for more than one account. With one account it is hidden, and its
        // label starts as the non-editing text.
        updateSwitchButton(switchAdapter.accounts.size > 1, editing)
        PingbackSender.sendPageShow("switchlg")
    }

    /**
     * Leaves management mode on the fragment side, then calls the adapter's selectAll. The
     * adapter's selection mode is not switched off here.
     */
    override fun onClearClick() {
        exitEditState()
        switchAdapter.selectAll()
    }

    override fun onDeleteClick() {
        // With nothing selected, the tap is ignored and edit mode stays on.
        if (switchAdapter.getSelectedCount() == 0) return
        exitEditState()
        switchAdapter.deleteSelected()
    }

    override fun onDestroy() {
        super.onDestroy()
        app.util7.SwitchLoginHelper.SwitchAccountState.setSwitchAccountFlag(false)
        accountSwitchManager.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        userTracker?.stopTracking()
    }

    /**
     * Resets the delete bar, notice and button label for normal mode. It leaves the adapter's
     * selection mode and the button's visibility as they were.
     */
    private fun exitEditState() {
        editing = false
        setDeleteBarVisible(false)
        setDelNotifyVisible(false)
        updateManageButton(false)
    }

    /**
     * The manage button shows only when the new list has more than one entry; for example, a list
     * of 1 hides it.
     */
    override fun showUserList(dataList: MutableList<LoginInfoBean>) {
        switchAdapter.replaceData(dataList)
        setManageButtonVisible(dataList.size > 1)
        updateManageButton(editing)
    }

    fun updateManageButton(isEditState: Boolean) {
        if (isEditState) {
            getAccountActivity()?.getTopRightTv()?.text = "取消"
        } else {
            getAccountActivity()?.getTopRightTv()?.text = "管理"
        }
    }

    /**
     * Returns true when it used the back press to leave management mode. It returns false when not
     * editing, so the caller handles back itself.
     */
    fun handleBack(): Boolean {
        if (editing) {
            onEnterStateChanged(false)
            return true
        }
        return false
    }

    fun setDeleteBarVisible(isShow: Boolean) {
        if (!isShow) {
            // Hiding resets the counts to 0 of 0, so the next show starts from an empty selection.
            bottomDeleteView.updateDeleteState(0, 0, true)
        }
        bottomDeleteView.visibility = View.VISIBLE.takeIf { isShow } ?: View.GONE
    }

    /**
     * isShow sets the button's visibility and isDelete picks its label.
     */
    fun updateSwitchButton(isShow: Boolean, isDelete: Boolean) {
        getAccountActivity()?.getTopRightTv()?.visibility =
                View.VISIBLE.takeIf { isShow } ?: View.GONE
        updateManageButton(isDelete)

    }

    /**
     * Forwards the selected count and the total from the presenter to the delete bar.
     */
    override fun onCountUpdate(num: Int, totalNum: Int) {
        bottomDeleteView.updateDeleteState(num, totalNum, true)
    }

    override fun onPrepare() {
        getAccountActivity()?.dismissLoadingBar()
    }

    override fun onFinish() {
        getAccountActivity()?.showLoginLoadingBar(null)
    }

    override fun showToast(strId: Int) {
        ToastUtils2.show(getAccountActivity(), strId)
    }

    override fun getLayoutId(): Int {
        return R.layout.psdk_layout_switch_account
    }

    override fun onCancelSelectAllClick() {
        switchAdapter.setAllSelected(false)
    }

    override fun onSelectAllClick() {
        switchAdapter.setAllSelected(true)
    }

    private fun getAccountList(): MutableList<LoginInfoBean> {
        return accountSwitchManager.getUserList()
    }

    private fun toggleEdit() {
        onEnterStateChanged(!editing)
    }

    /**
     * The list is refreshed only when both users have a non-null ID and the IDs differ. A change
     * to or from a user with no ID leaves the list as it is.
     */
    private fun initUserTracker() {
        userTracker = object : UserTracker() {
            override fun onCurrentUserChanged(newUser: UserInfo?, lastUser: UserInfo?) {
                val lastUId = lastUser?.loginResponse?.userId
                val newId = newUser?.loginResponse?.userId
                if (lastUId != null && newId != null && newId != lastUId) {
                    accountSwitchManager.refreshUserList(lastUser)
                }
            }
        }
    }

    private fun setDelNotifyVisible(isShow: Boolean) {
        delNotifyTipTv.visibility = View.VISIBLE.takeIf { isShow } ?: View.GONE
    }

    private fun setManageButtonVisible(isShow: Boolean) {
        getAccountActivity()?.getTopRightTv()?.visibility = View.VISIBLE.takeIf { isShow } ?: View.GONE
    }
    companion object {
        fun newInstance(): SwitchAccountFragment = SwitchAccountFragment()
    }
}
