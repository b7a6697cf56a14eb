/*
 * Runs a priority queue of gift effects and shows them one at a time in two view slots: a main
 * slot and a slot for an optional related effect. offerEffect inserts entries sorted by priority.
 * Each timer tick of run() inspects the head entry and drops it if its resource is missing, failed
 * or of the old format. It waits while a download is pending, and when nothing is showing it moves
 * the head into currentEffect and posts startTask. playEffect picks Mp4Player or a Fresco image by
 * file extension. Image effects start their timer, sound and vibration in onFinalImageSet or
 * startWebpAnimation. finishEffect tears the views down, notifies the listener, clears the current
 * fields and resets isShowing, so the next tick can dequeue again.
 */
package effect;

import android.app.Service;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.beans.QYLanviNo;
import com.iqiyi.ishow.utils.StringUtils;

import app.liveroom2.CountedAnimationBackend;
import app.lanvino.LanviNoManager;
import crash2.CrashLogger;
import device.DisplayUtils;
import app.download4.DownloadUtils;
import app.log2.LogBuffer;
import app.log10.Logger2;
import app.notify.AppHelper;
import app.notify.ThreadPools;

import video.Mp4Listener;
import video.Mp4Player;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TimerTask;
import java.util.Vector;

/**
 * As a TimerTask its run() is the polling step; as a Fresco ControllerListener it receives load
 * results for the main image only, because showImage attaches it just when sub is false.
 */
public class EffectShowTask extends TimerTask implements ControllerListener<ImageInfo> {
    /**
     * Bound to the main looper, so timeoutTask always runs on the UI thread whichever thread
     * called postTask.
     */
    public Handler handler;
    private static final String TAG = "EffectShowTask";
    public EffectInfo currentEffect;
    /**
     * currentRes is the resource for currentEffect and nextRes the one for its related effect;
     * finishEffect and clearEffects both reset them to null.
     */
    public QYLanviNo currentRes, nextRes;
    /**
     * Each player is released and replaced whenever a new MP4 is started in its container, so at
     * most one player object is held per slot.
     */
    public Mp4Player mainPlayer, subPlayer;
    // 特效声音播放器
    public MediaPlayer soundPlayer;
    // Incremented by stopSound so a sound still being prepared is dropped instead of started.
    private int soundGeneration;
    /**
     * Kept sorted by descending priority by offerEffect; index 0 is always the next candidate that
     * run() examines.
     */
    public Vector<EffectInfo> effectQueue = new Vector<>();

    /**
     * Set by run() before startTask is posted and again by playEffect; cleared only by
     * finishEffect and clearEffects. While it is true, run() never dequeues.
     */
    public boolean isShowing = false;
    /**
     * When false, run() returns at once and queued entries stay untouched until
     * setForeground(true).
     */
    public boolean isPlayFragmentForeground = true;

    /**
     * Created once by showImage and reused. When it fires it ends the current image effect as a
     * success through the webp teardown branch.
     */
    public Runnable timeoutTask;
    public EffectListener listener;

    public Context context;
    public FrameLayout mainContainer, subContainer;
    public SimpleDraweeView mainImage, subImage;
    public Vibrator vibrator;

    public EffectShowTask(FrameLayout mainContainer, FrameLayout subContainer,
                          SimpleDraweeView svName, SimpleDraweeView lName,
                          EffectListener listener) {
        // Every delayed finish goes through this handler, so the teardown of image effects happens
        // on the main thread.
        handler = new Handler(Looper.getMainLooper());
        Logger2.logVerbose("EffectShowTask", "EffectShowTask is init:");
        // 由主容器或主图获取Context
        if (mainContainer != null) {
            this.mainContainer = mainContainer;
            // The application context is kept rather than the view's, so the task does not hold an
            // Activity. If both mainContainer and svName are null, context stays null.
            this.context = mainContainer.getContext().getApplicationContext();
        }

        if (svName != null) {
            // When both views are given, the context from svName overwrites the one taken from
            // mainContainer; both are application contexts.
            this.mainImage = svName;
            this.context = svName.getContext().getApplicationContext();
        }

        if (lName != null) {
            this.subImage = lName;
        }
        if (subContainer != null) {
            this.subContainer = subContainer;
        }

        this.listener = listener;
    }


    /**
     * 停止并释放音效播放器
     */
    public synchronized void stopSound() {
        // Synchronized on this, the same monitor the sound worker in playEffectSound uses, so
        // stopping and installing a player cannot interleave. Errors from stop or release are only
        // logged.
        try {
            if (soundPlayer != null) {
                if (soundPlayer.isPlaying()) {
                    soundPlayer.stop();
                }
                soundPlayer.release();
                LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物特效", 0, "", "关闭特效声音", "关闭释放特效声音播放器"));
            }
        } catch (Exception e) {
            CrashLogger.logExtraInfo("EffectShowTask:==>resetSoundplayer exception");
            e.printStackTrace();
        }
        // These two steps run even when release threw, so soundPlayer is never left pointing at a
        // released player.
        soundPlayer = null;
        // Example: a worker captured generation 3; this makes it 4, and when its prepare finishes
        // it sees 3 != 4 and releases its own player instead of starting it.
        soundGeneration++;
    }

    public void onResume() {
        Logger2.logVerbose("EffectShowTask", "FrameAnimation is onResume.");
    }

    public void onPause() {
        Logger2.logVerbose("EffectShowTask", "FrameAnimation is onPause.");
    }

    public void resumeShow(boolean isSTimeout) {
        // Acts only for a non-timeout call while an effect is showing. The pending timeout is
        // cancelled first so it cannot finish the effect a second time. The webp flag picks which
        // teardown branch of finishEffect runs.
        if (!isSTimeout && isShowing) {
            cancelTask(timeoutTask);
            finishEffect(true, currentEffect != null && currentEffect.isWebp(), isSTimeout,
                    0, null);
        }
    }

    /**
     * 根据资源格式播放主特效及关联特效
     */
    public final void playEffect(EffectInfo effect) {
        // Playback is driven by currentEffect, currentRes and nextRes as run() left them;
        // isShowing is set again here because playEffect can be reached without run().
        isShowing = true;
        // 根据资源格式进行播放
        if (currentRes != null && currentRes.getFile_name() != null && currentRes.getFile_name().endsWith(".mp4")) {
            // A resource whose file name ends in ".mp4" goes to the video player. A null file name
            // or any other extension goes to the Fresco image path.
            playMp4(currentEffect, currentRes, true);
        } else {
            // The main image is hidden first; showImage then shows it again only if the resource
            // path is non-blank.
            setViewVisible(mainImage, false);
            showImage(currentEffect, currentRes, false, true);
        }
        // 关联特效播放
        if (currentEffect != null&&!TextUtils.isEmpty(currentEffect.getRelatedEffectId())) {
            // The related resource uses the same extension test on nextRes. Its image variant
            // passes sub=true, so it gets no controller listener and never drives timing or
            // completion.
            if (nextRes != null && null != nextRes.getFile_name() && nextRes.getFile_name().endsWith(".mp4")) {
                playMp4(currentEffect, nextRes, false);
            } else {
                setViewVisible(subImage, false);
                showImage(currentEffect, nextRes, true, false);
            }
        }
    }

    /**
     * 播放MP4格式特效
     */
    public final void playMp4(final EffectInfo effectInfo, QYLanviNo resFile, boolean isMain) {
        // With no container for the requested slot, the method returns before anything is shown,
        // logged or reported to the listener.
        if (isMain && null == mainContainer) {
            return;
        }

        if (!isMain && null == subContainer) {
            return;
        }

        if (isMain) {
            setViewVisible(mainContainer, true);
        } else {
            setViewVisible(subContainer, true);
        }

        // Called once per playMp4 call, so an effect with a related MP4 reports onEffectPrepare
        // twice for the same EffectInfo.
        if (listener != null && effectInfo != null) {
            listener.onEffectPrepare(effectInfo);
        }

        // 主特效播放

        if (isMain) {
            // The old main player is released before replacement so two players never render into
            // mainContainer.
            if (null != mainPlayer) {
                mainPlayer.release();
            }
            mainPlayer = new Mp4Player(context, mainContainer, resFile.getResTargetFile(), effectInfo.getLoopCount(),

                new Mp4Listener() {

                    @Override
                    public void onError(String mp4PrintConfError) {
                        CrashLogger.logExtraInfo("EffectShowTask:==>[MP4特效格式异常 无法播放][主]" + ((effectInfo != null) ? effectInfo.getEffectId() : "__"));
                        LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物特效", 1,
                                !TextUtils.isEmpty(mp4PrintConfError) ? mp4PrintConfError : "特效显示失败", "MP4特效[主]格式异常无法播放", "异常特效ID为：" + ((effectInfo != null) ? effectInfo.getEffectId() : "__")));
                        // isSuccess is true here, so finishEffect skips onEffectError; the failure
                        // is visible only in the crash and log buffers. The non-webp branch
                        // releases both players and hides both containers.
                        finishEffect(true, false, false, 0, null);
                    }

                    @Override
                    public void onComplete() {
                        // Completion of the main MP4 ends the whole effect, including any related
                        // player still running, through the non-webp teardown.
                        finishEffect(true, false, false, 0, null);
                    }
                });
            mainPlayer.play();
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物特效", 0, "", "开始播放MP4特效[主]", "特效ID为：" + effectInfo.getEffectId()));
        } else {
            // 关联特效播放
            if (null != subPlayer) {
                subPlayer.release();
            }
            subPlayer = new Mp4Player(context, subContainer, resFile.getResTargetFile(), effectInfo.getLoopCount(),

                new Mp4Listener() {

                    @Override
                    public void onError(String mp4PrintConfError) {
                        CrashLogger.logExtraInfo("EffectShowTask:==>[MP4特效格式异常 无法播放][次]" + ((effectInfo != null) ? effectInfo.getRelatedEffectId() : "__"));
                        LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物特效", 1,
                                TextUtils.isEmpty(mp4PrintConfError) ? "特效显示失败" : mp4PrintConfError, "MP4特效[次]格式异常无法播放", "异常特效ID为：" + ((effectInfo != null) ? effectInfo.getEffectId() : "__")));
                        // An error in the related player only hides its own container; the effect
                        // keeps running until the main player completes or fails.
                        setViewVisible(subContainer, false);
                    }

                    @Override
                    public void onComplete() {
                        // Completion of the related player just hides its container. Ending the
                        // effect belongs to the main player alone.
                        setViewVisible(subContainer, false);
                    }
                });
            subPlayer.play();
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物特效", 0, "", "开始播放MP4特效[次]", "特效ID为：" + effectInfo.getEffectId()));
        }

        // The MP4 path posts no timeoutTask; the end of the effect comes only from the main
        // player's onComplete or onError.
        if (listener != null) {
            listener.onEffectStart(currentEffect);
        }
    }

    public final void showImage(EffectInfo effectInfo, QYLanviNo res, boolean sub, boolean isFrag) {
        // With no main image view the effect fails at once, with error code -1 and message "ctl
        // null" and isTimeout false. The sub slot has no such check.
        if (!sub && mainImage == null) {
            finishEffect(false, true, false,-1, "ctl null");
            return;
        }

        // Only one Runnable instance exists, so postTask and cancelTask can find and remove the
        // pending timeout by identity.
        if (timeoutTask == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    finishEffect(true, true, false, 0,null);
                }
            };
        }

        if (listener != null && effectInfo != null) {
            listener.onEffectPrepare(effectInfo);
        }

        // 类型为6的特效不加载资源，直接按时长展示
        if (currentEffect.getType() == 6) {
            // Type 6 reads currentEffect, not the effectInfo argument. The effect runs purely on
            // its configured duration: timer, sound and vibration start immediately with nothing
            // loaded.
            startWebpAnimation(currentEffect.getDuration());
        } else {
            // A missing resource returns without finishing the effect or notifying the listener.
            if (res == null) {
                return;
            }

            // 加载并显示图片特效
            String path = res.getResTargetFile();
            // The target view is visible only when there is a path to load. A null path becomes an
            // empty file URI, which fails to load and, for the main image, arrives in onFailure.
            setViewVisible(sub ? subImage : mainImage, !StringUtils.isBlank(path));
            // The caller context always comes from mainImage, even when loading into subImage.
            // Animations auto-play once the drawable is attached.
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setCallerContext(mainImage.getContext())
                    .setUri(Uri.fromFile(new File(path == null ? "" : path)))
                    .setAutoPlayAnimations(true);
            // Only the main image reports back to this object, so onFinalImageSet and onFailure
            // always concern mainImage.
            if (!sub) {
                builder.setControllerListener(this);
            }
            AbstractDraweeController controller = builder.build();

            (sub ? subImage : mainImage).setController(controller);
        }
    }

    public final void startWebpAnimation(long timeout) {
        // Does nothing without a current effect; otherwise it starts everything that runs
        // alongside an image effect, in a fixed order.
        if (currentEffect != null) {
            Logger2.logVerbose(TAG, "the effect:" + currentEffect.getEffectId() + ",duration:" + timeout);
            CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|startRenderWebpAnim|KEY=" + (currentEffect != null ? currentEffect.getLogKey() : "____"));
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物特效", 0, "", "展示WEBP特效", "特效ID：" + (currentEffect != null ? currentEffect.getEffectId(): "____")));
            if (currentEffect.getEnterRoomInfo() != null) {
                // The duration actually used, from the configuration or computed from the
                // animation loops, is written back into the enter-room info.
                currentEffect.getEnterRoomInfo().setEffectDuration(timeout);
            }

            if (listener != null) {
                listener.onEffectStart(currentEffect);
            }

            // Arms the single timeout; postTask removes any earlier pending copy, so calling this
            // twice restarts the countdown instead of finishing twice. A timeout of 0 runs the
            // finish on the next main-loop pass.
            postTask(timeoutTask, timeout);

            // Sound is prepared on a worker thread, so this returns at once and the sound may
            // start slightly after the image.
            playEffectSound();

            // A requested vibration always lasts a fixed 1000 ms, whatever the effect's duration.
            vibrateIfRequested(currentEffect.needVibrate());
        }
    }

    /**
     * The single vibrate call site passes 1000 ms, so every effect-triggered vibration has that
     * length.
     */
    public final void vibrateIfRequested(boolean vibrate) {
        if (vibrate) {
            vibrate(1000);
        }
    }

    public void vibrate(final long milliseconds) {
        //创建震动对象
        if (null == vibrator) {
            initVibrator();
        }

        // From API 26 a one-shot VibrationEffect is used with amplitude -1, the platform's default
        // amplitude. Older versions use the plain millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(milliseconds, -1);
            vibrator.vibrate(vibrationEffect);
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    public final void initVibrator() {
        // Reads the system vibrator from the stored application context.
        this.vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
    }

    public final void removeEffectsByKey(String key) {
        // An empty key is a no-op. Entries with an empty key are never removed; every other entry
        // whose key equals the given one is removed, not just the first.
        if (!TextUtils.isEmpty(key) && null != effectQueue) {
            Iterator<EffectInfo> in_iter = effectQueue.iterator();
            EffectInfo info;
            while (in_iter != null && in_iter.hasNext()) {
                info = in_iter.next();
                if (info != null && !TextUtils.isEmpty(info.getKey()) && DownloadUtils.equalsValue(key, info.getKey())) {
                    // Removing through the iterator lets the loop keep going after each match.
                    in_iter.remove();
                }
            }
        }
    }

    /**
     * 完成特效播放
     * @param isSuccess 是否播放成功
     * @param isWebpAnimation 是否为Webp动画
     * @param isTimeout 失败时传给onEffectError的isTimeout
     */
    public final void finishEffect(boolean isSuccess, boolean isWebpAnimation, boolean isTimeout,int errorCode, String errorMsg) {
        // 播放完毕，清空播放器，隐藏图像窗口

        if (isWebpAnimation) {
            // Webp teardown: any running animation on both images is stopped. Aspect ratio 0 drops
            // the ratio from the last image, so the next image is laid out from its own
            // parameters.
            if (null != mainImage) {
                if (mainImage.getController() != null && mainImage.getController().getAnimatable()
                        != null && mainImage.getController().getAnimatable().isRunning()) {
                    mainImage.getController().getAnimatable().stop();
                }

                mainImage.setAspectRatio(0);
            }

            if (null != subImage) {
                if (subImage.getController() != null && subImage.getController().getAnimatable()
                        != null && subImage.getController().getAnimatable().isRunning()) {
                    subImage.getController().getAnimatable().stop();
                }
                subImage.setAspectRatio(0);
            }

            setViewVisible(mainImage, false);
            // In this branch only the related MP4 player is released and the related container
            // hidden; mainPlayer and mainContainer are left as they are.
            if (subPlayer != null) {
                subPlayer.release();
            }

            setViewVisible(subImage, false);
            setViewVisible(subContainer, false);
        } else {
            // MP4 teardown: both players are released and both containers hidden, plus the related
            // image. mainImage is neither stopped nor hidden in this branch.
            if (null != mainPlayer) {
                mainPlayer.release();
            }

            if (null != subPlayer) {
                subPlayer.release();
            }

            if (null != subImage) {
                if (subImage.getController() != null && subImage.getController().getAnimatable()
                        != null && subImage.getController().getAnimatable().isRunning()) {
                    subImage.getController().getAnimatable().stop();
                }
                subImage.setAspectRatio(0);
            }

            setViewVisible(subImage, false);
            setViewVisible(mainContainer, false);
            setViewVisible(subContainer, false);
        }
        // Clearing the flag is what lets the next run() tick dequeue the following effect.
        isShowing = false;

        // Callbacks need both a listener and a current effect. onEffectFinished always comes
        // first, and onEffectError follows only when isSuccess is false.
        if (listener != null && currentEffect != null) {
            listener.onEffectFinished(currentEffect);
            CrashLogger.logExtraInfo("EffectShowTask:==>effectShowFinished|fromWebp=" + isWebpAnimation + "|success="
                    + isSuccess + "|KEY=" + (currentEffect != null ? currentEffect.getLogKey() : "____"));
            if (!isSuccess) {
                listener.onEffectError(currentEffect, isTimeout, errorCode, errorMsg);
            }
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物特效", 0, "", "特效播放完成", "特效播放完成：是否成功播放" + isSuccess + ",特效ID:" + (currentEffect != null ? currentEffect.getEffectId() : "____")));
        }

        // Sound and state are cleared after the callbacks, so listeners still receive the finished
        // EffectInfo. stopSound also bumps the generation, which cancels a sound still being
        // prepared.
        stopSound();
        currentEffect = null;
        currentRes = null;
        nextRes = null;
    }

    public void offerEffect(final EffectInfo effectinfo) {

        if (null != effectQueue && effectinfo != null) {
            Logger2.logVerbose(TAG, "offerEffect  id:" + effectinfo.getEffectId() + "，count:" + effectinfo.getCount() + "，priority:" + effectinfo.getPriority() + ",key:" + effectinfo.getKey() + ",clear_key:" + effectinfo.getClearKey());

            // 先移除队列中key与clear_key相同的特效
            if (!TextUtils.isEmpty(effectinfo.getClearKey())) {
                // Queued entries whose key equals the new entry's clear_key are removed before it
                // is added, so the new entry itself is never removed by its own clear_key.
                removeEffectsByKey(effectinfo.getClearKey());
            }
            effectQueue.add(effectinfo);
            try {
                // Collections.sort is stable, so equal priorities keep arrival order. Example:
                // priorities [5, 3] plus a new 3 give [5, 3, 3(new)]. If sorting throws, the new
                // entry stays at the end.
                Collections.sort(effectQueue, priorityComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearEffects() {
        // Drops all pending work and hides every view without calling the listener. Unlike
        // releaseResource, it leaves the MP4 players in place and keeps the task scheduled.
        Logger2.logVerbose("EffectShowTask", "FrameAnimation is onClearEffect.");
        if (effectQueue != null) {
            effectQueue.clear();
        }
        // 清理超时事件
        cancelTask(timeoutTask);
        if (null != mainImage) {
            if (mainImage.getController() != null && mainImage.getController().getAnimatable()
                    != null && mainImage.getController().getAnimatable().isRunning()) {
                mainImage.getController().getAnimatable().stop();
            }
            mainImage.setAspectRatio(0);
        }
        setViewVisible(mainImage, false);
        setViewVisible(subImage, false);
        setViewVisible(mainContainer, false);
        setViewVisible(subContainer, false);

        stopSound();
        isShowing = false;
        currentEffect = null;
        currentRes = null;
        nextRes = null;
    }

    public void releaseResource() {
        Logger2.logVerbose("EffectShowTask", "FrameAnimation is releaseResource.");
        if (effectQueue != null) {
            effectQueue.clear();
        }
        // startTask may already be posted by run(); cancelling it keeps a queued start from firing
        // after release.
        AppHelper.cancel(startTask);
        // TimerTask.cancel stops all further executions of run() from the Timer it was scheduled
        // on.
        cancel();
        cancelTask(timeoutTask);
        stopSound();
        currentEffect = null;
        currentRes = null;
        if (null != mainPlayer) {
            mainPlayer.release();
            mainPlayer = null;
        }

        if (null != subPlayer) {
            subPlayer.release();
            subPlayer = null;
        }

        // With the containers nulled, any later playMp4 call returns at its first check.
        mainContainer = null;
        subContainer = null;
    }

    public void postTask(Runnable task, long delayMillis) {
        if (handler != null) {
            if (task != null) {
                // Removing before posting makes a repost replace the pending callback rather than
                // add a second one.
                handler.removeCallbacks(task);
            }
            handler.postDelayed(task, delayMillis);
        }
    }

    public void cancelTask(Runnable task) {
        if (handler != null && task != null) {
            handler.removeCallbacks(task);
        }
    }

    public void setForeground(boolean isPlayFragmentForeground) {
        // run() reads this flag on every tick and returns early while it is false.
        this.isPlayFragmentForeground = isPlayFragmentForeground;
    }

    public void setViewVisible(View view, boolean isVisible) {
        if (view != null) {
            // Hidden views use GONE, so they take no layout space; a null view is ignored.
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

        // Fresco calls this once the final main image is set. The view's layout parameters must be
        // RelativeLayout.LayoutParams for the cast below.
        if (mainImage == null) {
            return;
        }
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
        if (currentEffect != null) {
            // Sizes are applied only for a current effect and an image with positive dimensions,
            // which also rules out a division by zero in the height formula.
            if (imageInfo.getHeight() > 0 && imageInfo.getWidth() > 0) {
                if (currentEffect.isFullScreen()) {
                    mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    // For windowed effects the width is the screen width when full screen is
                    // enabled, otherwise the shorter screen side. The height keeps the image
                    // ratio. Example: width 1080 and a 750x1334 image give 1080*1334/750 = 1920
                    // after integer division.
                    mParams.width =
                            EffectShowManager.fullScreenEnabled ? DisplayUtils.getScreenWidth() :
                                    Math
                                            .min(DisplayUtils.getScreenWidth(), DisplayUtils
                                                    .getScreenHeight());
                    mParams.height =
                            mParams.width * imageInfo.getHeight() / imageInfo.getWidth();
                }
                mainImage.setLayoutParams(mParams);
            }
        }

        // A null animatable means a still image, handled in the else branch with the configured
        // duration.
        AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
        if (animatedDrawable2 != null) {
            animatedDrawable2.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStop(AnimatedDrawable2 drawable) {
                }

                @Override
                public void onAnimationStart(AnimatedDrawable2 drawable) {
                    if (currentEffect != null) {
                        // Takes the longer of the full animation run and the configured duration.
                        // Example: 2000 ms loops, 3 loops, duration 5000 → max(6000, 5000) = 6000
                        // ms before timeoutTask ends the effect.
                        long timeout = Math.max(drawable.getLoopDurationMs() * currentEffect.getLoopCount(), currentEffect.getDuration());
                        startWebpAnimation(timeout);
                    }
                }

                @Override
                public void onAnimationReset(AnimatedDrawable2 drawable) {
                }

                @Override
                public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                }

                @Override
                public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                }
            });

            // Uses the effect's loop count, or 1 when no effect is current, as the count passed to
            // CountedAnimationBackend, which wraps the drawable's own backend.
            int count = currentEffect != null ? currentEffect.getLoopCount() : 1;
            animatedDrawable2.setAnimationBackend(new CountedAnimationBackend(animatedDrawable2.getAnimationBackend(), count));
        } else {
            if (currentEffect != null) {
                // A still image stays up for exactly the configured duration.
                long timeout = currentEffect.getDuration();
                startWebpAnimation(timeout);
            }
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        // Any load failure of the main image ends the effect as failed, with isTimeout true, code
        // -1 and the request id as the message.
        finishEffect(false, true, true, -1, id);
    }

    /**
     * The remaining ControllerListener callbacks must be implemented but play no part in timing or
     * teardown.
     */
    @Override
    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {

    }

    @Override
    public void onSubmit(String id, Object callerContext) {

    }

    @Override
    public void onRelease(String id) {

    }

    @Override
    public void run() {
        // Each timer tick does at most one thing: drop the head entry, wait, or start one effect.
        Logger2.logInfo("EffectShowTask", "isPlayFragmentForeground: " + isPlayFragmentForeground);
        try {

            if (!isPlayFragmentForeground) {
                return;
            }

            String currentId = null;
            QYLanviNo nextEffectRes = null;
            boolean isNextEffectNeedDownload = false;
            if (effectQueue != null && effectQueue.size() > 0) {
                // 从队列中取出首选礼物
                EffectInfo effect = effectQueue.get(0);

                // A null head is left in the queue and the tick ends.
                if (effect == null) {
                    return;
                }

                // Full-screen effects are dropped outright while full-screen display is disabled
                // rather than kept for later.
                if (effect.isFullScreen()
                        && !EffectShowManager.fullScreenEnabled) {
                    effectQueue.remove(0);
                    return;
                }

                // 类型为6的特效不依赖云资源
                if (effect.getType() != 6) {
                    // The resource checks below apply only to effects other than type 6; type 6
                    // skips straight to the start step.
                    currentId = effect.getEffectId();

                    // 如果这个礼物正在下载,放弃 如果已经失败 放弃
                    QYLanviNo qyLanviNo = LanviNoManager.getInstance()
                            .findResource(currentId);

                    // No resource entry for this id means it can never play, so it is dequeued.
                    if (qyLanviNo == null) {
                        effectQueue.remove(0);
                        Logger2.logVerbose(TAG, "The effect" + currentId + "notfind in reslist.");
                        return;
                    }

                    // A related id on the resource means both resources must be ready before the
                    // effect may start.
                    if (!TextUtils.isEmpty(qyLanviNo.getRelated_effectId())) {
                        nextEffectRes = LanviNoManager.getInstance().findResource(qyLanviNo.getRelated_effectId());
                        isNextEffectNeedDownload = true;
                    }

                    // 状态8为下载失败
                    if (qyLanviNo.getStatus() == 8) {
                        Logger2.logVerbose(TAG, "The effect" + currentId + "has downloaded failure,it will be del.");
                        effectQueue.remove(0);
                        Logger2.logVerbose(TAG, "The effect" + currentId + "has downloaded failure,it will be del.,and the size is:" + effectQueue.size());
                        return;
                    }

                    // 旧格式特效出队
                    if (!StringUtils.isBlank(currentId) && currentId.contains("QXAnimation")) {
                        Logger2.logVerbose(DownloadUtils.LOG_TAG, "The effect:" + currentId + ",is old effect and is downloaded,it will be remove.");
                        effectQueue.remove(0);
                        return;
                    }

                    // 此处处理关联特效

                    if (isNextEffectNeedDownload && null == nextEffectRes) {
                        effectQueue.remove(0);
                        Logger2.logVerbose(TAG, "The related_effectId effect " + qyLanviNo.getRelated_effectId() + " notfind in reslist.");
                        return;
                    }

                    if (isNextEffectNeedDownload && nextEffectRes != null && nextEffectRes.getStatus()
                            == 8) {
                        Logger2.logVerbose(TAG, "The related_effectId effect" + qyLanviNo.getRelated_effectId() + "has downloaded failure,it will be del.");
                        effectQueue.remove(0);
                        Logger2.logVerbose(TAG, "The related_effectId effect" + qyLanviNo.getRelated_effectId() + "has downloaded failure,it will be del.,and the size is:"
                                + effectQueue.size());
                        return;
                    }

                    // Still downloading: the head entry stays and the same checks repeat on the
                    // next tick. nextEffectRes cannot be null here, because that case returned
                    // above.
                    if (qyLanviNo.isNeedDownload() || (isNextEffectNeedDownload && nextEffectRes.isNeedDownload())) {
                        Logger2.logVerbose(DownloadUtils.LOG_TAG, "The effect" + currentId + "is downloading...");
                        return;
                    }
                }

                // Starts only when nothing is showing; enter-room effects also wait while the
                // manager reports the effect area busy.
                if (!isShowing
                        && (effect.getEnterRoomInfo() == null || !EffectShowManager.effectBusy)) {
                    if (effectQueue != null && effectQueue.size() > 0) {

                        //将队列值传给当前特效
                        currentEffect = effectQueue.remove(0);
                    }
                    if (currentEffect == null) {
                        return;
                    }

                    // The resources are looked up again by the dequeued effect's own ids; nextRes
                    // uses the effect's related id, not the one read from the resource above.
                    currentRes = LanviNoManager.getInstance().findResource(
                            currentEffect.getEffectId());
                    if (currentEffect != null && !TextUtils.isEmpty(currentEffect.getRelatedEffectId())) {
                        nextRes = LanviNoManager.getInstance().findResource(currentEffect.getRelatedEffectId());
                    }
                    // A missing resource now drops the effect, since it has already been dequeued
                    // and isShowing is still false.
                    if ((currentRes == null) && (currentEffect.getType() != 6)) {
                        return;

                    }

                    // 设置当前特效正在播放标记
                    if (currentEffect != null && currentEffect.getEnterRoomInfo() != null) {
                        // Only effects carrying enter-room info mark the shared playing flag.
                        EffectShowManager.effectPlaying = true;
                    }
                    Logger2.logVerbose(DownloadUtils.LOG_TAG, "the queue remove after size is:" + effectQueue.size() + "   the id is:" + currentId);
                    // Setting isShowing before posting keeps the next tick from dequeuing a second
                    // effect before startTask runs.
                    isShowing = true;
                    AppHelper.post(startTask);
                    return;
                }
                Logger2.logVerbose(DownloadUtils.LOG_TAG, "The effect is waitting,isShowing: " + isShowing + "or fullenterroom");
            }
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted by run(). It checks the state again because clearEffects or releaseResource may have
     * reset it between the post and the run.
     */
    public Runnable startTask = new Runnable() {

        @Override
        public void run() {

            if (currentEffect == null) {
                return;
            }

            // Non-type-6 effects need a resolved resource; type 6 plays without one.
            if (currentEffect.getType() != 6 && currentRes == null) {
                return;
            }

            playEffect(currentEffect);
        }
    };

    public void playEffectSound() {
        // The sound file comes from the main resource; without a resource or a sound path nothing
        // plays.
        if (currentRes == null) {
            return;
        }
        final String finalVoiceMp3File = currentRes.getEffectSoundFile();
        if (TextUtils.isEmpty(finalVoiceMp3File)) {
            return;
        }
        // Captured on the calling thread. A stopSound before prepare finishes bumps
        // soundGeneration, so the stale worker drops its player.
        final int generation = soundGeneration;

        ThreadPools.WORK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(finalVoiceMp3File) && context != null) {
                    MediaPlayer player = null;
                    try {
                        CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|playEffectSound|START");

                        // Creating and preparing the player happens on the worker, so the blocking
                        // prepare() stays off the caller's thread.
                        player = new MediaPlayer();
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.setDataSource(finalVoiceMp3File);
                        player.prepare();
                        // The generation check and the swap share the monitor of stopSound, so a
                        // stop can land either before the check, and the player is dropped, or
                        // after the start, and it stops the new player.
                        synchronized (EffectShowTask.this) {
                            if (generation != soundGeneration) {
                                player.release();
                                return;
                            }
                            // A sound still playing from before is stopped and released before the
                            // new one takes the field.
                            if (null != soundPlayer) {
                                soundPlayer.stop();
                                soundPlayer.release();
                                soundPlayer = null;
                            }

                            soundPlayer = player;
                            soundPlayer.start();
                        }

                        LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物特效", 0, "", "播放特效声音", "开启特效声音播放器播放声音"));

                        CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|playEffectSound|END");
                    } catch (Exception e) {
                        synchronized (EffectShowTask.this) {
                            // On failure the local player is released unless it already became
                            // soundPlayer, which stopSound releases instead.
                            if (player != null && player != soundPlayer) {
                                player.release();
                            }
                        }
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Call order for one effect: onEffectPrepare, then onEffectStart, then onEffectFinished, then
     * onEffectError only when finishing as a failure.
     */
    public interface EffectListener {
        void onEffectStart(EffectInfo effectInfo);

        void onEffectError(EffectInfo effectInfo, boolean isTimeout, int errorCode, String extErrorMsg);

        void onEffectPrepare(EffectInfo effectInfo);

        void onEffectFinished(EffectInfo effectInfo);
    }

    // 按优先级从高到低排序
    public Comparator priorityComparator = new Comparator() {
        // Ties return 0, so the stable sort in offerEffect keeps insertion order among equal
        // priorities. Non-EffectInfo items throw ClassCastException, which offerEffect catches.
        @Override
        public int compare(Object obj1, Object obj2) {
            EffectInfo prn1 = (EffectInfo) obj1;
            EffectInfo prn2 = (EffectInfo) obj2;
            if (prn1.getPriority() > prn2.getPriority()) {
                return -1;
            } else if (prn1.getPriority() < prn2.getPriority()) {
                return 1;
            } else {
                return 0;
            }
        }
    };
}
