/*
 * Holds a set of Disposable handles and disposes them as a group. A volatile disposed flag gives
 * lock-free early exits, and every change to the set is rechecked under the object's monitor, so
 * add, remove, dispose and clear can race across threads. dispose and clear detach the whole set
 * inside the lock and dispose its members outside it, gathering failures so that one throwing
 * member does not stop the rest.
 */
package app.disposable;

import java.util.ArrayList;
import java.util.List;

import disposablesupport.DisposableContainer;
import errors.ErrorChecks;
import errors.MultipleErrorsException;
import internalutil.ExceptionWrapper;
import internalutil.KeySet;
import validation.ObjectChecks;

public final class CompositeDisposable implements Disposable, DisposableContainer {

    /**
     * Created lazily by the first add and set back to null by dispose and clear, so null means
     * empty.
     */
    public KeySet<Disposable> disposables;

    /**
     * Once true it never returns to false; add then disposes its argument at once instead of
     * storing it.
     */
    public volatile boolean disposed;

    public CompositeDisposable() {

    }

    @Override
    public boolean add(Disposable disposable) {
        ObjectChecks.requireNonNull(disposable, "d is null");
        if(!this.disposed) {
            synchronized(this) {

                // Rechecked under the lock because dispose may have run between the unlocked read
                // and entering the block.
                if(!this.disposed) {
                    KeySet<Disposable> objects = this.disposables;
                    KeySet<Disposable> disposables;
                    if(objects == null) {
                        this.disposables = disposables =  new KeySet<Disposable>();
                    } else {
                        disposables = objects;
                    }

                    disposables.add(disposable);

                    return true;
                }
            }
        }

        // Reached only when the container is already disposed: the item is disposed here so it
        // cannot outlive the container, and false tells the caller it was not stored.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable disposable) {
        ObjectChecks.requireNonNull(disposable, "Disposable item is null");

        if(this.disposed) {
            return false;
        } else {
            synchronized(this) {
                if(this.disposed) {
                    return false;
                }

                KeySet<Disposable> disposables = this.disposables;
                // Removing does not dispose the item; removeAndDispose adds that step.
                if(disposables != null && disposables.remove(disposable)) {
                    return true;
                }

                return false;
            }
        }
    }

    @Override
    public boolean removeAndDispose(Disposable disposable) {
        if(this.remove(disposable)) {
            disposable.dispose();
            return true;
        }

        return false;
    }

    @Override
    public void dispose() {
        if(disposed) {
            return;
        }
        KeySet<Disposable> disposables;
        synchronized(this) {
            if(disposed) {
                return;
            }
            disposed = true;
            disposables = this.disposables;
            // Detaching the set under the lock hands it to this call alone, and its members are
            // disposed after the lock is released.
            this.disposables = null;
        }

        dispose(disposables);
    }

    public void clear() {
        if(disposed) {
            return;
        }
        KeySet<Disposable> disposables;
        synchronized(this) {
            if(disposed) {
                return;
            }

            disposables = this.disposables;
            // Unlike dispose, this leaves disposed false, so later adds start a new set.
            this.disposables = null;
        }

        dispose(disposables);
    }

    public void dispose(KeySet<Disposable> disposables) {
        if(disposables == null) {
            return;
        }
        List<Throwable> errors = null;

        for(Object o : disposables.keys()) {
            if(o instanceof Disposable) {
                try {
                    ((Disposable)o).dispose();
                } catch(Throwable ex) {
                    ErrorChecks.throwIfFatal(ex);
                    if(errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
        }

        if(errors != null) {
            // A single failure is rethrown through ExceptionWrapper.wrap; two or more are thrown
            // together as one MultipleErrorsException.
            if(errors.size() == 1) {
                throw ExceptionWrapper.wrap(errors.get(0));
            }
            throw new MultipleErrorsException(errors);
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /** add() under the name that the rx callers use. */
    public boolean a(Disposable disposable) {
        return add(disposable);
    }

    /** clear() under the name that the rx callers use. */
    public void e() {
        clear();
    }
}
