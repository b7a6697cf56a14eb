package app.monitor2;

/**
 * Holds the monitor config and a FrameListener for the detector; FrameListener declares no
 * methods, so the holder passes it nothing.
 */
public final class FrameHolder extends BlockMonitorBase {

    public FrameHolder(MonitorConfig config, FrameListener listener) {
        super(config);
        this.frameListener = listener;
    }

    public interface FrameListener {

    }

    private FrameListener frameListener = null;

}
