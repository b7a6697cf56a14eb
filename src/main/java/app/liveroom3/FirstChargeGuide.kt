/*
 * Hands the first-recharge page URL to a caller once the user has watched for watch_time seconds.
 * showGuide checks eligibility and today's show count stored by History, then posts scheduleWatch
 * on a main-looper handler. scheduleWatch refetches, waits out any remaining interval since the
 * last show, records the show and posts the callback. A single pendingRunnable field holds the
 * scheduled task.
 */
package app.liveroom3

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.account2.ServiceConfig
import app.net2.ApiHolder
import app.nativelib.PreferenceHelper
import com.iqiyi.ishow.beans.UserFirstChargeInfo
import com.iqiyi.ishow.mobileapi.QXApi
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class FirstChargeGuide private constructor() {

    /**
     * Nothing is delivered when the user is not eligible, today's limit is reached or the context
     * has been collected.
     */
    fun showGuide(context: Context, callback: (String?) -> Unit) {

        fun postCallback(callback: (String?) -> Unit, info: UserFirstChargeInfo) {
            callback.invoke(info.h5_url)
        }

        // Fetches without the cache so is_recharge is checked on a fresh response.
        fun scheduleWatch(
            guide: FirstChargeGuide,
            context: Context,
            weakReference: WeakReference<Context>,
            format: DateFormat,
            callback: (String?) -> Unit
        ) {
            guide.fetchFirstChargeInfo(false) {
                guide.firstChargeInfo = it
                guide.firstChargeInfo?.let {
                    if (it.is_recharge != 1) {
                        return@fetchFirstChargeInfo
                    }
                    val now = System.currentTimeMillis()
                    val history = History(context)
                    val prevTime = history.time
                    val prevCount = history.count

                    val delta = now - prevTime
                    val periodMs = (it.interval_time * 1000)
                    // With interval_time 60 and a show 20 s ago, the same runnable is reposted
                    // after 40000 ms; with no recorded show, prevCount is 0 and it shows now.
                    if (prevCount > 0 && delta < periodMs) {
                        guide.handler.postDelayed(guide.pendingRunnable!!, periodMs - delta)
                    } else {
                        // Records the show first: the count grows on the same day and restarts at
                        // 1 on a new one.
                        with(weakReference.get() ?: return@fetchFirstChargeInfo) {
                            var date = format.format(Date(prevTime))
                            val dateNow = format.format(Date(now))
                            val sameDay = TextUtils.equals(date, dateNow)
                            History(
                                this,
                                System.currentTimeMillis(),
                                if (sameDay) prevCount + 1 else 1
                            )
                        }
                        guide.handler.post {
                            postCallback(callback, it)
                        }
                    }
                }
            }
        }

        cancelScheduledTask()
        val weakReference = WeakReference(context)
        fetchFirstChargeInfo {
            firstChargeInfo = it
            firstChargeInfo?.let {
                // Non-positive watch_time or is_recharge other than 1 schedules nothing.
                if (it.watch_time <= 0 || it.is_recharge != 1) {
                    return@fetchFirstChargeInfo
                }
                with(weakReference.get() ?: return@fetchFirstChargeInfo) {
                    val history = History(this)
                    val prevTime = history.time
                    val prevCount = history.count
                    val format = SimpleDateFormat.getDateInstance()
                    val date = format.format(Date(prevTime))
                    val now = System.currentTimeMillis()
                    val dateNow = format.format(Date(now))
                    // Days are compared as formatted local date strings; show_times 3 with a count
                    // of 3 today stops here.
                    if (TextUtils.equals(date, dateNow) && prevCount >= it.show_times) {
                        return@fetchFirstChargeInfo
                    }

                    cancelScheduledTask()
                    pendingRunnable = Runnable {
                        scheduleWatch(this@FirstChargeGuide, weakReference.get() ?: return@Runnable, weakReference, format, callback)
                    }
                    // watch_time is in seconds: 30 gives a 30000 ms delay.
                    handler.postDelayed(pendingRunnable!!, it.watch_time * 1000)
                }
            }
        }
    }

    /**
     * Cached info returns synchronously; this method never assigns firstChargeInfo, its callers
     * do.
     */
    fun fetchFirstChargeInfo(useCache: Boolean = true, callback: (UserFirstChargeInfo?) -> Unit) {
        if (useCache && firstChargeInfo != null) {
            callback.invoke(firstChargeInfo!!)
            return
        }
        ApiHolder.instance
            .getService(QXApi::class.java)
            .getFirstRechargeMsg(ServiceConfig.getInstance().conSource.`val`())
            .enqueue(FirstChargeCallback(callback))
    }

    private var pendingRunnable: Runnable? = null
    private var firstChargeInfo: UserFirstChargeInfo? = null

    // Loads the last show time and count from preferences when time is not given, otherwise stores them
    private data class History(
        var context: Context,
        var time: Long = 0,
        var count: Int = 0,
    ) {
        private
        val storageKey = "first_charge_guide_history"

        init {
            // Zero or less means read the stored "time:count" pair, leaving 0 and 0 when absent; a
            // positive time writes it.
            if (time <= 0) {
                val string = PreferenceHelper.getInstance(context).getString(storageKey, null)
                if (string != null && string.contains(':')) {
                    string.split(':').let {
                        time = it[0].toLong()
                        count = it[1].toInt()
                    }
                }
            } else {
                PreferenceHelper.getInstance(context)
                    .putString2(storageKey, "$time:$count")
            }
        }
    }

    private fun cancelScheduledTask() {
        pendingRunnable?.let {
            handler.removeCallbacks(it)
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * The next obtainInstance builds a new guide with no cached info.
     */
    fun release() {
        cancelScheduledTask()
        INSTANCE = null
    }

    companion object {
        private var INSTANCE: FirstChargeGuide? = null
        private val LOCK = Any()

        @JvmStatic
        fun obtainInstance(): FirstChargeGuide {
            // The outer check skips the lock once an instance exists; the elvis inside keeps
            // racing threads from creating two.
            if (INSTANCE == null) {
                synchronized(LOCK) {
                    INSTANCE = INSTANCE ?: FirstChargeGuide()
                }
            }
            return INSTANCE!!
        }
    }
}
