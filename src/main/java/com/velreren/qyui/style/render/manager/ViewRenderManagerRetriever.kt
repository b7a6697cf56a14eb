/*
 * Hands out one RenderBinder per LifecycleOwner, creating it through a factory on first request
 * and caching it under a weak reference to the owner. After creating a binder, it registers itself
 * as an observer of that owner's lifecycle on the main thread. On ON_DESTROY it releases and drops
 * every binder belonging to that owner. Contexts that are not LifecycleOwners share one lazily
 * built NoopStyleBinder. Exceptions from registration or cleanup are rethrown only in debug
 * builds.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import environment.AppEnv
import app.ui.render.NoopStyleBinder
import app.ui.render.RenderBinder
import app.ui.render.RendererFactory
import app.ui.render.WeakRenderBinder
import app.theme.StyleTheme
import java.lang.ref.WeakReference
import java.util.LinkedList

class ViewRenderManagerRetriever constructor(private val qyUi: StyleTheme, factory: RendererFactory?) : LifecycleEventObserver {
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Without a factory, a WeakRenderBinder is built and the lifecycle owner is ignored.
     */
    private val factory: RendererFactory = factory ?: DEFAULT_FACTORY
    /**
     * Newest entry first, so the fast path below sees the most recent owner.
     */
    private val requestPairs = LinkedList<Pair<WeakReference<LifecycleOwner>, WeakRenderBinder>>()
    private val lazyRenderManager = lazy {
        NoopStyleBinder(qyUi, AppEnv.context)
    }

    fun getRenderManager(context: Context): RenderBinder {
        if (context is LifecycleOwner) {
            return getOrCreateRenderManager(context, context)
        }
        // Must run before the lazy binder is first built so that it gets a context; an
        // AppEnv.context that is already set is left as is.
        if (AppEnv.context == null) {
            AppEnv.context = context.applicationContext
        }
        return lazyRenderManager.value
    }

    fun getOrCreateRenderManager(lifecycleOwner: LifecycleOwner, context: Context): RenderBinder {
        // The head is checked first as a fast path for repeated requests from the same owner, then
        // the loop scans every entry.
        if (requestPairs.size > 0) {
            val first = requestPairs.first
            if (first.first.get() != null && lifecycleOwner == first.first.get()) {
                return first.second
            }
            for (pair in requestPairs) {
                if (pair.first.get() != null && pair.first.get() == lifecycleOwner) {
                    return pair.second
                }
            }
        }
        val renderManager = factory.createRenderer(qyUi, lifecycleOwner, context)
        val pair = Pair(WeakReference(lifecycleOwner), renderManager)
        requestPairs.addFirst(pair)
        try {
            // Registration is posted to the main thread, so the binder is returned before the
            // observer is attached.
            mainHandler.post {
                try {
                    // Remove first so the observer is registered only once
                    lifecycleOwner.lifecycle.removeObserver(this@ViewRenderManagerRetriever)
                    lifecycleOwner.lifecycle.addObserver(this@ViewRenderManagerRetriever)
                } catch (e: Exception) {
                    if (AppEnv.isDebug()) {
                        throw e
                    }
                }
            }
        } catch (e: Exception) {
            if (AppEnv.isDebug()) {
                throw e
            }
        }
        return renderManager
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_DESTROY == event) {
            try {
                // Iterates over a copy so entries can be removed from requestPairs inside the
                // loop.
                for (pair in LinkedList(requestPairs)) {
                    if (pair.first.get() != null && pair.first.get() == source) {
                        pair.second.release()
                        requestPairs.remove(pair)
                    }
                }
            } catch (e: Exception) {
                if (AppEnv.isDebug()) {
                    throw e
                }
            }
        }
    }

    companion object {
        private val DEFAULT_FACTORY: RendererFactory = object : RendererFactory {
            override fun createRenderer(qyUi: StyleTheme, lifecycleOwner: LifecycleOwner?, context: Context): WeakRenderBinder {
                return WeakRenderBinder(qyUi, context)
            }
        }
    }
}
