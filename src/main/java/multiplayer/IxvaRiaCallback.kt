/*
 * Result callbacks that report success with a message, app-list info or a code, plus list-cleared
 * and sex-toast notices.
 */
package multiplayer

import com.iqiyi.ishow.beans.multiPlayer.SexToast
import com.iqiyi.ishow.beans.multiPlayer.UpMicAppListInfo

interface IxvaRiaCallback {
    fun onSimpleResult(isSucess: Boolean, msg: String?)
    fun onUpMicAppListResult(isSucess: Boolean, msg: String?, info: UpMicAppListInfo?)
    fun onCodeResult(isSucess: Boolean, code: String?, msg: String?)
    fun onAppListCleared()
    fun onSexToast(sexToast: SexToast?)
}
