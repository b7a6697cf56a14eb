package com.iqiyi.webview.event;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import weblog.Logger2;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Connects a QYWebviewCorePanel to an AndroidX Lifecycle. bindLifecycle adds an observer to the
 * owner and records the panel in a static WeakHashMap, and isBound reads that map so callers can
 * tell whether events arrive automatically. The observer forwards ON_PAUSE and ON_RESUME to the
 * panel's handlePause and handleResume. On ON_DESTROY it destroys the panel, drops it from the
 * registry and clears its reference. Both the observer and the registry hold the panel only
 * weakly, so neither keeps it alive; once the panel is collected, the callbacks do nothing.
 */
public class WebViewLifecycleEventHandler implements LifecycleObserver {
    /**
     * Keys are weak, so an entry vanishes once its panel is garbage collected, even without
     * ON_DESTROY.
     */
    public static final WeakHashMap<QYWebviewCorePanel, Boolean> panelRegistry = new WeakHashMap<>();
    public final WeakReference<QYWebviewCorePanel> panelRef;

    public WebViewLifecycleEventHandler(QYWebviewCorePanel panel) {
        panelRef = new WeakReference<>(panel);
    }

    public static void bindLifecycle(QYWebviewCorePanel panel, LifecycleOwner owner) {
        // With no owner, nothing is registered, so isBound stays false and the caller must forward
        // pause, resume and destroy itself.
        if (owner != null) {
            owner.getLifecycle().addObserver(new WebViewLifecycleEventHandler(panel));
            panelRegistry.put(panel, true);
        } else {
            Logger2.warn("WebViewLifecycleEventHandler", "This instance of QYWebviewCorePanel has no LifecycleOwner. Lifecycle events cannot be observed automatically. Please either call `onPause`, `onResume`, `destroy` methods manually, or pass current `Activity` or `Fragment` as lifecycleOwner via constructor. Otherwise abnormal behaviors may occur at runtime.");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger2.debug("WebViewLifecycleEventHandler", "call onDestroy");
        QYWebviewCorePanel panel = panelRef.get();
        if (panel != null) {
            panel.destroy();
        }
        // The registry entry is removed and the reference cleared even if the panel was already
        // collected, leaving this observer inert afterwards.
        panelRegistry.remove(panel);
        panelRef.clear();

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Logger2.debug("WebViewLifecycleEventHandler", "call onPause");
        QYWebviewCorePanel panel = panelRef.get();
        if (panel != null) {
            panel.handlePause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Logger2.debug("WebViewLifecycleEventHandler", "call onResume");
        QYWebviewCorePanel panel = panelRef.get();
        if (panel != null) {
            panel.handleResume();
        }
    }

    public static boolean isBound(QYWebviewCorePanel panel) {
        return panel != null && panelRegistry.containsKey(panel);
    }

}
