/*
 * Callbacks from the account-switch screen to its presenter, carrying user actions on saved
 * accounts and changes to the list or state.
 */
package accountswitch

import app.login4.LoginInfoBean

interface AccountSwitchCallback {
    fun onCountUpdate(num: Int, totalNum: Int)

    fun onEnterStateChanged(isEnter: Boolean)

    fun onAuthFailed()

    fun onSwitchClick(optKey: String)

    fun saveUserList(dataList: MutableList<LoginInfoBean>)

    fun onRemoveAccount(optKey: String)
}
