package app.meldebex;

/**
 * The floating live window's state, posted as event 2048: whether the user acted on it (the
 * window stays visible) and whether the microphone is muted. The window's close button gives
 * (false, false); its microphone button gives (true, muted).
 */
public class ControlEvent {
    public final boolean visible;
    public final boolean muted;

    public ControlEvent(boolean visible, boolean muted) {
        this.visible = visible;
        this.muted = muted;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isFromUser() {
        return visible;
    }

    public boolean isConnected() {
        return muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
