/*
 * Sends detected blocks to the registered BlockListeners, and starts or stops the stack collector
 * at message boundaries. Each of these actions runs only while the config is enabled. Listener
 * calls run inside one task posted to the Scheduler, not on the looper thread that detected the
 * block.
 */
package app.monitor2;

import apmutil.Scheduler;

import java.util.ArrayList;

/**
 *  In BlockDetector, handles StackTraceCollectors
 */
public final class BlockNotifier extends BlockMonitorBase {

    public interface BlockListener {
        void onBlock(long timeCost, long threadTimeCost);
    }

    private ArrayList<BlockListener>  listeners = new ArrayList<>();      //监听器
    private StackTraceCollector stackCollector;                           //收集器(堆栈)

    public BlockNotifier(MonitorConfig config, StackTraceCollector stackCollector) {
        super(config);
        this.stackCollector = stackCollector;
    }

    public void notifyListeners(final long timeCost, final long threadTimeCost) {
        // Nothing is posted when the notifier is disabled or no listener has been added.
        if (!isEnabled() || listeners.size() <= 0)
            return;
        Scheduler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Listeners run in the order they were added; in MonitorManager that is the report
                // provider first, then the logger.
                for (BlockListener listener : listeners)
                    listener.onBlock(timeCost, threadTimeCost);
            }
        });
    }

    public boolean isEnabled() {
        return getConfig().isEnabled();
    }

    public void stopStackCollection(long time, long threadTime) {
        if (!isEnabled())
            return;
        if (stackCollector != null) {
            stackCollector.stop();
        }
    }

    public void startStackCollection(long time, long threadTime) {
        if (!isEnabled())
            return;
        if (stackCollector != null) {
            stackCollector.start();
        }
    }

    /**
     * Null is ignored; the same listener added twice is notified twice.
     */
    public void addListener(BlockListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
    
}
