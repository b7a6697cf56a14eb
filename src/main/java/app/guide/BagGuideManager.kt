/*
 * Decides whether the bag guide may appear by comparing server-provided string settings with a
 * show count kept in app preferences under one fixed key. The count persists across launches and
 * is never reset by date. shouldShow only reads it, so callers must raise showTimes themselves
 * after showing.
 */
package app.guide

import android.text.TextUtils
import app.util4.AppPreferences
import com.iqiyi.ishow.beans.HwBagGuide

class BagGuideManager {
    companion object {
        val instance: BagGuideManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { BagGuideManager() }
        private val tag = BagGuideManager::class.java.simpleName

        private val showTimesKey = "key_show_times"

        var showTimes: Int
            get() {
                return AppPreferences.getInstance().getIntValue(showTimesKey, 0)
            }
            set(times: Int) {
                AppPreferences.getInstance().putIntValue(showTimesKey, times)
            }
    }

    /**
     * Shows the guide while tips_show_time is positive and the stored show count is below show_times.
     */
    fun shouldShow(hwBagGuide: HwBagGuide?): Boolean {
        if (hwBagGuide == null || TextUtils.isEmpty(hwBagGuide.tips_show_time) || TextUtils.isEmpty(hwBagGuide.show_times)) {
            return false;
        }
        // Both strings have passed the emptiness check, so a non-numeric value makes toInt throw
        // rather than fall back to 0.
        val tipsShowTime = hwBagGuide.tips_show_time?.toInt() ?: 0
        val showTimes = hwBagGuide.show_times?.toInt() ?: 0
        if (tipsShowTime <= 0) {
            return false;
        }
        return BagGuideManager.showTimes < showTimes;
    }
}
