package app.lifecycle;

/** Base {@link Destroyable}; override {@link #destroy()} to release resources. */
public class DestroyableBase implements Destroyable {
    /**
     * Does nothing here; subclasses override only when they hold something to release.
     */
    @Override
    public void destroy() {
        // no-op by default
    }
}
