/*
 * Settings read by the block-monitoring classes: an on/off switch, a block threshold in
 * milliseconds and a lower warning threshold.
 */
package app.monitor2;

/**
 *  monitor配置接口
 */
public interface MonitorConfig
{
    boolean isEnabled();

    int getThreshold();

    int getWarnThreshold();

}
