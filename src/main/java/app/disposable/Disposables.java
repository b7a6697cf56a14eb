package app.disposable;

import disposablesupport.EmptyDisposable;
import validation.ObjectChecks;

public final class Disposables {

    /**
     * A null Runnable is rejected; the result runs it once, on first dispose.
     */
    public static Disposable fromRunnable(Runnable run) {
        ObjectChecks.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }

    public static Disposable empty() {
        return EmptyDisposable.INSTANCE;
    }

    /** A handle that is disposed already, under the name that the rx callers use. */
    public static Disposable a() {
        return EmptyDisposable.INSTANCE;
    }
}
