package com.iqiyi.hcim.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The IM SDK hears the network change: the connection's listeners learn that it was dropped or lost. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadcastCenterTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void aNetworkChangeDropsTheConnectionAndALostNetworkEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HCSDK.INSTANCE.init(app, new HCConfig());
        SocketBinder.Callback listener = new SocketBinder.Callback() {
            public void onDataReceived(byte[] data, long[] newData) { }
            public void onSocketClosed() { events.add("closed"); }
            public void onSocketClosedOnError(Throwable error) { events.add("lost"); }
            public void onSocketConnectFailed() { }
            public void onSocketConnected() { }
            public void onStartSocketConnect() { }
            public int getBiz() { return 2; }
        };
        SocketBinder.INSTANCE.addCallback(listener);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try {
            // The first network after the start keeps the connection; a later change drops it.
            broadcastConnectivity(app);
            assertEquals(new ArrayList<String>(), events);
            broadcastConnectivity(app);
            assertEquals(List.of("closed"), events);

            shadowOf(cm).setActiveNetworkInfo(null);
            broadcastConnectivity(app);
            assertEquals(List.of("closed", "lost"), events);
        } finally {
            SocketBinder.INSTANCE.removeCallback(listener);
        }
    }

    private static void broadcastConnectivity(Application app) throws Exception {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver hands its work to the SDK's one worker thread: wait for it there.
        HCSDK.INSTANCE.getExecutor().submit(() -> { }).get();
    }
}
