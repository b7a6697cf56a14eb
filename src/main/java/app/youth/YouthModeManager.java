/*
 * Holds the app's youth-mode state as a singleton: a YouthConfig persisted as JSON in preferences,
 * plus the alert and usage timers. setYouthMode updates the config, notifies listeners, saves, and
 * pushes the state to the server when logged in. It then calls refreshSchedule, which starts or
 * stops YouthAlertTask and YouthHeartTask from the TeenagerMode held by ServiceConfig.
 * tryShowAlert decides, while youth mode is off, whether an alert should show, counting showings
 * per interval in the config. Getters load the config from preferences on first use.
 */
package app.youth;

import android.content.Context;
import android.text.TextUtils;

import app.alert.AlertManager;
import app.log10.Logger2;
import app.account2.ServiceConfig;
import app.net2.ApiHolder;
import app.net3.ResponseCallback;
import app.util4.DateUtils2;
import app.util4.JsonHelper;
import com.iqiyi.ishow.beans.TeenagerMode;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.qixiu.youth.bean.YouthConfig;
import device.util.PreferenceStore;
import outcome.ApiResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Response;

public class YouthModeManager {
    //青少年模式管理
    public static class InstanceHolder {public static final YouthModeManager INSTANCE = new YouthModeManager(); public static YouthModeManager getInstance() {return INSTANCE;}}
    public static YouthModeManager getInstance() {return InstanceHolder.getInstance();}
    public final String configKey = "youth_config";
    public YouthAlertTask alertTask;
    public YouthConfig config;
    public YouthHeartTask heartTask;
    /**
     * Listeners are held weakly, so one no longer referenced elsewhere is skipped when notifying;
     * adding the same listener twice notifies it twice.
     */
    public List<WeakReference<YouthModeListener>> listeners;

    public void addListener(YouthModeListener listener) {
        if(listeners == null) {
            listeners = new ArrayList<>();
        }
        WeakReference<YouthModeListener> weakReference = new WeakReference<>(listener);
        listeners.add(weakReference);
    }

    public interface YouthModeListener{
        void onYouthModeChanged(boolean open);
    }

    /**
     * Writes the whole config as JSON under configKey; a null config writes nothing.
     */
    public final void saveConfig() {
        if (config != null) {
            PreferenceStore.getInstance(AlertManager.getCurrentContext()).putString(configKey, JsonHelper.gson.toJson(config));
        }
    }

    public void cancelAlert() {
        if (this.alertTask != null) {
            alertTask.cancelTimer();
        }
        this.alertTask = null;
    }

    /**
     * With youth mode on, the heartbeat (first run after 30 s, then every 30 s) restarts only when
     * checkTime or isSwitchAccount is set. With it off, both timers stop and the cached usage is
     * cleared.
     */
    public void refreshSchedule(boolean checkTime, boolean isSwitchAccount) {
        TeenagerMode mode = getTeenagerMode();
        if (mode == null){
            return;
        }
        if (this.config.isYouthOpen()) {
            Calendar timeLockStart = getNightLockTime(0, mode);
            Calendar timeLockEnd = getNightLockTime(1, mode);
            // The period reminder depends on both lock times too; without them nothing is
            // scheduled, even when an interval is set.
            if (timeLockStart != null && timeLockEnd != null) {
                if (this.alertTask == null) {
                    this.alertTask = new YouthAlertTask();
                }
                this.alertTask.scheduleAlert(timeLockStart, timeLockEnd, mode.getTime_lock_interval(), checkTime, isSwitchAccount);
            }
            if (checkTime || isSwitchAccount){//切换账号开启新计时器
                if (heartTask == null){
                    heartTask = new YouthHeartTask();
                }
                heartTask.startHeartTask(30 * 1000, 30 * 1000, isSwitchAccount);
            }
        }else {
            this.cancelAlert();
            if (heartTask != null){
                heartTask.stopHeartTask(true);
            }
            heartTask = null;
        }
    }

    /**
     * @param context          上下文
     * @param isColdStartShown 是否冷启动
     */
    public boolean tryShowAlert(Context context, boolean isColdStartShown) {
        if (this.config == null) {
            this.loadConfig(context);
        }
        // While youth mode is on, no alert is offered. A non-cold start allows up to 3 showings
        // per 86400 s window.
        if (this.config.isYouthOpen()) {
            return false;
        }
        if (!isColdStartShown) {//后台到前台切换，每天弹3次
            return this.shouldShowAlert(60 * 60 * 24 * 1, 3);
        }
        TeenagerMode mode = this.getTeenagerMode();
        if (mode == null) return false;

        // A changed interval resets the counters through recordShow and shows once.
        if (mode.getAlertInterval() != config.getAlertInterval()){//间隔更换 默认多显示一次
            config.setTotalNum(mode.getAlertTimes());
            config.setAlertInterval(mode.getAlertInterval());
            return recordShow();
        }
        // A times value of 0 or below never counts as a change. Example: 3 stored and 5 from the
        // mode resets and shows; equal values defer to shouldShowAlert with the mode's settings.
        boolean alertTimesChange = mode.getAlertTimes() > 0 && mode.getAlertTimes() != this.config.getTotalNum();
        boolean intervalChange = mode.getAlertInterval() != this.config.getAlertInterval();
        if (!alertTimesChange && !intervalChange) {
            this.config.setAlertInterval(mode.getAlertInterval());
            this.config.setTotalNum(mode.getAlertTimes());
            return shouldShowAlert(mode.getAlertInterval(), mode.getAlertTimes());
        } else {//次数或间隔变化 默认多显示一次
            this.config.setAlertInterval(mode.getAlertInterval());
            this.config.setTotalNum(mode.getAlertTimes());
            return recordShow();
        }
    }

    /**
     * Within intervalSecond of lastShowTime, it shows while showNum is under times and counts each
     * showing; past the window it starts a new one. Example: interval 86400, times 3, showNum 3
     * and a last show 2 h ago gives false; 25 h ago gives true.
     */
    public final boolean shouldShowAlert(long intervalSecond, int times) {
        long now = System.currentTimeMillis();
        boolean isInTimeRange = now - this.config.getLastShowTime() < intervalSecond * 1000L;
        if (isInTimeRange) {
            if (this.config.getShowNum() < times) {
                this.config.setShowNum(this.config.getShowNum() + 1);
                saveConfig();
                return true;
            } else {
                saveConfig();
                return false;
            }
        } else {
            return this.recordShow();
        }
    }

    /**
     * Starts a new window at now with this showing counted as 1; it always returns true.
     */
    public final boolean recordShow() {
        this.config.setShowNum(1);
        this.config.setLastShowTime(System.currentTimeMillis());
        saveConfig();
        return true;
    }

    public TeenagerMode getTeenagerMode() {
        return ServiceConfig.getInstance().getConSource().getTeenagerMode();
    }

    /**
     * A parse failure, or a null result that throws at getPwd and is caught, falls back to a new
     * YouthConfig. A stored config with an empty password is treated as youth mode off. A
     * lastShowTime of 0 becomes now, so the first window counts from the first load.
     */
    public final void loadConfig(Context context) {
        try {
            String confStr = PreferenceStore.getInstance(context).getString(this.configKey);
            this.config = JsonHelper.gson.fromJson(confStr, YouthConfig.class);
            if (TextUtils.isEmpty(this.config.getPwd())) {
            	this.config.setYouthOpen(false);
            }
        } catch (Exception e) {
            this.config = null;
        }
        if (this.config == null) {
            this.config = new YouthConfig();
        }
        long now = 0;
        if (config.getLastShowTime() == 0){
            now = DateUtils2.getNowMillis();
            config.setLastShowTime(now);
        }else {
            now = DateUtils2.getNowMillis();
        }
        Calendar.getInstance().setTimeInMillis(now);
        Calendar.getInstance().setTimeInMillis(config.getLastShowTime());
    }

    /**
     * The password is kept only when opening and cleared when closing. Listeners hear the change
     * before it is saved, synced and rescheduled. The reschedule passes false twice, so opening
     * does not start the heartbeat.
     */
    public void setYouthMode(boolean open, String pwd) {
        if (this.config == null) {
            loadConfig(AlertManager.getCurrentContext());
        }
        this.config.setYouthOpen(open);
        this.config.setPwd(open ? pwd : null);
        if (listeners != null && !listeners.isEmpty()) {
            for(WeakReference<YouthModeListener> listener: listeners) {
                if (listener != null && listener.get() != null) {
                    listener.get().onYouthModeChanged(open);
                }
            }
        }
        saveConfig();
        syncToServer();
        //重新刷新时间锁
        refreshSchedule(false, false);
    }

    /**
     * Skipped unless logged in; it sends 1 for on and 2 for off with the password or an empty
     * string, and ignores both the response and any error.
     */
    public void syncToServer() {
        if (ServiceConfig.getInstance().getConSource() == null || !ServiceConfig.getInstance().getConSource().isLoggedIn()) {
            return;
        }
        if (this.config == null) {
            this.loadConfig(AlertManager.getCurrentContext());
        }
        Logger2.logOff("QXRouteInterceptor", "YouthMode-->isopen:"+ getYouthModeValue());
        ApiHolder.getInstance().getService(QXApi.class).updateYouthMode(getYouthModeValue(), getPassword()).enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(Response<ApiResponse> response) {
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    public int getYouthModeValue() {
        return this.isYouthOpen() ? 1 : 2;
    }


    public boolean isYouthOpen() {
        if (this.config == null) {
            this.loadConfig(AlertManager.getCurrentContext());
        }
        return this.config.isYouthOpen();
    }

    public String getPassword() {
        if (this.config == null) {
            this.loadConfig(AlertManager.getCurrentContext());
        }
        // Gives an empty string when off, and maps a null password to empty when on.
        return this.isYouthOpen() ? StringUtils.nullToEmpty(this.config.getPwd()) : "";
    }


    /**
     * Index 0 reads the lock start and 1 the end from "HH:mm" text, e.g. "21:30" gives today at
     * 21:30:00 with milliseconds kept from now. A missing or short list, empty text or no colon
     * gives null. A non-numeric hour falls back to 22 for the start or 6 for the end, and minutes
     * fall back to 0.
     */
    public Calendar getNightLockTime(int index, TeenagerMode mode) {
        if (mode == null || mode.getNight_lock_range() == null || mode.getNight_lock_range().size() <= index) {
            return null;
        }
        String timeLock = mode.getNight_lock_range().get(index);
        if (TextUtils.isEmpty(timeLock)){
            return null;
        }
        String parts[] = timeLock.split(":");
        if (parts == null || parts.length < 2) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, StringUtils.toIntOrDefault(parts[0], index == 0 ? 22 : 06));
        calendar.set(Calendar.MINUTE, StringUtils.toIntOrDefault(parts[1], 00));
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }
}
