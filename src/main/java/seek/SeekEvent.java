package seek;

/**
 * Where a seek bar is while it is dragged.
 */
public class SeekEvent {

    public int progress;

    public SeekEvent(int progress) {
        this.progress = progress;
    }
}
