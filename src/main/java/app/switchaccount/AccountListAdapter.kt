/*
 * Backs a RecyclerView list of saved login accounts. The list can end with an extra row for adding
 * another account, and it has a multi-select mode for deleting accounts. The adapter owns the
 * mutable accounts list and a set of selected beans. View holders send clicks and checkbox changes
 * back into addSelected, removeSelected and the presenter callbacks. Each change to the selection
 * is reported through notifySelectionChanged. Deleting removes the selected beans from the list,
 * saves the list through the presenter and then reports each removed token. The logged-in account,
 * matched by userId against currentUserId, is skipped by every bulk selection here.
 */
package app.switchaccount

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import accountswitch.AccountSwitchCallback
import app.list.BeanViewHolder
import app.login4.LoginInfoBean
import app.util7.AccountSettings
import app.util7.StringUtils2
import app2.VipUtil
import com.iqiyi.passportsdk.utils.ToastUtils2
import com.iqiyi.pui.account.PsdkNewAccountActivity
import org.velreren.android.video.ui.account.R
import org.velreren.basecore.widget.QiyiDraweeView

/**
 * The presenter is the sink for saving the list, removal, switch, add-account and selection-count
 * callbacks; activity is only used for the top-right view and the toast.
 */
class AccountListAdapter(
    private val activity: PsdkNewAccountActivity?,
    val accounts: MutableList<LoginInfoBean>,
    private val presenter: AccountSwitchCallback
) : RecyclerView.Adapter<BeanViewHolder>() {

    /**
     * True while the multi-select deletion mode is active; it hides the add-account row and gives
     * every row the account view type.
     */
    private var selectionMode = false
    /**
     * Beans chosen for deletion. Because this is a set, repeated adds from the click and checkbox
     * callbacks do no harm. Membership follows LoginInfoBean equality, which removeAll also relies
     * on.
     */
    private val selectedItems = HashSet<LoginInfoBean>()
    /**
     * Read here and again in replaceData; any row whose userId matches it is treated as the
     * logged-in account.
     */
    private var currentUserId = VipUtil.getUserId2()

    override fun getItemCount(): Int {
        // 计算RecyclerView中Item的数目
        // 不在多选模式且账号数小于3时，才额外显示添加账号的那一项
        val count = accounts?.size ?: 0
        // Example: 2 accounts outside selection mode give 3 items, and the last one is the
        // add-account row. With 3 or more accounts, or in selection mode, the count equals the
        // list size.
        if(selectionMode || hasEnoughAccounts()) {
            return count
        }
        return count + 1
    }


    override fun getItemViewType(position: Int): Int {
        // 一共两类View，添加账号的View，展示已有账号的View
        // 在多选模式或已有账号数大于等于3时应只展示已经添加的账号
        return when {
            selectionMode -> 1
            // Only reachable for the extra row counted by getItemCount, since account rows always
            // have positions below accounts.size.
            accounts.size == position -> 2
            else -> 1
        }
    }

    fun addSelected(infoBean: LoginInfoBean) {
        selectedItems.add(infoBean)
        notifySelectionChanged()
    }

    fun selectAll() {
        // 点击全选进行删除时需要设置所有的用户均被选中（排除当前登录用户）
        for(account in accounts) {
            // The logged-in account is skipped so it survives the bulk delete.
            if(account.userId == currentUserId) continue
            else {
                selectedItems.add(account)
            }
        }
        // Deletes at once rather than just marking rows, unlike setAllSelected.
        deleteSelected()
    }

    fun deleteSelected() {
        // 更新用户列表，更新RecyclerView，保存用户列表，显示删除成功，清空选中用户
        selectionMode = false
        accounts!!.removeAll(selectedItems)
        notifyDataSetChanged()
        // The top-right action is hidden once at most one account remains.
        activity?.getTopRightTv()?.apply {
            visibility = if(accounts.size <= 1) View.GONE else View.VISIBLE
        }
        presenter!!.saveUserList(accounts)
        // showDeleteSuccess walks selectedItems, so the set must be cleared only after it runs;
        // clearing earlier would skip the per-account removal callbacks.
        showDeleteSuccess()
        selectedItems.clear()
    }

    fun showDeleteSuccess() {
        // 通知移除选中的账号，并提示删除成功
        for (loginInfoBean in selectedItems) {
            presenter.onRemoveAccount(loginInfoBean.userToken)
        }
        ToastUtils2.show(activity, R.string.psdk_delete_success)
    }

    override fun onBindViewHolder(holder: BeanViewHolder, position: Int) {
        if(holder is SwitchAccountHolder) {
            // Account holders get the bean at the same position. The add-account holder ignores
            // its bean, so a fresh empty one is passed.
            holder.bind(accounts!![position], position)
        }
        else holder.bind(LoginInfoBean(), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeanViewHolder {
        return when(viewType) {
            // Type 1 inflates an account row; every other type, in practice 2, inflates the
            // add-account row.
            1 -> SwitchAccountHolder(LayoutInflater.from(parent.context).inflate(R.layout.psdk_item_switch_account, parent, false))
            else -> AddAccountHolder(LayoutInflater.from(parent.context).inflate(R.layout.psdk_item_add_other_account, parent, false))
        }
    }

    fun setAllSelected(isSelectedAll: Boolean) {
        // 设置所有的已存储用户的isChecked状态（用于显示复选框里的状态）
        for (account in accounts) {
            // The flag is set on every account, including the logged-in one. bind still shows that
            // row unchecked because it combines the flag with !isCurrentUser.
            account.isChecked = isSelectedAll
        }
        notifyDataSetChanged()
        // As in selectAll, the logged-in account never enters selectedItems.
        if (isSelectedAll) {
            for(account in accounts) {
                if(account.userId == currentUserId) continue
                else selectedItems.add(account)
            }
        } else {
            selectedItems.clear()
        }
        notifySelectionChanged()
    }

    fun removeSelected(infoBean: LoginInfoBean) {
        selectedItems.remove(infoBean)
        notifySelectionChanged()
    }

    fun setSelectionMode(isShow: Boolean) {
        // 设置多选模式（设置每一个账户类的isUnderDelete（显示与否）与isChecked（选中与否）状态）
        if (selectionMode == isShow) {
            return
        }
        selectionMode = isShow
        for (account in accounts!!) {
            account.isUnderDelete = selectionMode
            account.isChecked = false
        }
        // Leaving the mode drops the selection and reports a count of zero to the presenter.
        if (!selectionMode) {
            selectedItems!!.clear()
            notifySelectionChanged()
        }
        notifyDataSetChanged()
    }

    fun replaceData(newDataList: List<LoginInfoBean>) {
        accounts!!.clear()
        accounts.addAll(newDataList)
        // Re-read so that the logged-in marker matches the user who is current when the new list
        // arrives.
        currentUserId = VipUtil.getUserId2()
        notifyDataSetChanged()
    }

    /**
     * Equals -1 for an empty list; it is passed to the presenter together with the selected count.
     */
    val lastIndex: Int
        get() = accounts.size - 1

    fun getSelectedCount(): Int {
        return selectedItems.size
    }

    fun hasEnoughAccounts(): Boolean {
        return accounts.size >= 3
    }

    fun notifySelectionChanged() {
        presenter.onCountUpdate(selectedItems.size, lastIndex)
    }

    fun onAddAccount() {
        // 添加账号类点击subview时所触发的方法
        presenter.onAuthFailed()
    }

    /**
     * Only passes the bean's token to presenter.onSwitchClick; nothing is removed from the list
     * here.
     */
    fun onItemDelete(bean: LoginInfoBean) {
        // 非多选模式下点击其他账号项时所触发的方法
        presenter.onSwitchClick(bean.userToken)
    }

    // class里的class等同于用java写的内部类
    inner class SwitchAccountHolder(itemView: View) : BeanViewHolder(
        itemView
    ) {
        val avatar: QiyiDraweeView = itemView.findViewById(R.id.psdk_user_icon)
        val littleCircle: View = itemView.findViewById(R.id.psdk_show_little_circle)
        val nickname: TextView = itemView.findViewById(R.id.psdk_show_nickname)
        val phoneNum: TextView = itemView.findViewById(R.id.psdk_show_phonenum)
        val vipLevel: QiyiDraweeView = itemView.findViewById(R.id.psdk_show_vip_level)
        val curLogin: TextView = itemView.findViewById(R.id.psdk_show_cur_login)
        val checkBox: CheckBox = itemView.findViewById(R.id.psdk_switch_bottom_layout)
        val maskLayout: FrameLayout = itemView.findViewById(R.id.phone_book_info_mask)

        override fun bind(bean: LoginInfoBean, position: Int) {
            // subviews的绑定
            val isCurrentUser = currentUserId == bean.userId
            avatar.setImageURI(bean.userIconUrl)
            littleCircle.visibility = if(isCurrentUser) View.VISIBLE else View.GONE
            nickname.text = bean.userNickname
            phoneNum.text = bean.userId

            if(!StringUtils2.isEmpty(bean.userVipLevel)) {
                // 如果用户有会员
                vipLevel.visibility = View.VISIBLE
                vipLevel.setImageURI(AccountSettings.getVipIconUrl())
                val layoutParams: ViewGroup.MarginLayoutParams = nickname.layoutParams as ViewGroup.MarginLayoutParams
                // A member row shows the vip icon, so the nickname keeps 24dp of end margin beside
                // it instead of the plain 6dp.
                layoutParams.marginEnd = StringUtils2.dp2px(24f)
            }
            else {
                vipLevel.visibility = View.GONE
                val layoutParams: ViewGroup.MarginLayoutParams = nickname.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.marginEnd = StringUtils2.dp2px(6f)
            }
            curLogin.visibility = if(isCurrentUser) View.VISIBLE else View.GONE
            // Item之间点击事件的分发
            itemView.setOnClickListener {
                // Taps on the logged-in row are ignored in both modes.
                if (isCurrentUser) {
                    return@setOnClickListener
                }
                if (selectionMode) {
                    // Flipping the box fires its checked listener below, which adds the bean to
                    // selectedItems or removes it. The bean's flag is also set so a later rebind
                    // restores the state.
                    val isChecked = !checkBox.isChecked
                    checkBox.isChecked = isChecked
                    // Uses the position captured when this row was bound.
                    accounts[position].isChecked = isChecked
                } else {
                    onItemDelete(bean)
                }
            }

            itemView.isEnabled = !isCurrentUser
            maskLayout.visibility = if (isCurrentUser && selectionMode) View.VISIBLE else View.GONE

            // Outside selection mode a long press asks the presenter to enter it and consumes the
            // event. Inside the mode it returns false, so the event is not consumed.
            itemView.setOnLongClickListener {
                if (!selectionMode) {
                    presenter.onEnterStateChanged(true)
                    return@setOnLongClickListener true
                }
                false
            }

            // The listener is attached before the isChecked assignments at the end of bind. Those
            // assignments therefore also fire it whenever they change the box's state, which
            // updates selectedItems.
            checkBox.setOnCheckedChangeListener { _, isChecked: Boolean ->
                if (isCurrentUser) {
                    return@setOnCheckedChangeListener
                }
                if (isChecked) {
                    addSelected(bean)
                } else {
                    removeSelected(bean)
                }
            }

            if (selectionMode) {
                // The box appears only for beans flagged isUnderDelete, which setSelectionMode
                // sets on every account.
                checkBox.visibility = if (bean.isUnderDelete) View.VISIBLE else View.GONE
                checkBox.isChecked = !isCurrentUser && bean.isChecked
            } else {
                checkBox.visibility = View.GONE
                checkBox.isChecked = false
            }
        }

    }

    inner class AddAccountHolder(itemView: View) : BeanViewHolder(
        itemView
    ) {
        override fun bind(bean: LoginInfoBean, position: Int) {
            // 添加账号类Item的绑定
            itemView.setOnClickListener {
                // The tap is forwarded to presenter.onAuthFailed through onAddAccount.
                onAddAccount()
            }
        }

    }

    companion object
}
