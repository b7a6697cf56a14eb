package disposablesupport;

import app.disposable.Disposable;

/**
 * Stand-in for RxJava's EmptyDisposable under the name that the project uses: a handle that is
 * disposed already, so disposing it does nothing.
 */
public enum EmptyDisposable implements Disposable {
    INSTANCE;

    @Override
    public void dispose() {
    }

    @Override
    public boolean isDisposed() {
        return true;
    }
}
