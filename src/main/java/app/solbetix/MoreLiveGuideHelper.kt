/*
 * Decides whether the more-live guide may show, using a per-day counter and a total counter stored
 * in AppPreferences. The day key has the formatted current date appended, so each date keeps its
 * own count, while the total uses one fixed key.
 */
package app.solbetix

import app.util4.AppPreferences
import app.util4.DateUtils2
import com.iqiyi.ishow.beans.LiveRoomInfoItem

class MoreLiveGuideHelper {


    fun shouldShowGuide(config : LiveRoomInfoItem.MoreLiveGuideConfig?) : Boolean{
        // A null config, or a watchTime of zero or less, turns the guide off.
        if (config == null || config.watchTime <= 0){
            return false
        }
        // Example: with dayShowTimes 2 and showDays 3, the guide shows while today's count is
        // below 2 and the total is below 6.
        return getDayShowTimes() < config.dayShowTimes
                && getTotalShowTimes() < (config.dayShowTimes * config.showDays)
    }

    companion object {
        private val TAG = MoreLiveGuideHelper::class.java.simpleName

        val instance : MoreLiveGuideHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MoreLiveGuideHelper()
        }

        val dayShowTimesKey = "key_more_live_day_show_times"
        val totalShowTimesKey = "key_more_live_total_show_times"

        /**
         * Both getters return 0 when the key is absent.
         */
        fun getDayShowTimes() : Int{
            return AppPreferences.instance.getIntValue(dayShowTimesKey + DateUtils2.formatDate(System.currentTimeMillis()),0)
        }

        fun getTotalShowTimes() : Int{
            return AppPreferences.instance.getIntValue(totalShowTimesKey,0)
        }

        fun setDayShowTimes(times : Int){
            AppPreferences.instance.putIntValue(dayShowTimesKey + DateUtils2.formatDate(System.currentTimeMillis()), times)
        }

        fun setTotalShowTimes(times : Int){
            AppPreferences.instance.putIntValue(totalShowTimesKey, times)
        }
    }

}
