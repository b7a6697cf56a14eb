/*
 * Drives the page shown after a live show ends: it loads the show's statistics, requests an invite
 * string and sends a save-replay request. Each request's result or error is handed to its own d_2
 * field, and all subscriptions are cleared in onCleared. canSave is shared by loadStoppedData,
 * initData and save: a stats emission or initData reopens it, and save closes it before sending.
 * shouldRecordHistory reads stoppedData, so whether save sends "y" depends on a stats load done
 * before it.
 */
package app.live.viewmodel

import app2.PassportSession
import app2.VipUtil
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.d_2
import com.google.gson.JsonObject
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.melmetor.model.LiveShowStoppedData
import app.config2.ConfigLoader
import app.config2.UserSession
import app.live.control.LiveApi
import app.disposable.CompositeDisposable
import liveshow.LiveBundleModel

class LiveShowStoppedViewModel(
    val bundle: LiveBundleModel,
    private val repository: LiveApi,
) : ViewModel() {
    private val disposables = CompositeDisposable()

    val stoppedData = d_2<LiveShowStoppedData>()

    val stoppedError = d_2<Throwable>()
    val stringResult = d_2<String>()
    val requestError = d_2<Throwable>()

    val illustrationUrl: String?
        get() = stoppedData.f()?.play_illustration_url

    // Guards against sending the save request more than once per loaded result
    private var canSave = true

    /** Readies the view model for a new end page: its result may be saved again. */
    fun initData() {
        canSave = true
    }

    fun loadStoppedData() {
        disposables.add(repository.getLiveStat(bundle.userId, bundle.roomId, bundle.liveId)
            .doOnNext {
                // doOnNext runs before the subscriber, so each new stats emission reopens saving
                // before stoppedData receives it.
                canSave = true
            }
            .subscribe({
                stoppedData.m(it)
            }, {
                stoppedError.m(it)
            }))
    }

    // Formats a number of seconds as HH:MM:SS
    fun formatDuration(second: Int): String {
        // Example: 3725 seconds gives sec 5, time 62, min 2, hour 1, so "01:02:05"; hours are not
        // capped, so 360000 seconds gives "100:00:00".
        val sec = second % 60
        val time = second / 60
        val min = time % 60
        val hour = time / 60
        return "${formatTwoDigits(hour)}:${formatTwoDigits(min)}:${formatTwoDigits(sec)}"
    }

    fun formatTwoDigits(num: Int): String {
        return when {
            // Negative numbers fall through to else and are not padded, so -5 gives "-5".
            num == 0 -> "00"
            num in 1..9 -> "0$num"
            else -> num.toString()
        }
    }

    fun loadStringData() {
        disposables.add(repository.liveInvite(bundle.userId, bundle.liveId)
            .subscribe({
                stringResult.m(it)
            }, {
                requestError.m(it)
            })
        )
    }


    /**
     * The save argument is passed back through saveSucceeded or saveFailed. When it is false, the
     * request is still sent, with "n".
     */
    fun save(save: Boolean = true) {
        if (canSave) {
            canSave = false
            // && short-circuits left to right, so once history recording fails, the session checks
            // are not run.
            val canSaveTags = save && shouldRecordHistory() && isFeatureAllowed() && isFlagEnabled()
            disposables.add(repository.saveLiveReplay2(bundle.liveId, if (canSaveTags) "y" else "n")
                .subscribe({ saveSucceeded.m(save) }, { saveFailed.m(save) })
            )
        }
    }

    val saveSucceeded = d_2<Boolean>()
    val saveFailed = d_2<Boolean>()

    // Live history must be enabled and the show must have lasted at least 15 minutes
    fun shouldRecordHistory(): Boolean {
        // A missing config or extra gives null, which is not 0, so history counts as on; only an
        // explicit 0 turns it off.
        val isHistoryOn = ConfigLoader.getGlobalConfigInfo()?.extra?.live_history_on != 0
        // Integer division makes 899 seconds 14 minutes (fails) and 900 seconds 15 (passes);
        // absent data falls back to 0 and fails.
        return isHistoryOn && (stoppedData.f()?.let { StringUtils.toInt(it.live_total_time) / 60 } ?: 0) >= 15

    }

    fun isFeatureAllowed(): Boolean = PassportSession.isLoggedIn() && !VipUtil.isPhoneEmpty()

    fun isFlagEnabled() = TextUtils.equals(UserSession.getAnchorType2(), "1")

    /**
     * The fan count is written as a string, and it is "0" when the data or the list is absent.
     */
    fun buildInviteFansJson() = JsonObject().apply { addProperty("invi_fans_num", stoppedData.f()?.potential_fans_list?.size?.toString() ?: "0") }.toString()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
