/*
 * Holds the shared war-tips state and decides whether its tips and red dot may show. updateWarTips
 * caches the latest tips in preferences. When the tips' update_time changes, it wipes the per-user
 * tips and red-dot records. The canShow methods read those records through DisplayHistory without
 * writing. The record methods save a count of Int.MAX_VALUE for today, which makes the matching
 * canShow return false while that record stays stored.
 */
package app.task.adapter

import android.text.TextUtils
import app.nativelib.PreferenceHelper
import app.notify.AppHelper
import com.google.gson.Gson
import com.iqiyi.ishow.beans.PlayConfigEntity
import com.iqiyi.ishow.beans.task.NewRemindBean
import java.text.SimpleDateFormat
import java.util.Date

class PelmeTorManager {
    /**
     * These global keys are written straight to preferences, so they have no user-id prefix.
     */
    private val globalTipsKey: String = "class_war_global_tips_data"
    private val globalBubbleKey: String = "class_war_global_bubble_data"

    /**
     * These keys go through DisplayHistory, which stores them per user.
     */
    private val tipsKey: String = "class_war_tips_data"
    private val redDotKey: String = "class_war_red_dot_data"
    private val bubbleKey: String = "class_war_bubble_data"
    private val rewardKey: String = "class_war_reward_data"

    var enabled: Boolean = true
    var warTips: NewRemindBean.WarTips? = null

    var popMsg: PlayConfigEntity.PopMsg? = null
    var bubblePopMsg: PlayConfigEntity.PopMsg? = null
    var bubbleSeen: Boolean = false
    var pendingCallbacks: ArrayList<(() -> Unit)?>? = null
    var isPaused: Boolean = false
    var showCount: Int = 0

    /**
     * When nothing is in memory yet, it first restores the last tips saved under globalTipsKey,
     * ignoring empty or unreadable data.
     */
    fun updateWarTips(newTips: NewRemindBean.WarTips?) {
        if (this.warTips == null) {
            var local = PreferenceHelper.getInstance(AppHelper.context)
                .getString(globalTipsKey, null)
            if (TextUtils.isEmpty(local)) {
                local = null
            }
            if (local != null) {
                try {
                    this.warTips = Gson().fromJson(local, NewRemindBean.WarTips::class.java)
                } catch (e: Exception) {
                }
            }
        }
        // A null update is compared as null on both sides, so it never resets the history
        val current: NewRemindBean.WarTips? = if (newTips == null) null else this.warTips
        // For example, stored update_time A against incoming B differs, so the new tips are saved
        // and both display histories are cleared.
        if (!TextUtils.equals(
                (if (current == null) null else current.update_time),
                (if (newTips == null) null else newTips.update_time)
            )
        ) {
            PreferenceHelper.getInstance(AppHelper.context)
                .putString2(globalTipsKey, Gson().toJson(newTips))
            DisplayHistory(key = tipsKey, destroy = true)
            DisplayHistory(key = redDotKey, destroy = true)
        }
        // A null update still clears the in-memory tips, so the next call reloads them from the
        // global cache.
        this.warTips = newTips
    }

    /**
     * Drops both pop messages and the queued callbacks together.
     */
    fun clearPopMsgs() {
        this.popMsg = null
        this.bubblePopMsg = null
        this.pendingCallbacks = null
    }

    /**
     * Marks the bubble as seen in memory and saves a bubble record with showedDays pinned at
     * Int.MAX_VALUE.
     */
    fun markBubbleShown() {
        this.bubbleSeen = true
        DisplayHistory(
            showedDays = Int.Companion.MAX_VALUE,
            showedDate = "",
            key = bubbleKey,
            read = false
        )
    }

    /**
     * Passing today's date keeps the same-day branch, where Int.MAX_VALUE cannot grow, so the
     * stored count becomes Int.MAX_VALUE.
     */
    fun recordRedDotShown() {
        if (canShowRedDot()) {
            DisplayHistory(
                showedCount = Int.Companion.MAX_VALUE,
                showedDate = SimpleDateFormat.getDateInstance().format(Date()),
                key = redDotKey,
                read = false
            )
        }
    }

    fun recordTipsShown() {
        if (canShowTips()) {
            DisplayHistory(
                showedCount = Int.Companion.MAX_VALUE,
                showedDate = SimpleDateFormat.getDateInstance().format(Date()),
                key = tipsKey,
                read = false
            )
        }
    }

    /**
     * With day_show_times 3 and no stored record, the count is 0 and this returns true. After
     * recordRedDotShown it returns false.
     */
    fun canShowRedDot(): Boolean {
        val displayHistory: DisplayHistory = DisplayHistory(key = redDotKey)
        return this.warTips != null && this.warTips!!.is_show == 1 && displayHistory.showedCount < this.warTips!!.day_show_times
    }

    fun canShowTips(): Boolean {
        val displayHistory: DisplayHistory = DisplayHistory(key = tipsKey)
        return this.warTips != null && this.warTips!!.is_show == 1 && displayHistory.showedCount < this.warTips!!.day_show_times
    }

    companion object {
        /**
         * obtain and getInstance both return this single eagerly created manager.
         */
        private val instance: PelmeTorManager = PelmeTorManager()

        @JvmStatic
        fun obtain(): PelmeTorManager {
            return instance
        }

        @JvmStatic
        fun getInstance(): PelmeTorManager = instance
    }
}
