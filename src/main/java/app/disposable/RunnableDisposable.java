/*
 * Runs the wrapped Runnable on the first dispose only; toString reports the disposed flag and the
 * runnable, which prints as null after disposal.
 */
package app.disposable;

public final class RunnableDisposable
        extends ReferenceDisposable<Runnable> {

    private static final long serialVersionUID = -8219729196779211169L;

    public RunnableDisposable(Runnable value) {
        super(value);
    }

    @Override
    public void onDispose(Runnable value) {
        value.run();
    }

    @Override
    public String toString() {
        return "RunnableDisposable(disposed=" + isDisposed() + ", " + String.valueOf(get()) + ")";
    }

}
