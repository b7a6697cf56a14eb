/*
 * Schedules a delayed web login prompt for users who are not logged in, capped per day. attach
 * stores the fragment manager, handler and guide config. showEntrance validates them and posts
 * showRunnable after watchTime seconds. The runnable rechecks login, builds the dialog once, shows
 * it and raises the daily counter. release cancels any pending post and clears every reference.
 */
package app.guide

import android.os.Handler
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import app.account2.ServiceConfig
import app.log10.Logger2
import app.util4.AppPreferences
import app.util4.DateUtils2
import com.iqiyi.ishow.beans.LiveRoomInfoItem
import com.iqiyi.ishow.web.QXBaseWebDialog

class HwLoginEntranceManager {

    companion object {
        val instance: HwLoginEntranceManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { HwLoginEntranceManager() }
        private val tag = HwLoginEntranceManager::class.java.simpleName

        // The counter is stored per day by appending the current date to the key
        var showTimes: Int
            get() {
                // A new date gives a new key, so the getter returns 0 and the daily limit starts
                // over.
                return AppPreferences.getInstance().getIntValue(showTimesKey + DateUtils2.formatDate(System.currentTimeMillis()), 0)
            }
            set(times: Int) {
               AppPreferences.getInstance().putIntValue(showTimesKey + DateUtils2.formatDate(System.currentTimeMillis()), times)
            }

        private val showTimesKey = "key_hw_login_entrance_show_times"
    }

    var fragmentManager: FragmentManager? = null
        private set

    private var handler: Handler? = null

    var dialog: QXBaseWebDialog? = null

    var loginGuide: LiveRoomInfoItem.HwChannelLoginGuide? = null
        private set

    fun attach(fragmentManager: FragmentManager?, handler: Handler?,
               loginGuide: LiveRoomInfoItem.HwChannelLoginGuide?) {
        this.fragmentManager = fragmentManager
        this.handler = handler
        this.loginGuide = loginGuide
        Logger2.logOff(tag, "##init##HwChannelLoginGuide=$loginGuide")
    }


    /**
     * Removing the callback first keeps a pending prompt from firing after the references below
     * are cleared.
     */
    fun release() {
        handler?.removeCallbacks(showRunnable)
        dialog?.dismissAllowingStateLoss()
        dialog = null
        fragmentManager = null
        handler = null
        loginGuide = null
    }

    fun showEntrance() {
        val mIsLogin = isLogin()
        Logger2.logOff(tag, "##showHwLoginEntrance##mIsLogin=$mIsLogin,hwChannelLoginGuideConfig=$loginGuide")
        // The prompt is delayed through the handler, so without attach having supplied one nothing
        // can be scheduled.
        if (mIsLogin || handler == null) {
            return
        }
        if (loginGuide == null || loginGuide?.watchTime == null || loginGuide?.showTimes == null || TextUtils.isEmpty(loginGuide?.h5LoginEntrancePageUrl)) {
            return
        }
        val guideWatchTime = loginGuide?.watchTime ?: 0
        if (guideWatchTime <= 0) {
            return
        }
        val guideShowTimes = loginGuide?.showTimes ?: 0
        if (showTimes >= guideShowTimes) {
            return
        }
        // watchTime is in seconds; for example 30 becomes a 30000 ms delay.
        val showTime = guideWatchTime * 1000L
        // Removing first makes repeated calls restart the delay instead of queueing several
        // prompts.
        handler?.removeCallbacks(showRunnable)
        handler?.postDelayed(showRunnable, showTime)
    }

    fun isLogin(): Boolean {
        return ServiceConfig.getInstance().getCurrentUser() != null && ServiceConfig.getInstance().getCurrentUser().isLogin()
    }

    private var showRunnable: Runnable = Runnable {
        // Login is checked again because the user may have logged in during the delay; a null
        // fragmentManager means release has run.
        if (isLogin() || fragmentManager == null) {
            return@Runnable
        }
        if (dialog == null) {
            dialog = QXBaseWebDialog.Builder().setUrl(loginGuide?.h5LoginEntrancePageUrl).build()
        }
        fragmentManager?.let {
            // An already added dialog is not shown again, yet the counter below still increases in
            // that case.
            if (dialog != null && !dialog!!.isAdded) {
                dialog?.show(it, "hw_login_entrance_h5_page")
            }
            showTimes += 1
            Logger2.logOff(tag, "##showHwLoginEntranceRunnable##今天已经显示了" + showTimes + "次,h5LoginEntrancePageUrl=" + loginGuide?.h5LoginEntrancePageUrl)
        }
    }
}
