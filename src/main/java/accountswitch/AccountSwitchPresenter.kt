/*
 * Carries out account switching for an attached AccountSwitchView. A switch click trades the
 * account's optKey for a new auth cookie through PassportApi, then sends that cookie to
 * PassportSession. SwitchLoginHelper holds the saved user list and the switching flag. Network
 * callbacks reach the view only through weak references, and every failure path calls onPrepare
 * before reporting. Call attachView before use; after detachView, calls made through the view
 * field do nothing.
 */
package accountswitch

import com.iqiyi.passportsdk.model.UserInfo
import java.lang.ref.WeakReference
import org.velreren.android.video.ui.account.R
import app.api.ActionCallback2
import app.api.ResultCallback
import app.callback4.HttpCallback
import app.login4.LoginInfoBean
import app.passport2.PassportApi
import app.util7.PingbackSender
import app.util7.StringUtils2
import app.util7.SwitchLoginHelper
import app.util7.ThreadUtils2
import app2.PassportSession

class AccountSwitchPresenter: AccountSwitchCallback {
    /**
     * Null until attachView and after detachView; every use goes through ?., so events arriving
     * while detached are dropped.
     */
    private var view:AccountSwitchView?=null

    /**切换*/
    private fun switchByCookie(newAuthcookie: String?) {
        if (StringUtils2.isEmpty(newAuthcookie)) {
            return
        }
        // The switching flag is set only once a cookie is present and is not cleared anywhere in
        // this class.
        SwitchLoginHelper.setSwitching(true)
        // Taken from the view field at this moment, not from the reference captured in
        // onSwitchClick.
        val reference = WeakReference(view)
        PassportSession.sendVerifyCode(
            newAuthcookie,
            CookieSwitchCallback(
                reference
            )
        )
    }

    override fun onSwitchClick(optKey: String) {
        if (!StringUtils2.isNetworkAvailable(PassportSession.getAppContext())) {
            view?.showToast(R.string.psdk_net_err)
            return
        }
        PingbackSender.sendClickPingback("switchclick", "switchclick", "switchlg")
        // The view is told to finish before the request starts; each later outcome calls onPrepare
        // on it.
        view?.onFinish()
        val b = WeakReference(view)
        PassportApi.loginBySwitchToken2(optKey, object : ResultCallback<String?> {

            override fun onError(th: Throwable?) {
                b.get()?.onPrepare()
                b.get()?.showToast(R.string.psdk_net_err)
            }

            override fun onSuccess(newAuthcookie: String?) {
                if (StringUtils2.isEmpty(newAuthcookie)) {
                    b.get()?.onPrepare()
                    return
                }
                switchByCookie(newAuthcookie)
                // The success toast shows as soon as the cookie is handed off, before
                // CookieSwitchCallback reports the outcome.
                b.get()?.showToast(R.string.psdk_change_account_success)
            }

            override fun onFailed(code: String?, failMsg: String?) {
                b.get()?.onPrepare()
                b.get()?.onErrorCode(code)
            }

        })
    }

    override fun onCountUpdate(num: Int, totalNum: Int) {
        view?.onCountUpdate(num, totalNum)
    }

    fun attachView(callback:AccountSwitchView){
        view=callback
    }

    fun detachView(){
        view=null
    }

    fun getUserList():MutableList<LoginInfoBean>{
        return SwitchLoginHelper.getUserList()
    }

    fun refreshUserList(oldUserInfo: UserInfo){
        requestUserInfo(oldUserInfo,object :HttpCallback<String?>{
            override fun onSuccess(data: String?) {
                val showUserList = SwitchLoginHelper.getUserList()
                view?.showUserList(showUserList)
            }
            override fun onFailed(`object`: Any?) {
                // A failed refresh still shows whatever list SwitchLoginHelper already holds.
                onSuccess(null)
            }

        })
    }

    private fun requestUserInfo(oldUserInfo: UserInfo, callback: HttpCallback<String?>){
        SwitchLoginHelper.refreshUserInfo(oldUserInfo,callback)
    }

    override fun onEnterStateChanged(isEnter: Boolean) {
        view?.onEnterStateChanged(isEnter)
    }

    override fun onAuthFailed() {
        // Reported as an error with an empty code.
        view?.onErrorCode("")
    }

    override fun saveUserList(dataList: MutableList<LoginInfoBean>) {
        SwitchLoginHelper.saveUserList(dataList)
    }

    override fun onRemoveAccount(optKey: String) {
        // Deletion runs as a Runnable through ThreadUtils2 and reports nothing back; the list is
        // not refreshed here.
        ThreadUtils2.execute(RemoveAccountTask(optKey))
    }

    private class CookieSwitchCallback(private val reference: WeakReference<AccountSwitchView?>) :
        ActionCallback2 {

        override fun onFailed(code: String?, failMsg: String?) {
            reference.get()?.onPrepare()
            reference.get()?.onErrorCode(code)
        }

        override fun onSuccess() {
            PingbackSender.sendPingback("switchlgsc")
            reference.get()?.onPrepare()
        }

        override fun onNetworkError() {
            reference.get()?.onPrepare()
            reference.get()?.showToast(R.string.psdk_net_err)
        }

    }

    private class RemoveAccountTask(private val optKey: String) : Runnable {

        override fun run() {
            PassportApi.deleteSwitchToken2(optKey)
        }
    }


}
