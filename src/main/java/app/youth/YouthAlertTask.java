/*
 * Schedules one pending youth-mode settings screen, choosing between a usage-period reminder and
 * the start of the nightly lock window. scheduleAlert shortens the period by the usage time that
 * YouthHeartTask caches under its preference key. It compares the result with today's lock start
 * and sets a one-shot Timer for the chosen time. When checkTime is set and the current time
 * already falls inside the lock window, it opens the screen at once instead. lastAlertDay is
 * static and shared by every instance, while alertDay and fromTimeLock belong to one instance.
 */
package app.youth;

import app.alert.AlertManager;
import app.log10.Logger2;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.YouthSettingIntent;
import device.util.PreferenceStore;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.context.QyContext;

public class YouthAlertTask {

    /**
     * True when the pending alert comes from the period reminder, false when it comes from the
     * lock start; it selects mode 2 over mode 3 for the opened screen.
     */
    public boolean fromTimeLock = false;
    public Timer timer;
    /**
     * Day of month on which a lock alert was last recorded, -1 for none; while it is set, the lock
     * start no longer competes with the period and cannot open the screen at once.
     */
    public static int lastAlertDay = -1;
    /**
     * Day of month the next alert targets; a period end falling on a different day is recomputed
     * from that day's midnight.
     */
    public int alertDay = -1;

    /**
     * With no timer this only clears the field, so it can be called at any time.
     */
    public void cancelTimer(){
        if (timer != null){
            timer.cancel();
            timer.purge();
        }
        timer = null;
    }

    public void scheduleAlert(Calendar timeLockStart, Calendar timeLockEnd, int periodSeconds, boolean checkTime, boolean isSwitchAccount) {
        Calendar curCalendar = Calendar.getInstance();
        // The first call pins alertDay to today.
        if (alertDay == -1) {
            alertDay = curCalendar.get(Calendar.DATE);
        }
        //心跳缓存时间
        long preDuration = 0;
        // On an account switch the cached usage is ignored, so the full period counts from now.
        if (QyContext.getAppContext() != null && !isSwitchAccount){
            preDuration = PreferenceStore.getInstance(QyContext.getAppContext()).getLong(YouthHeartTask.timeKey);
            Logger2.logOff("YouthAlertTask", "YouthAlertTask start->preDuration:" + preDuration + ",QyContext.getAppContext():" + QyContext.getAppContext());
        }
        //纯定时弹框控制
        Calendar periodCalendar = null;
        if (periodSeconds > 0){
            if (preDuration > 0) {
                // Example: a period of 2400 s with 900000 ms cached leaves 2400 - 900 = 1500 s;
                // the result is clamped at 0 and never goes negative.
                periodSeconds = (int)Math.max(0, periodSeconds - (preDuration / 1000));
            }
            //定时弹框
            Calendar curPeriodCalendar = Calendar.getInstance();
            // Calendar is lenient by default, so adding seconds through set rolls minutes, hours
            // and the date forward.
            curPeriodCalendar.set(Calendar.SECOND, curPeriodCalendar.get(Calendar.SECOND) + periodSeconds);
            // Example: at 23:50 on day 5 with 1200 s, the target is 00:10 on day 6, which differs
            // from day 5; it becomes midnight of day 6 plus 1200 s, giving 00:20.
            if (curPeriodCalendar.get(Calendar.DATE) != alertDay){
                //重新取当天0点
                curPeriodCalendar.set(Calendar.HOUR_OF_DAY, 0);
                curPeriodCalendar.set(Calendar.MINUTE, 0);
                curPeriodCalendar.set(Calendar.SECOND, 0);
                curPeriodCalendar.set(Calendar.SECOND, curPeriodCalendar.get(Calendar.SECOND) + periodSeconds);
            }
            periodCalendar = curPeriodCalendar;
        }
        fromTimeLock = true;
        //夜间锁控制
        boolean isStart = false;
        if (timeLockStart != null && timeLockEnd != null){
            // The start is moved onto today's date. The end goes on today when its hour is not
            // earlier than the start's, and on tomorrow otherwise, so 22:00 to 06:00 spans
            // midnight.
            timeLockStart.set(Calendar.DATE, curCalendar.get(Calendar.DATE));
            if (timeLockEnd.get(Calendar.HOUR_OF_DAY) >= timeLockStart.get(Calendar.HOUR_OF_DAY)){
                timeLockEnd.set(Calendar.DATE, curCalendar.get(Calendar.DATE));
            }else {
                timeLockEnd.set(Calendar.DATE, curCalendar.get(Calendar.DATE) + 1);
            }
            // The immediate lock alert needs now strictly between start and end, no lock alert
            // recorded yet, and no account switch.
            isStart = curCalendar.before(timeLockEnd) && curCalendar.after(timeLockStart)
                    && lastAlertDay == -1 && !isSwitchAccount;
            Logger2.logOff("YouthAlertTask", "start, day:" + timeLockStart.get(Calendar.DATE) + ",hour:" + timeLockStart.get(Calendar.HOUR_OF_DAY) + ",min:" + timeLockStart.get(Calendar.MINUTE) + ",sec:" + timeLockStart.get(Calendar.SECOND));
            Logger2.logOff("YouthAlertTask", "end, day:" + timeLockEnd.get(Calendar.DATE) + ",hour:" + timeLockEnd.get(Calendar.HOUR_OF_DAY) + ",min:" + timeLockEnd.get(Calendar.MINUTE) + ",sec:" + timeLockEnd.get(Calendar.SECOND));
        } else {
            // 夜间锁不完整时不参与
            timeLockStart = null;
        }
        //取夜间锁还是定时弹框
        Calendar calendar = null;
        // With no period, the lock start is used, and it may be null. With both times and no lock
        // alert yet, the earlier one wins and a tie goes to the period. Otherwise the period is
        // used.
        if (periodCalendar == null){//无定时弹框
            fromTimeLock = false;
            calendar = timeLockStart;
        }else if (timeLockStart != null && lastAlertDay == -1){
            calendar = timeLockStart.before(periodCalendar) ? timeLockStart : periodCalendar;
            fromTimeLock = !timeLockStart.before(periodCalendar);
            // After an account switch past the lock start, the past date would fire at once, so
            // the period is used instead.
            if (timeLockStart.before(curCalendar) && isSwitchAccount){//切换账号时已过夜间锁开始时间
                calendar = periodCalendar;
                fromTimeLock = true;
            }
        }else {
            calendar = periodCalendar;
        }
        if (periodCalendar != null){
            Logger2.logOff("YouthAlertTask", "next periodtime, day:" + periodCalendar.get(Calendar.DATE) + ",hour:" + periodCalendar.get(Calendar.HOUR_OF_DAY) + ",min:" + periodCalendar.get(Calendar.MINUTE) + ",sec:" + periodCalendar.get(Calendar.SECOND));
        }
        if (calendar != null){
            Logger2.logOff("YouthAlertTask", "next tiptime, day:" + calendar.get(Calendar.DATE) + ",hour:" + calendar.get(Calendar.HOUR_OF_DAY) + ",min:" + calendar.get(Calendar.MINUTE) + ",sec:" + calendar.get(Calendar.SECOND));
        }

        Logger2.logOff("YouthAlertTask", "isFromTimeLock:" + fromTimeLock);
        // Opens mode 3 directly and records today without touching any existing timer.
        if (isStart && checkTime){
            lastAlertDay = curCalendar.get(Calendar.DATE);
            QXRoute.toYouthSettingActivity(AlertManager.getCurrentContext(),new YouthSettingIntent(3));
            return;
        }
        if (calendar == null){//均无弹框
            return;
        }
        // Replaces any previous timer, so each instance has at most one alert pending.
        cancelTimer();
        if (!fromTimeLock){//非定时弹框
            // Only a lock alert records lastAlertDay, using the lock start's date.
            lastAlertDay = calendar.get(Calendar.DATE);
        }
        alertDay = calendar.get(Calendar.DATE);
        final int settingMode = fromTimeLock ? 2 : 3;
        timer = new Timer();
        // A date already past makes Timer run the task at once; cancel() in run only ends this
        // task, and the timer thread stays until cancelTimer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancel();
                // This runs on the Timer thread. The mode is taken from fromTimeLock when the task
                // is scheduled, so a later scheduleAlert call does not change the value sent.
                QXRoute.toYouthSettingActivity(AlertManager.getCurrentContext(),new YouthSettingIntent(settingMode));
            }
        }, calendar.getTime());
    }
}
