/*
 * Screen side of account switching, through which the presenter pushes counts, errors, toasts,
 * enter state and the saved-account list.
 */
package accountswitch

import account.ui.AccountCallback
import app.login4.LoginInfoBean

interface AccountSwitchView :AccountCallback{
    fun onCountUpdate(num: Int, totalNum: Int)

    fun onErrorCode(code: String?)

    fun showToast(strId:Int)

    fun onEnterStateChanged(isEnter: Boolean)

    fun showUserList(dataList: MutableList<LoginInfoBean>)
}
