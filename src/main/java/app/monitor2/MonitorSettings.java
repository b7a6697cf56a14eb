/*
 * Changeable MonitorConfig shared by every monitoring object MonitorManager builds, so the
 * setEnabled(false) call in stop turns them all off together.
 */
package app.monitor2;

/**
 *  监视器配置
 */
public class MonitorSettings implements MonitorConfig {

    private int threshold;
    private boolean enabled;

    public MonitorSettings(int threshold, boolean enabled) {
        this.threshold = threshold;
        this.enabled = enabled;
    }

    @Override
    public int getThreshold() {
        return threshold;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getWarnThreshold() {
        // 80% of the threshold, truncated: 500 gives 400 and 333 gives 266.
        return (int) (threshold * 0.8f);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
