/*
 * Detects long main-thread messages by serving as a Printer for the looper's message logging. A
 * line starting with '>' marks the start of a dispatch and a line starting with '<' marks its end.
 * At the start it records wall-clock and thread CPU time and asks the BlockNotifier to start stack
 * sampling. At the end it compares the elapsed time with the config threshold, reports a block
 * through onBlock and notifyListeners when the threshold is exceeded, and then stops sampling. All
 * of this is skipped while the notifier is null or disabled.
 */
package app.monitor2;

import android.os.SystemClock;
import android.util.Printer;

/**
 * 这个类用来检测消息阻塞
 */
public final class BlockDetector extends BlockMonitorBase implements Printer {

    private long blockStartMillis;              //消息开始时间
    private long blockStartCpuMillis;           //消息开始时线程时间
    private BlockNotifier collector;            //卡顿通知者
    private FrameHolder frameProvider;          //帧率观察者


    public BlockDetector(MonitorConfig config, BlockNotifier collector, FrameHolder frameProvider) {
        super(config);
        this.collector = collector;
        this.frameProvider = frameProvider;
    }

    /*
     * 线程时间小于1ms, 或耗时/线程时间超过10秒的样本忽略
     */
    private boolean isInvalidSample(long timeCost, long threadTimeCost) {
        // A 1500 ms message with 0 ms of thread time is dropped, and so is any sample longer than
        // 10000 ms in either measure.
        return (threadTimeCost < 1 || timeCost > 10000 || threadTimeCost > 10000);
    }

    /*
     * 消息耗时是否超过配置的阈值
     */
    private boolean isBlockTooLong(long timeCost) {
        // Takes an absolute end timestamp, not a duration: start 1000, end 1400 and threshold 300
        // give 400 > 300.
        return timeCost - blockStartMillis > getConfig().getThreshold();
    }

    /**
     *  如果返回true，表示开启检测
     *  否则不开启检测
     */
    protected boolean isEnabled() {
        return collector != null && collector.isEnabled();
    }

    /**
     * 检测到消息阻塞时会报告
     */
    protected void reportBlock(long timeCost, long threadTimeCost) {
        collector.notifyListeners(timeCost, threadTimeCost);
    }

    private void checkBlock(long time) {
        // Thread time is read at this point, so the CPU cost also includes the time spent in
        // endBlock before this call.
        long threadTimeSpent = SystemClock.currentThreadTimeMillis();
        long timeCost = time - blockStartMillis;
        long threadTimeCost = threadTimeSpent - blockStartCpuMillis;
        if (isInvalidSample(timeCost, threadTimeCost)) {
            return;
        }
        reportBlock(timeCost, threadTimeCost);
    }

    private void endBlock(long time) {
        if (isBlockTooLong(time)) {
            // Only the notifier's onBlock hook is called here; listeners are notified separately
            // through checkBlock.
            onBlock(time - blockStartMillis, SystemClock.currentThreadTimeMillis() - blockStartCpuMillis);
        }
    }

    @Override
    public void onBlock(long timeCost, long threadTimeCost) {
        collector.onBlock(timeCost, threadTimeCost);
    }

    /**
     * 在消息事件开始时调用. ->
     */
    protected void startCollection(long time, long threadTime) {
        collector.startStackCollection(time, threadTime);
    }

    /**
     * 在完成消息事件时调用.. <-
     */
    protected void stopCollection(long time, long threadTime) {
        collector.stopStackCollection(time, threadTime);
    }

    @Override
    public void println(String log) {
        if (!isEnabled())
            return;
        // '>' and '<' are the first characters of the looper's dispatch-start and dispatch-finish
        // log lines.
        if (log.charAt(0) == '>') {
            blockStartMillis = System.currentTimeMillis();
            blockStartCpuMillis = SystemClock.currentThreadTimeMillis();
            startCollection(blockStartMillis, blockStartCpuMillis);
        } else if (log.charAt(0) == '<') {
            long time = System.currentTimeMillis();
            endBlock(time);
            // The threshold test is repeated because endBlock covers only the onBlock path;
            // checkBlock can still drop the sample as invalid.
            if (isBlockTooLong(time)) { //检测到卡顿才会上报
                checkBlock(time);       //上报卡顿
            }
            // Stopping only ends periodic sampling; the last sampled report stays readable by the
            // listeners that notifyListeners posted.
            stopCollection(time, SystemClock.currentThreadTimeMillis());
        }
    }

}
