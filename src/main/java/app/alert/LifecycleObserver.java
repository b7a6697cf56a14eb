/*
 * Annotation-driven lifecycle listener. onLifecycleChanged receives every event, so create and
 * destroy also reach it alongside onCreate and onDestroy.
 */
package app.alert;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 全生命周期的监听
 */
public interface LifecycleObserver extends androidx.lifecycle.LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void onLifecycleChanged(LifecycleOwner source, Lifecycle.Event event);

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate(LifecycleOwner source);

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner source);
}
