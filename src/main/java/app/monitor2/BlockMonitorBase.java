package app.monitor2;

/**
 * Base that holds the MonitorConfig shared by the detector, notifier and frame holder; subclasses
 * read it through getConfig.
 */
public abstract class BlockMonitorBase {

    private MonitorConfig config;

    public BlockMonitorBase(MonitorConfig config) {
        this.config = config;
    }

    public MonitorConfig getConfig() {
        return this.config;
    }

    /**
     * 消息处理结束时被调用, 默认不做处理.
     */
    public void onBlock(long timeCost, long threadTimeCost) {}

}
