/*
 * A singleton that feeds gift and warning effects to an EffectShowTask, which a Timer runs once a
 * second after start() builds it around the caller's views. showEffect and showWarningEffect check
 * the local effect switch and look resources up in LanviNoManager. They fill in each EffectInfo's
 * format, priority and play count, offer it to the task, and start a download when the resource
 * needs one. The task reports back through taskListener, which clears effectPlaying, forwards
 * events to the caller's EffectShowCallback and retries failed effects that allow it. start must
 * run before any effect is offered; release stops the timer and drops the task and the callback.
 */
package effect;

import android.os.Build;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.QYLanviNo;
import com.iqiyi.ishow.beans.RocketNoticeItem;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.Timer;

import app.util4.AppPreferences;

import app.account2.ServiceConfig;

import app.lanvino.LanviNoManager;

import app.log2.LogBuffer;

import app.log10.Logger2;

import crash2.CrashLogger;

import app.payload.EffectPayload;

public class EffectShowManager {

    private static final String TAG = "EffectShowManager";

    public interface EffectShowCallback {
        void onNotice(int level,  final String msg,  final String desc, String originMsg);

        void onEndShow(EffectInfo info);
        void onStartShow(EffectInfo info);
        void onPrepareShow(EffectInfo info);

    }

    /**
     * Controls whether non-webp effects are accepted; both the constructor and
     * checkOldEffectSupport set it to true.
     */
    public boolean oldEffectSupported;

    /**
     * Static, so EffectShowFullDialog reads it to cap its width; start resets it to true.
     */
    public static boolean fullScreenEnabled = true;

    /**
     * Loaded in start from the "effect_switch" preference, which defaults to true. Until start
     * runs it stays false, so showEffect and showWarningEffect drop every effect.
     */
    public boolean effectSwitchOn = false;

    // 全局忙状态
    public static boolean effectBusy;
    /**
     * Static and shared; onEffectError, onEffectFinished, resetState, start and release all clear
     * it.
     */
    public static boolean effectPlaying;

    /**
     * The timer and showTask are null until start, and become null again after release.
     */
    public Timer timer;
    public EffectShowTask showTask;
    public EffectShowCallback listener;


    /**
     * Holder idiom: the JVM creates the instance on the first get, when the holder class is
     * initialized.
     */
    public static class InstanceHolder {

        public InstanceHolder() {
        }

        public static final EffectShowManager instance = new EffectShowManager();

        public static EffectShowManager get() {
            return instance;
        }
    }

    public static EffectShowManager getInstance() {
        return InstanceHolder.get();
    }

    public EffectShowManager() {
        oldEffectSupported = true;
    }

    /**
     * The task must exist and the item must carry a nuke resource id. The log entry is written
     * before the switch check, so it is recorded even when effects are switched off.
     */
    public void showWarningEffect(RocketNoticeItem item) {
        if (showTask == null || TextUtils.isEmpty(item.getNuke_res_id())) {
            return;
        }
        LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "火箭警告特效展示",
                0, "-", "特效开关" + AppPreferences.getInstance().getBooleanValue("effect_switch", true), "收集本地特效开关设置"));
        if (!effectSwitchOn) {
            return;
        }
        EffectInfo barrageEffect = LanviNoManager.createGiftItem(item.getNuke_res_id());
        if (barrageEffect == null) {
            //if hd res is not exist, ignored
            Logger2.logVerbose(TAG, "hd res is not exist! return");
            return;
        }

        // The type-6 info is offered first and the type-5 effect second. The type-6 info borrows
        // its priority from the type-5 effect so that both rank alike in the task.
        EffectInfo price = new EffectInfo();
        EffectPayload payload = new EffectPayload(4032);
        payload.setFromNickname(item.getF_nickname());
        payload.setToNickname(item.getT_nickname());
        payload.setProductName(item.productName);
        price.setPriority(barrageEffect.getPriority());
        price.setPayload(payload);
        price.setType(6);
        price.setParamText(payload.build());
        price.setLocal(true);
        price.setWebp(true);
        price.setEffectId(item.getEffectid());
        showTask.offerEffect(price);
        barrageEffect.setNickname(item.getF_nickname());
        barrageEffect.setHeadImg(item.getF_headImg());
        barrageEffect.setCombo(item.getCombo());
        barrageEffect.setType(5);
        barrageEffect.setEffectId(item.getEffectid());
        showTask.offerEffect(barrageEffect);
    }

    /**
     * Drops queued effects and clears both shared flags without stopping the timer.
     */
    public void resetState() {
        if (showTask != null) {
            showTask.clearEffects();
        }
        effectBusy = false;
        effectPlaying = false;
    }

    /**
     * Applies the same acceptance rules as showEffect: a webp related effect needs a positive play
     * count, and a non-webp one needs oldEffectSupported. Only when the effect passes are the two
     * resources cross-linked through their related ids and a needed download started.
     */
    public final void linkRelatedEffect(EffectInfo curEffect, QYLanviNo curItem,
                                   String curEffectId, String relatedEffectid) {
        QYLanviNo qy = LanviNoManager.getInstance().findResource(relatedEffectid);
        if (qy == null) {
            //no relate task
            Logger2.logVerbose(TAG, "the extra effect," + relatedEffectid + " is null...");
            return ;
        }
        Logger2.logVerbose(TAG, "the extra effect:" + relatedEffectid
                + ",playnum:" + qy.getPlay_num());
        if (qy.isWebpRes()) {
            if (qy.getPlay_num() <= 0) {
                //play num <= 0, return
                Logger2.logVerbose(TAG, "the extra effect," + relatedEffectid
                        + " num is invalid:" + qy.getPlay_num());
                return ;
            }
        } else {
            if (!oldEffectSupported) {
                //the old effect is not supported
                Logger2.logVerbose(TAG, "the old extra effect," + relatedEffectid
                        + " is not spt...");
                return ;
            }
        }

        //link both resources to each other
        curItem.setRelated_effectId(relatedEffectid);
        qy.setRelated_effectId(curEffectId);

        curEffect.setRelatedWebp(qy.isWebpRes());

        if (qy.isNeedDownload()) {
            LanviNoManager.getInstance().startDownload(qy);
        }
    }

    /**
     * Always sets oldEffectSupported to true and logs the SDK level. It then initialises the
     * preferences with the service context and fetches the resource list with true, where start
     * passes false.
     */
    public void checkOldEffectSupport(String osVersion) {
        int osVer = Build.VERSION.SDK_INT;
        oldEffectSupported = true;
        Logger2.logVerbose(TAG, "isVersionCanShowOldEffect:" + oldEffectSupported
                + " OS Version is:" + osVer);

        AppPreferences.getInstance().init(ServiceConfig.getInstance().getContext());

        LanviNoManager.getInstance().fetchResourceList(true);
    }

    public void start(FrameLayout animFrame,
                      FrameLayout extraAnimFrame,
                      SimpleDraweeView webpAnim,
                      SimpleDraweeView oldAnim,
                      EffectShowCallback callback) {
        // Only animFrame and webpAnim are required; extraAnimFrame and oldAnim are passed on as
        // given, possibly null.
        if (animFrame  == null || webpAnim == null) {
            Logger2.logVerbose(TAG, "anim view is nulll frame:" + animFrame
                    + ",webp:" + webpAnim);
            return ;
        }

        effectSwitchOn = AppPreferences.getInstance().getBooleanValue("effect_switch", true);
        fullScreenEnabled = true;
        effectBusy = false;
        effectPlaying = false;
        listener = callback;
        LanviNoManager.getInstance().fetchResourceList(false);
        try {
            timer = new Timer();
            showTask = new EffectShowTask(animFrame,
                                          extraAnimFrame, webpAnim, oldAnim, taskListener);
            // The first run comes after 1000 ms, then one every 1000 ms. Timer throws
            // IllegalStateException if the timer or task has already been cancelled or scheduled,
            // which the catch absorbs.
            timer.scheduleAtFixedRate(showTask, 1000, 1000);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public EffectShowTask.EffectListener taskListener = new EffectShowTask.EffectListener() {
        @Override
        public void onEffectError(EffectInfo curEffect, boolean retry, int errCode, String msg) {
            effectPlaying = false;
            String effectid = curEffect.getEffectId();
            if (listener != null) {
                listener.onNotice(3, errCode + "/////" + msg, "",effectid);
                CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onError|msg=" + msg + "|KEY=" + curEffect.getKey());
            }
            // Retries only while the count is below 3; delegateRetry adds one each time, so counts
            // 0, 1 and 2 lead to at most three retries.
            if (retry
                    && curEffect.getRetryCount() < 3) {
                //重试，3次内
                delegateRetry(effectid,curEffect);
            }
        }

        @Override
        public void onEffectFinished(EffectInfo curEffect) {
            //播放结束
            effectPlaying = false;
            if (listener != null) {
                listener.onEndShow(curEffect);
                CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onEndShow|KEY=" + (curEffect != null ? curEffect.getKey() : "____"));
            }
        }

        @Override
        public void onEffectPrepare(EffectInfo curEffect) {
            if (listener != null) {
                listener.onPrepareShow(curEffect);
                CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onPrepareShow|KEY=" + (curEffect != null ? curEffect.getKey() : "____"));
            }
        }

        @Override
        public void onEffectStart(EffectInfo curEffect) {
            if (listener != null) {
                listener.onStartShow(curEffect);
                CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onStartShow|KEY=" + (curEffect != null ? curEffect.getKey() : "____"));
            }
        }
    };

    /**
     * A blank id or an unknown resource ends the retry. Otherwise it counts the attempt, deletes
     * the cached file, offers the effect again and then starts the download.
     */
    public final void delegateRetry(String effectid,EffectInfo curEffectInfo) {
        if (StringUtils.isBlank(effectid)) {
            return ;
        }
        QYLanviNo qy = LanviNoManager.getInstance().findResource(effectid);
        if (qy == null) {
            //no need to retry
            return ;
        }

        //MarkRetryCount
        curEffectInfo.setRetryCount(curEffectInfo.getRetryCount() + 1);
        //clean resource
        qy.delFile();

        showTask.offerEffect(curEffectInfo);
        LanviNoManager.getInstance().startDownload(qy);
    }

    /**
     * Forwards to the task and does nothing before start or after release.
     */
    public void pause() {
        if (showTask != null) {
            showTask.onPause();
        }

    }

    public void resume() {
        if (showTask != null) {
            showTask.onResume();
        }

    }

    /**
     * The task's resources are released before the reference is dropped. Cancelling the timer
     * stops further runs.
     */
    public void release() {
        if (showTask != null) {
            showTask.releaseResource();
            showTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        listener = null;
        effectBusy = false;
        effectPlaying = false;
    }

    /**
     * Updates the shared static flag first, so the dialog sees the new value, then tells a running
     * task.
     */
    public void setFullScreenEnabled(boolean enabled) {
        fullScreenEnabled = enabled;
        if (showTask != null) {
            showTask.resumeShow(enabled);
        }
    }

    public void setDisplayOption(boolean foreground) {
        if (showTask != null) {
            showTask.setForeground(foreground);
        }
    }

    /**
     * The log entry is written before the switch check. An empty resource list triggers a fetch
     * and drops this effect rather than queuing it.
     */
    public void showEffect(EffectInfo info) {
        LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "特效展示",
                0, "-", "特效开关" + AppPreferences.getInstance().getBooleanValue("effect_switch", true), "收集本地特效开关设置"));
        if (!effectSwitchOn) {
            return;
        }
        if (showTask == null || info == null) {
            Logger2.logVerbose(TAG, "mShowTask is null...");
            return ;
        }
        if (LanviNoManager.getInstance().isResourcesEmpty()) {
            Logger2.logVerbose(TAG, "effect data is null...");
            LanviNoManager.getInstance().fetchResourceList(false);
            return ;
        }
        String effectid = info.getEffectId();
        if (StringUtils.isBlank(effectid)) {
            return ;
        }
        QYLanviNo qy = LanviNoManager.getInstance().findResource(effectid);
        if (qy == null) {
            Logger2.logVerbose(TAG, "the effect," + effectid + " is null...");
            return ;
        }
        Logger2.logVerbose(TAG, "the effect:" + effectid
                + ",playnum:" + qy.getPlay_num());

        // The play count is copied before the check, so a rejected info still carries it. Example:
        // a webp resource with a play count of 0 is dropped, while a non-webp one is dropped only
        // when oldEffectSupported is false.
        info.setPlayNum(qy.getPlay_num());
        if (qy.isWebpRes()) {
            if (qy.getPlay_num() <= 0) {
                //播放次数为0的，play num <= 0, return
                Logger2.logVerbose(TAG, "the effect," + effectid
                        + " num is invalid:" + qy.getPlay_num());
                return ;
            }
        } else {
            if (!oldEffectSupported) {
                //the old effect is not supported
                Logger2.logVerbose(TAG, "the old effect," + effectid
                        + " is not spt...");
                return ;
            }
        }


        info.setWebp(qy.isWebpRes());
        info.setPriority(qy.getPriority());
        String relatedEffectid = info.getRelatedEffectId();
        if (!StringUtils.isBlank(relatedEffectid)) {

            linkRelatedEffect(info, qy, effectid,
                              relatedEffectid);
        }
        showTask.offerEffect(info);
        CrashLogger.logExtraInfo("EffectShowManager:==>showEffect|KEY=" + info.getKey());

        // The download is started after the offer, so the effect is queued even while its file is
        // still being fetched.
        if (qy.isNeedDownload()) {
            LanviNoManager.getInstance().startDownload(qy);
        }

    }

}
