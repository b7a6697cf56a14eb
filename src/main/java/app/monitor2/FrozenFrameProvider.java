/*
 * Frame-side listener that MonitorManager builds and sets as the app's ActivityStateListener. The
 * constructor makes sure a "frame_count" file exists in the storage directory. When the config
 * enables debug, it also starts a task on the Scheduler that reposts itself every 60 seconds and
 * logs frames per second computed from the frameCount counter. The foreground and background
 * callbacks only write debug log lines.
 */
package app.monitor2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import apmutil.ApmUtils;
import apmutil.FileUtils;
import apmutil.Scheduler;
import renlatro.RenlaTroSnapshot;

import java.io.File;

/**
 * 冻结画面提供者
 */
public final class FrozenFrameProvider implements FrameHolder.FrameListener, ActivityStateListener {

    private Context appContext;                                 //上下文
    private RenlaTroSnapshot config;                         //配置
    private MonitorConfig monitorConfig;              //配置

    private boolean reporting = false;
    private volatile long frozenStartMillis = 0L;             //冻结开始时间
    private volatile long frameCount = 0L;                    //帧数量
    private volatile long lastFrameCount = 0L;                //上次帧数量
    private volatile long lastCheckMillis = 0L;               //上次统计值
    private volatile int reportCount = 0;                     //当前报告次数
    private volatile boolean frameFileCreated = false;        //帧文件已创建
    private Runnable frameTask;                                     //帧任务

    public FrozenFrameProvider(Context context, RenlaTroSnapshot config, MonitorConfig monitorConfig) {
        log("init FrozenFrameProvider");
        this.config = config;
        if (context instanceof Application) {
            this.appContext = context;
        } else {
            this.appContext = context.getApplicationContext();
        }
        // Runs before monitorConfig is set, but it uses only appContext, which is already
        // assigned.
        initFrameReport();                       //帧文件初始化
        this.monitorConfig = monitorConfig;
        if (this.config.isEnableDebug()) {
            frameTask = new Runnable() {
                @Override
                public void run() {
                    // With no frames counted, the task reposts while reportCount is below 3. It
                    // therefore runs at 60, 120, 180 and 240 seconds, and on the fourth run
                    // reportCount is 3, so it stops.
                    if (frameCount == 0 && reportCount < 3) {
                        reportCount++;
                        Scheduler.getInstance().postDelayed(frameTask, 60000L);
                        return;
                    } else if (frameCount == 0 && reportCount >= 3)
                        return;
                    // Frames counted since the previous run, divided by the 60-second interval and
                    // truncated: 3600 new frames give 60 fps.
                    int fps = (int) ((frameCount - lastFrameCount) / 60);
                    lastFrameCount = frameCount;
                    app.log3.Logger2.verbose("BlockRateProvider", "fps : " + fps);
                    Scheduler.getInstance().postDelayed(frameTask, 60000L);
                }
            };
            Scheduler.getInstance().postDelayed(frameTask, 60000L); //延迟60秒执行
        }
    }

    /*
     * 获取帧文件路径
     */
    private String getFrameFilePath() {
        // When the storage directory is null, the method returns null and initFrameReport creates
        // nothing.
        String frozenFilePath = ApmUtils.getStorageDir(appContext);
        if (frozenFilePath != null) {
            return frozenFilePath + File.separator + "frame_count";
        }
        return frozenFilePath;
    }

    /*
     * 初始化帧文件
     */
    private void initFrameReport() {
        log("init frame report");
        String corePath = getFrameFilePath();
        if (corePath != null) {
            // The flag and the exists check together keep the file from being created twice.
            if (!frameFileCreated && !FileUtils.exists(corePath)) {
                FileUtils.createFile(corePath);
                frameFileCreated = true;
            }
        }
    }

    // 切换到前台时触发
    @Override
    public void onEnterForeground(Activity activity, Boolean isForeground) {
        log("onBackgroundToForeground");
    }

    // 切换到后台时触发
    @Override
    public void onEnterBackground(Activity activity) {
        log("onForegroundToBackground");
    }

    private void log(String message) {
        app.log3.Logger2.debug("FrozenFrameProvider", "FrozenFrameProvider:" + message);
    }

}
