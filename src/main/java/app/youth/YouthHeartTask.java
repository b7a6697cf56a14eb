/*
 * Measures how long youth mode has been in use today and caches it in milliseconds under timeKey,
 * where YouthAlertTask subtracts it from its period. startHeartTask rebuilds baseTime from the
 * cached value and then runs heartbeat on a repeating Timer. heartbeat writes now minus baseTime,
 * capped at one hour, and restarts from zero when the day of month changes. baseTime is static and
 * shared by every instance.
 */
package app.youth;

import app.util4.DateUtils2;
import app.log10.Logger2;
import device.util.PreferenceStore;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.context.QyContext;

public class YouthHeartTask {

    /**
     * Preference key also read by YouthAlertTask.
     */
    public static String timeKey = "youth_mode_time";
    public Timer timer;
    public static long baseTime = 0l;
    public int day = -1;

    public void heartbeat(){
        long time = 0;
        if (baseTime > 0) {
            // Example: a baseTime 90 minutes ago stores 3600000, the cap; a baseTime of 0, or one
            // in the future, stores 0.
            time = Math.min(1000 * 60 * 60, Math.max(0, DateUtils2.getNowMillis() - baseTime));
        }
        //跨天分割
        Calendar curCalendar = Calendar.getInstance();
        if (day == -1){
            day = curCalendar.get(Calendar.DATE);
        }
        if (day != curCalendar.get(Calendar.DATE)){
            Logger2.logOff("YouthAlertTask", "day change");
            day = curCalendar.get(Calendar.DATE);
            baseTime = DateUtils2.getNowMillis();
            time = 0;
        }
        Logger2.logOff("YouthAlertTask", "cache:"+time);
        if (QyContext.getAppContext() != null){
            PreferenceStore.getInstance(QyContext.getAppContext()).putLong(timeKey,time);
        }
    }

    public void stopHeartTask(boolean isCancelTran){
        Logger2.logOff("YouthAlertTask", "YouthHeartTask-cancel");
        if (timer != null){
            timer.cancel();
            timer.purge();
        }
        timer = null;
        if (QyContext.getAppContext() != null && isCancelTran){
            Logger2.logOff("YouthAlertTask", "cache:"+0);
            PreferenceStore.getInstance(QyContext.getAppContext()).putLong(timeKey,0L);
        }
    }

    public void startHeartTask(int delayTime,int period, boolean isSwitchAccount){
        long preTime = PreferenceStore.getInstance(QyContext.getAppContext()).getLong(timeKey);
        preTime = isSwitchAccount ? 0 : preTime;
        // The stored entry is cleared only when the cached value is 0 or an account switch zeroed
        // it.
        stopHeartTask(preTime == 0);
        Calendar curCalendar = Calendar.getInstance();
        if (day == -1){
            day = curCalendar.get(Calendar.DATE);
        }
        // Backdating baseTime by the cached usage lets counting resume, e.g. 600000 cached gives
        // about 600000 at the first heartbeat.
        baseTime = DateUtils2.getNowMillis() - preTime;
        Logger2.logOff("YouthAlertTask", "YouthHeartTask-start");
        // Writes once right away, before the first timer run after delayTime.
        heartbeat();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                heartbeat();
            }
        }, delayTime, period);
    }
}
