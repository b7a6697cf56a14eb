package org.velreren.video.module;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Hands the modules that subscribe to EventMetro's events to it. No module of this app has a
 * subscriber method, so the list is empty.
 */
public class GlobalSubscriberAutoRegister {

    static List<ICommunication<?>> subscribers() {
        return Collections.emptyList();
    }

    public static void registerSubscribers(Context context, String hostPluginName) {
        for (ICommunication subscriber : subscribers()) {
            ModuleManager.getInstance().registerSubscriber(subscriber);
        }
    }
}
