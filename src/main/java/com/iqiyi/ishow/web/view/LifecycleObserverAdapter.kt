/*
 * Turns each Lifecycle event into a call to a matching method whose default does nothing, so
 * implementers override only the events they need. ON_ANY and any other value fall into the empty
 * branch and call nothing.
 */
package com.iqiyi.ishow.web.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleEventObserver

interface LifecycleObserverAdapter : LifecycleEventObserver  {

    /**
     * Each event is dispatched to exactly one callback, and the owner is passed through unchanged.
     */
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_CREATE -> {
                onCreate(owner)
            }
            Lifecycle.Event.ON_START -> {
                onStart(owner)
            }
            Lifecycle.Event.ON_RESUME -> {
                onResume(owner)
            }
            Lifecycle.Event.ON_PAUSE -> {
                onPause(owner)
            }
            Lifecycle.Event.ON_STOP -> {
                onStop(owner)
            }
            Lifecycle.Event.ON_DESTROY -> {
                onDestroy(owner)
            }
            else -> {
            }
        }
    }

    fun onCreate(owner: LifecycleOwner) {}
    fun onStart(owner: LifecycleOwner) {}
    fun onResume(owner: LifecycleOwner) {}
    fun onPause(owner: LifecycleOwner) {}
    fun onStop(owner: LifecycleOwner) {}
    fun onDestroy(owner: LifecycleOwner) {}
}
