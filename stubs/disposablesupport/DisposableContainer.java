package disposablesupport;

import app.disposable.Disposable;

/**
 * Stand-in for RxJava's DisposableContainer under the name that the project uses: a holder of
 * disposables that can be added, removed, or removed and disposed.
 */
public interface DisposableContainer {

    boolean add(Disposable disposable);

    boolean remove(Disposable disposable);

    boolean removeAndDispose(Disposable disposable);
}
