/*
 * Retries fetching the current user's info every five minutes while the login response is marked
 * degraded, up to ten attempts. The counters live in the companion, so all instances share
 * retryCount and isRetrying, and canRetry refuses while a chain runs or the cap is reached.
 * scheduleRetry posts a delayed task that rechecks degradation, counts the attempt, fetches and
 * schedules itself again.
 */
package activity

import app.util7.LogUtil2
import app.util7.ThreadUtils2
import app2.PassportSession

internal class PbRetryCommand {
    companion object checker {
        private const val MAX_RETRY_TIME = 10
        private const val TIME_GAP = 5 * 60 * 1000L

        var retryCount = 0
        var isRetrying = false

        /**
         * False when there is no current user or no login response.
         */
        private val isDegraded: Boolean
            get() {
                return PassportSession.getCurrentUser()?.loginResponse?.isDegrade ?: false
            }

        fun canRetry(): Boolean {
            if(isRetrying) return false
            if(retryCount >= MAX_RETRY_TIME) return false
            return isDegraded
        }
    }

    fun scheduleRetry() {
        if(retryCount >= MAX_RETRY_TIME){
            LogUtil2.log("PbRetryCommand: ", "retry time is >= MAX_RETRY_TIME, so return")
            return
        }

        if(!isDegraded){
            LogUtil2.log("PbRetryCommand: ", "current user is not degrade, so return")
            return
        }
        isRetrying = true
        ThreadUtils2.postDelayed({
            if(!isDegraded){
                isRetrying = false
                LogUtil2.log("PbRetryCommand: ", "current user is not degrade inner, so return")
                return@postDelayed
            }

            retryCount++
            LogUtil2.log("PbRetryCommand: ", "retry time is : $retryCount")
            LoginManager.getInstance().fetchCurrentUserInfo()
            this.scheduleRetry()
        }, TIME_GAP)
    }
}
