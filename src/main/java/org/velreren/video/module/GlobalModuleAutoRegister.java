package org.velreren.video.module;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Registers the modules that the app lists for registration at start, under their names. This
 * app's modules (passport, passport extra, share) are installed by the Application itself, so the
 * list is empty.
 */
public class GlobalModuleAutoRegister {

    static List<ICommunication<?>> modules() {
        return Collections.emptyList();
    }

    public static void registerModules(Context context, String hostPluginName) {
        for (ICommunication module : modules()) {
            ModuleManager.registerModule(module.getModuleName(), module);
        }
    }

    public static void registerModulesAsync(final Context context, final String hostPluginName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                registerModules(context, hostPluginName);
            }
        }, "MM-AutoRegister").start();
    }
}
