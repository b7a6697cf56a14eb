/*
 * Reports a play session as three kinds of tracking events: a start event from onPlayStart, a
 * progress event on each timer tick, and an end event from cancel. The room, anchor, mode and
 * category fields are filled from LiveRoomState at start. buildBaseParams shares them with every
 * event, and appendVeParams adds page fields from the stored LastPageModel. The started and
 * stopped flags allow one start and one end per session. The Handler timer inherited from
 * ReportTimer drives the ticks.
 */
package app.card;

import android.os.Handler;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;

import app.account2.LiveRoomState;
import app.liveroom3.GiftItem2;
import app.log10.Logger2;
import app.net2.ApiHolder;
import app.util4.HashUtils;
import norderel.LastPageModel;

import tracking.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理播放计时数据
 */
public class PlayStatsReporter extends ReportTimer {

    /**
     * started blocks a second start until cancel clears it. stopped blocks a second end until
     * onPlayStart clears it.
     */
    public boolean started = false;
    public boolean stopped = false;
    public String entrance;
    public String roomId;
    public String liveMode;
    public String anchorId;
    public String playerMode;
    public String firstCateId;
    public String secondCateId;
    public String tagEnd;
    /**
     * Milliseconds at construction, reset by onPlayStart. The end event measures from here,
     * while lastReportTime is in seconds.
     */
    public long startTime = System.currentTimeMillis();

    //直播间页面模型，用于投递数据中携带当前页面的页面字段
    public LastPageModel viewInfo;
    /**
     * Progress events put this under ve after the page fields are added, so it replaces any page
     * version in those events.
     */
    public String sessionId;

    public PlayStatsReporter(Handler handler, GiftItem2 component, String tagEnd) {
        super(handler, component);
        this.tagEnd = tagEnd;
    }

    @Override
    public void tick() {
        Handler handler = getHandler();
        // If the handler has been collected, nothing reposts the runnable, so the ticks stop for
        // good.
        if (handler == null) {
            return;
        }
        // 计算数据间隔
        long now = System.currentTimeMillis() / 1000L;
        // Seconds since the previous report. schedule sets the first baseline, and each tick moves
        // it forward.
        long duration = now - lastReportTime;
        lastReportTime = now;

        // 计算间隔
        int interval = duration < 60 ? 60 : 2 * 60;

        // 数据上报
        reportPlayProgress(duration);

        // 按间隔再次上报
        handler.postDelayed(this, interval * 1000);
    }

    @Override
    public void cancel() {
        // Repeat calls do nothing until onPlayStart begins a new session.
        if (stopped) return;
        stopped = true;
        started = false;

        // The partial interval since the last tick is reported before the end event, so the
        // progress durations cover the whole play.
        reportPlayProgress((System.currentTimeMillis() / 1000L) - lastReportTime);
        // The end event's tm is milliseconds since startTime, while progress events send whole
        // seconds times 1000.
        Map<String, String> calls = buildBaseParams(System.currentTimeMillis() - startTime);
        if (calls != null) {
            appendVeParams("t=13(结束播放)", calls);
            EventTracker.reportPlayEnd(calls);
        }
        // The pending tick is removed only after both reports are sent.
        super.cancel();
    }

    /**
     * 添加页面ve相关数据
     */
    public void appendVeParams(String action, Map<String, String> params) {
        LastPageModel veInfo = viewInfo;
        // Without a page model no page fields are added and nothing is logged.
        if(veInfo == null)return;
        if (!TextUtils.isEmpty(veInfo.refererPage)) {
            params.put("s2",veInfo.refererPage);
        }
        if (!TextUtils.isEmpty(veInfo.pageName)) {
            params.put("s3",veInfo.pageName);
        }
        if (!TextUtils.isEmpty(veInfo.pageId)) {
            params.put("s4",veInfo.pageId);
        }
        if (!TextUtils.isEmpty(veInfo.prePageSource)) {
            params.put("ps2", veInfo.prePageSource);
        }
        if (!TextUtils.isEmpty(veInfo.prePageName)) {
            params.put("ps3", veInfo.prePageName);
        }
        if (!TextUtils.isEmpty(veInfo.prePageId)) {
            params.put("ps4", veInfo.prePageId);
        }
        if (!TextUtils.isEmpty(veInfo.eventParam)) {
            params.put("e", veInfo.eventParam);
        }
        if (!TextUtils.isEmpty(veInfo.version)) {
            params.put("ve", veInfo.version);
        }
        if (!TextUtils.isEmpty(veInfo.bucket)) {
            params.put("bkt", veInfo.bucket);
        }
        Logger2.logOff("playstat", action+"投递数据"+veInfo.toString());
    }

    /**
     * tm is added only for a non-negative duration, so onPlayStart's -1 leaves it out. erf is
     * added only while the weak component reference still holds a component with a non-empty
     * value.
     */
    public Map buildBaseParams(long duration) {
        Map<String, String> calls = new HashMap<>();
        calls.put("tag_end", tagEnd);
        if (duration >= 0) {
            calls.put("tm", "" + duration);
        }
        calls.put("e", entrance);
        calls.put("roomid", roomId);
        calls.put("live_mode", liveMode);
        calls.put("anchor_id", anchorId);
        calls.put("plyerm", playerMode);
        calls.put("first_cate", firstCateId);
        calls.put("second_cate", secondCateId);

        GiftItem2 component = getComponent();
        if (component == null) {
            return calls;
        }

        if (!TextUtils.isEmpty(component.getErf())) {
            calls.put("erf", component.getErf());
        }

        return calls;
    }

    public void reportPlayProgress(long duration) {
        // A zero interval is reported as one second, so tm is never 0. Example: a duration of 3
        // gives tm 3000.
        if (duration == 0) duration = 1;
        Map calls = buildBaseParams(1000L * duration);
        if (calls == null) {
            return;
        }

        appendVeParams("t=2(计时)", calls);

        calls.put("ve", sessionId);
        EventTracker.reportPlayTick(calls);
    }

    public final void onPlayStart(LastPageModel veInfo) {
        if (started) return;
        stopped = false;
        started = true;
        startTime = System.currentTimeMillis();

        this.viewInfo = veInfo;
        entrance = LiveRoomState.getInstance().getSourceTag();
        roomId = LiveRoomState.getInstance().getRoomId4();
        liveMode = LiveRoomState.getInstance().getRoomChannel();
        anchorId = LiveRoomState.getInstance().getAnchorUserId();
        // Set to audio when LiveRoomState.isLantaRen3() is true, otherwise to live.
        playerMode = LiveRoomState.getInstance().isLantaRen3() ? "audio" : "live";

        LiveRoomInfoItem infoItem = LiveRoomState.getInstance().getRoomItem();
        // When the room item or its info is missing, the category fields keep the values from any
        // earlier session.
        if (infoItem != null && infoItem.getRoomInfo() != null) {
            firstCateId = infoItem.getRoomInfo().getFirstLiveCateId() + "";
            secondCateId = infoItem.getRoomInfo().getLiveCate() + "";
        }
        Map calls = buildBaseParams(-1L);
        if (calls != null) {
            appendVeParams("t=15(开始播放)", calls);
            EventTracker.reportPlayStart(calls);
        }
        // Computed after the start event is sent, so the start event never carries the new session
        // id.
        sessionId = HashUtils.hash(ApiHolder.getInstance().getBaseParam().getDeviceId() + roomId + System.currentTimeMillis());
    }

    /** The room page's model for the next start (LiveShowFragment's name; onPlayStart takes it). */
    public final void setExtraParams(LastPageModel veInfo) {
        this.viewInfo = veInfo;
    }

    /** Starts the play report and its timer: the start event now, then a tick every interval from delayMs. */
    public final void start(int delayMs) {
        // schedule runs even when onPlayStart returned early for an already started session.
        onPlayStart(viewInfo);
        schedule(delayMs);
    }

    /** Ends the play report (cancel: the last interval and the end event). */
    public final void stop() {
        cancel();
    }
}
