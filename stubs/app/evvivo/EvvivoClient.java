// Stand-in for the AR tracking SDK's client (a native engine, not served and not rebuilt): it keeps
// its session's state; there is no engine behind it, so it offers no renderer, sensors, trackers or
// augmentations, and reports no version.
package app.evvivo;

import android.content.Context;

import app.render4.RenderExtensionListener;
import checkin.callback.CheckInCallback;
import generics.Marker;
import plugin.PluginManager;
import prinorix.ListenerRegistry;
import tracking4.TrackingService;

public class EvvivoClient {
    public final RenderExtensionListener listener;
    public SdkSettings settings;
    public boolean started;
    public boolean resumed;

    public EvvivoClient(RenderExtensionListener listener) {
        this.listener = listener;
    }

    public static void initialize(Context context) {
    }

    public static CheckInCallback getRenderer() {
        return null;
    }

    public static Marker getSensors() {
        return null;
    }

    public static String getVersion() {
        return "";
    }

    public void startSession(Context activity, Context kernelContext, SdkSettings settings) {
        this.settings = settings;
        started = true;
    }

    public ListenerRegistry getAugmentations() {
        return null;
    }

    public PluginManager getTracker() {
        return null;
    }

    public TrackingService getLocation() {
        return null;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        started = false;
    }

    public void finish() {
        started = false;
        resumed = false;
    }
}
