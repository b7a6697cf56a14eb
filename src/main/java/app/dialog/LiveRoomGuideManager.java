/*
 * Drives a per-room sequence of guide actions from an elapsed-time counter and keeps count of how
 * often the sequence ran. enterRoom loads the room's stored record and installs the guide through
 * updateGuide, which copies the action line's wait times into waitTimes. It then starts GuideTask
 * from a resume point via resetWatchTime. Each GuideTask run advances elapsedTime; when the
 * counter equals a wait time, it dispatches that index's action through NotificationCenter, gated
 * by the config's guide limits and today's counts. Daily counts live in preferences as day#count
 * strings, while per-room watch time and date go to the guide entity table through
 * saveGuideEntity.
 */
package app.dialog;

import android.content.Context;

import account.AppConfigManager;
import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.HasFreeGift;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.qxpersistent.DataBaseHelper;
import com.iqiyi.ishow.qxpersistent.entity.GuideEntity;
import com.iqiyi.ishow.utils.StringUtils;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import device.util.PreferenceStore;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveRoomGuideManager {

    public WeakHandler handler;
    /**
     * The counters, gating and action lookups all read this guide's day and action line, so
     * updateGuide or enterRoom must have run before them.
     */
    public LiveRoomInfoItem.UserGuide guide;
    public GuideTask guideTask;
    /**
     * Set by pause and cleared only by startTimer; while true, each GuideTask run returns before
     * touching elapsedTime.
     */
    public boolean paused;
    /**
     * Advanced by one per GuideTask run and compared against waitTimes; saveGuideEntity stores it
     * per room.
     */
    public long elapsedTime;
    /**
     * Index-aligned with the guide's action line, so a matched index selects the same action from
     * that list.
     */
    public long[] waitTimes;
    public Context context;

    public LiveRoomGuideManager(Context mContext, WeakHandler wheadler) {
        this.context = mContext;
        this.handler = wheadler;
        elapsedTime = 0;
    }

    /**
     * Creates the task on first use and, unlike resetWatchTime, clears paused so later runs take
     * effect again.
     */
    public void startTimer() {
        if (guideTask != null) {
            handler.d(guideTask);
            handler.c(guideTask, 1000);
        } else {
            guideTask = new GuideTask();
            handler.d(guideTask);
            handler.c(guideTask, 1000);
        }
        paused = false;
    }

    /**
     * 首充次数
     */
    public void incrementFirstRechargeCount() {
        // The value is stored as day#count; with guide day X, a blank value or one saved for
        // another day restarts at 1, while X#2 becomes X#3. A value that does not split into
        // exactly two parts is left as it is.
        String day_first_recharge_times = PreferenceStore.get(context).getString("LIVEROOM_DAY_GUIDE_COMPLETE_FIRST_RECHARGE_TIMES");
        if (StringUtils.isBlank(day_first_recharge_times)) {
            day_first_recharge_times = guide.getDay() + "#" + "0";
        }
        String[] info = day_first_recharge_times.split("#");
        if (info.length == 2) {
            int times = 0;
            if (StringUtils.equalsNullable(info[0], guide.getDay())) {
                times = Integer.parseInt(StringUtils.isBlank(info[1]) ? "0" : info[1]);
            }
            times = times + 1;
            PreferenceStore.get(context).putString("LIVEROOM_DAY_GUIDE_COMPLETE_FIRST_RECHARGE_TIMES", guide.getDay() + "#" + times);
        }
    }

    /**
     * Uses the same day#count scheme under its own key; GuideTask calls it when the last wait-time
     * index is reached, and getCompleteCount reads it back.
     */
    public final void incrementCompleteCount() {
        String day_complete_times = PreferenceStore.get(context).getString("LIVEROOM_DAY_GUIDE_COMPLETE_TIMES");
        if (StringUtils.isBlank(day_complete_times)) {
            day_complete_times = guide.getDay() + "#" + "0";
        }
        String[] info = day_complete_times.split("#");
        if (info.length == 2) {
            int times = 0;
            if (StringUtils.equalsNullable(info[0], guide.getDay())) {
                times = Integer.parseInt(StringUtils.isBlank(info[1]) ? "0" : info[1]);
            }
            times = times + 1;
            PreferenceStore.get(context).putString("LIVEROOM_DAY_GUIDE_COMPLETE_TIMES", guide.getDay() + "#" + times);
        }
    }

    /**
     * A guide with no action line leaves the previous waitTimes in place, because computeWaitTimes
     * only assigns when the list is non-empty.
     */
    public void updateGuide(LiveRoomInfoItem.UserGuide guide) {
        this.guide = guide;
        //更新计时器时间点
        computeWaitTimes();
    }

    /**
     * Moves the counter to the resume point and sets up the task the same way startTimer does, but
     * leaves paused unchanged.
     */
    public void resetWatchTime(long watchTime) {
        elapsedTime = watchTime;
        if (guideTask != null) {
            handler.d(guideTask);
            handler.c(guideTask, 1000);
        } else {
            guideTask = new GuideTask();
            handler.d(guideTask);
            handler.c(guideTask, 1000);
        }
    }

    /**
     * Updates the room's first stored entity or inserts a new one, setting the last watch date to
     * the guide's day in both branches. The watch time is written only when the guide limit is on
     * and the line is not adLine. Exceptions are printed and swallowed.
     */
    public void saveGuideEntity(String roomId, LiveRoomInfoItem.UserGuide guide) {
        try {
            List<GuideEntity> dataList = DataBaseHelper.Companion.getInstance(AppHelper.context).getLiveRoomGuideEntityDao()
                    .loadGuideEntityByRoomId(roomId);
            int is_ad = 0;
            if (guide.getGuide_line() != null && guide.getGuide_line().getLine_name() != null &&
                    guide.getGuide_line().getLine_name().equals("adLine")) {
                is_ad = 1;
            }
            if (dataList.size() > 0) {
                GuideEntity cur_entity = dataList.get(0);
                if (AppConfigManager.getInstance().getConfig().isGuideLimitEnabled() && is_ad == 0) {
                    cur_entity.setRoomWatchTime(String.valueOf(getElapsedTime()));
                }
                cur_entity.setLastWatchDate(guide.getDay());
                DataBaseHelper.Companion.getInstance(AppHelper.context).getLiveRoomGuideEntityDao().update(
                        cur_entity
                );
            } else {
                GuideEntity entity = new GuideEntity();
                entity.setRoomId(roomId);
                if (AppConfigManager.getInstance().getConfig().isGuideLimitEnabled() && is_ad == 0) {
                    entity.setRoomWatchTime(String.valueOf(getElapsedTime()));
                }
                entity.setLastWatchDate(guide.getDay());
                DataBaseHelper.Companion.getInstance(AppHelper.context).getLiveRoomGuideEntityDao().insertGuideEntity(entity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored count only when the stored day equals the guide's day: X#4 gives 4 for
     * day X and 0 for any other day. A non-numeric count throws NumberFormatException.
     */
    public int getFirstRechargeCount(LiveRoomInfoItem.UserGuide guide) {
        String day_first_recharge_times = PreferenceStore.get(context).getString("LIVEROOM_DAY_GUIDE_COMPLETE_FIRST_RECHARGE_TIMES");
        if (StringUtils.isBlank(day_first_recharge_times)) {
            return 0;
        } else {
            String[] info = day_first_recharge_times.split("#");
            if (info.length == 2) {
                if (StringUtils.equalsNullable(info[0], guide.getDay())) {
                    return Integer.parseInt(StringUtils.isBlank(info[1]) ? "0" : info[1]);
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    public final int getCompleteCount(LiveRoomInfoItem.UserGuide guide) {
        String day_complete_times = PreferenceStore.get(context).getString("LIVEROOM_DAY_GUIDE_COMPLETE_TIMES");
        if (StringUtils.isBlank(day_complete_times)) {
            return 0;
        } else {
            String[] info = day_complete_times.split("#");
            if (info.length == 2) {
                if (StringUtils.equalsNullable(info[0], guide.getDay())) {
                    return Integer.parseInt(StringUtils.isBlank(info[1]) ? "0" : info[1]);
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns the first index whose wait time equals curTime exactly, or -1: with waitTimes {5,
     * 30, 60}, a time of 30 gives 1 and 31 gives -1.
     */
    public final int indexOfWaitTime(long curTime) {
        if (waitTimes != null && waitTimes.length > 0) {
            for (int i = 0; i < waitTimes.length; i++) {
                if (curTime == waitTimes[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final void computeWaitTimes() {
        if (guide != null && guide.getGuide_line() != null &&
                guide.getGuide_line().getAction_line() != null &&
                guide.getGuide_line().getAction_line().size() > 0) {
            waitTimes = new long[guide.getGuide_line().getAction_line().size()];
            for (int i = 0; i < guide.getGuide_line().getAction_line().size(); i++) {
                waitTimes[i] = guide.getGuide_line().getAction_line().get(i).getWait_time();
            }
        }
    }

    /**
     * A task run that still happens while paused returns without counting; startTimer resumes
     * counting.
     */
    public void pause() {
        if (guideTask != null) {
            handler.d(guideTask);
        }
        paused = true;
    }

    public class GuideTask implements Runnable {
        @Override
        public void run() {
            // Returning here also skips the continuation at the end, so a paused run does not pass
            // itself back to the handler.
            if (paused) {
                return;
            }
            elapsedTime++;
            int index = indexOfWaitTime(elapsedTime);
            // The index is also checked against the current action line size, because waitTimes
            // can be left over from an earlier guide when the new one has no actions.
            if (index >= 0 && guide != null && guide.getGuide_line() != null &&
                    guide.getGuide_line().getAction_line() != null && index < guide.getGuide_line().getAction_line().size()) {
                LiveRoomInfoItem.UserGuide.GuideLineBean.ActionLineBean bean = guide.getGuide_line().getAction_line().get(index);

                if (guide.getGuide_line() != null && guide.getGuide_line().getLine_name() != null) {
                    boolean is_ad = false;
                    if (guide.getGuide_line() != null && guide.getGuide_line().getLine_name() != null &&
                            guide.getGuide_line().getLine_name().equals("adLine")) {
                        is_ad = true;
                    }
                    // With the limit on and a non-ad line, the full action runs while today's
                    // entities are below max_times, or else while today's completions are below
                    // complete_line_num. Otherwise, or when guide settings are absent, only the
                    // legacy action runs. For example, max_times 3 with 3 entities but
                    // complete_line_num 2 with 1 completion still dispatches the full action.
                    if (AppConfigManager.getInstance().getConfig().isGuideLimitEnabled() && !is_ad) {
                        //如果开启了限制参数
                        if (AppConfigManager.getInstance().getConfig().getGuideSettings() != null && AppConfigManager.getInstance().getConfig().getGuideSettings().guide != null) {
                            //统计新引导表中天记录条目的时次数
                            if (countGuideEntitiesToday(guide) < AppConfigManager.getInstance().getConfig().getGuideSettings().guide.max_times) {
                                //派发引导动作
                                dispatchAction(bean, guide.getGuide_line().getLine_name());
                            } else {
                                //如果该用户当天的引导时次数低于complete_line_num
                                if (getCompleteCount(guide) < AppConfigManager.getInstance().getConfig().getGuideSettings().guide.complete_line_num) {
                                    //派发引导动作
                                    dispatchAction(bean, guide.getGuide_line().getLine_name());
                                } else {
                                    //派发老用户动作
                                    dispatchLegacyAction(bean, guide.getGuide_line().getLine_name());
                                }
                            }
                        } else {
                            //派发老用户动作
                            dispatchLegacyAction(bean, guide.getGuide_line().getLine_name());
                        }
                    } else {
                        //直接根据结果派发动作
                        dispatchAction(bean, guide.getGuide_line().getLine_name());
                    }

                }

                // Reaching the last wait-time index counts one completed line for today, again
                // only for non-ad lines with the limit on.
                boolean is_ad = false;
                if (guide.getGuide_line() != null && guide.getGuide_line().getLine_name() != null &&
                        guide.getGuide_line().getLine_name().equals("adLine")) {
                    is_ad = true;
                }
                if (AppConfigManager.getInstance().getConfig().isGuideLimitEnabled() && !is_ad && waitTimes != null && index == waitTimes.length - 1) {
                    //最后一个动作派发完成
                    incrementCompleteCount();
                }
            }
            // The task continues only while elapsedTime is below the last wait time: with {5, 30,
            // 60}, the run that reaches 60 does not pass itself on, and with no waitTimes the
            // first run is the last.
            if (waitTimes != null && waitTimes.length > 0 && (elapsedTime < waitTimes[waitTimes.length - 1])) {
                handler.c(this, 1000);
            }
        }
    }

    /**
     * setid is the line name; action ids without a case do nothing.
     */
    public final void dispatchAction(LiveRoomInfoItem.UserGuide.GuideLineBean.ActionLineBean bean, String setid) {
        switch (bean.getAction_id()) {
            case 1:
                NotificationCenter.getInstance().dispatch(2093, setid);
                break;
            case 7:
                NotificationCenter.getInstance().dispatch(2087, setid);
                break;
            case 3:
                NotificationCenter.getInstance().dispatch(2088, setid);
                break;
            case 10:
                NotificationCenter.getInstance().dispatch(2085, setid);
                break;
            case 2:
                NotificationCenter.getInstance().dispatch(2089, setid);
                break;
            case 6:
                NotificationCenter.getInstance().dispatch(2092, setid);
                break;
            case 5:
                NotificationCenter.getInstance().dispatch(2083, setid);
                break;
            case 8:
                NotificationCenter.getInstance().dispatch(2090, setid);
                break;
            case 12:
                // Id 12 asks the server about the free gift only while today's first-recharge
                // count is 0.
                if (getFirstRechargeCount(guide) < 1) {
                    requestFreeGift(bean, setid, "free_gift");
                }
                break;
            case 11:
                // Id 11 dispatches with the bean while today's first-recharge count stays below
                // the bean's day_show_times.
                if (getFirstRechargeCount(guide) < bean.getDay_show_times()) {
                    NotificationCenter.getInstance().dispatch(2086, setid, bean);
                }
                break;
            case 13:
                requestFreeGift(null, setid, "fans_card");
                break;
            default:
                break;
        }

    }

    /**
     * Outside the limits, only action id 5 is forwarded, with the same event dispatchAction uses
     * for it.
     */
    public final void dispatchLegacyAction(LiveRoomInfoItem.UserGuide.GuideLineBean.ActionLineBean bean, String setid) {
        if (bean.getAction_id() == 5) {
            NotificationCenter.getInstance().dispatch(2083, setid);
        }
    }

    /**
     * Only the fans_card type produces an event, so calls made for free_gift dispatch nothing.
     */
    public final void notifyFansCard(String exp_type, String setid, boolean has_card) {
        if (exp_type.equals("fans_card")) {
            NotificationCenter.getInstance().dispatch(2084, setid, has_card);
        }
    }

    /**
     * Calls deleteWatchedToday with the guide's day first, then returns the number of entities the
     * DAO loads for that watch date.
     */
    public final int countGuideEntitiesToday(LiveRoomInfoItem.UserGuide guide) {
        deleteWatchedToday(guide);
        return DataBaseHelper.Companion.getInstance(AppHelper.context).getLiveRoomGuideEntityDao().loadGuideEntityByWatchDate(guide.getDay()).size();
    }

    /**
     * With the limit on, a stored entity for the room, a non-ad line and a stored date equal to
     * the guide's day, the timer resumes from the larger of time and the stored watch time; for
     * example, time 20 and stored 45 resume at 45. Every other case resumes at time.
     */
    public void enterRoom(String roomId, LiveRoomInfoItem.UserGuide guide, long time) {
        try {
            boolean is_ad = false;
            if (guide.getGuide_line() != null && guide.getGuide_line().getLine_name() != null &&
                    guide.getGuide_line().getLine_name().equals("adLine")) {
                is_ad = true;
            }
            List<GuideEntity> dataList = DataBaseHelper.Companion.getInstance(AppHelper.context).getLiveRoomGuideEntityDao()
                    .loadGuideEntityByRoomId(roomId);
            // Runs before any resetWatchTime call so waitTimes match the new guide when the task
            // starts.
            updateGuide(guide);
            if (dataList.size() > 0 && AppConfigManager.getInstance().getConfig().isGuideLimitEnabled() && !is_ad) {
                GuideEntity cur_entity = dataList.get(0);
                String cur_time = cur_entity.getRoomWatchTime();
                String cur_date = cur_entity.getLastWatchDate();
                if (cur_time != null && cur_date != null && guide.getDay() != null && StringUtils.equalsNullable(cur_date, guide.getDay())) {
                    // A non-numeric stored time throws here; the catch prints it and the timer is
                    // not reset, though the guide is already updated.
                    if (time > Long.valueOf(cur_time)) {
                        resetWatchTime(time);
                    } else {
                        resetWatchTime(Long.valueOf(cur_time));
                    }
                } else {
                    resetWatchTime(time);
                }
            } else {
                resetWatchTime(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public final void deleteWatchedToday(LiveRoomInfoItem.UserGuide guide) {
        DataBaseHelper.Companion.getInstance(AppHelper.context).getLiveRoomGuideEntityDao().deleteByUWatchDate(guide.getDay());
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    /**
     * For free_gift, has_free_gift 0 dispatches the guide event with the bean; for fans_card, a
     * non-zero value reports true. Every other reply, error or failure reaches notifyFansCard with
     * false.
     */
    public void requestFreeGift(LiveRoomInfoItem.UserGuide.GuideLineBean.ActionLineBean bean, String setid, String type) {
        ApiHolder.getInstance().getService(QXApi.class).getHasFreeGift(AppConfigManager.getInstance().getConfig().getUserId(), type).enqueue(new Callback<ApiResponse<HasFreeGift>>() {
            @Override
            public void onResponse(Call<ApiResponse<HasFreeGift>> call, Response<ApiResponse<HasFreeGift>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                    if (response.body().getData() != null) {
                        if (type.equals("free_gift") && response.body().getData().getHas_free_gift() == 0) {
                            NotificationCenter.getInstance().dispatch(2086, setid, bean);
                        } else {
                            if (type.equals("fans_card") && response.body().getData().getHas_free_gift() != 0) {
                                notifyFansCard(type, setid, true);
                            } else {
                                notifyFansCard(type, setid, false);
                            }
                        }
                    } else {
                        notifyFansCard(type, setid, false);
                    }
                } else {
                    notifyFansCard(type, setid, false);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<HasFreeGift>> call, Throwable t) {
                notifyFansCard(type, setid, false);
            }
        });
    }
}
