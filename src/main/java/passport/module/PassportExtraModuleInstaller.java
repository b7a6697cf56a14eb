/*
 * Registers the passport_extra module for one process. processName becomes the module's only
 * process, and the module is registered with the v2 ModuleManager only when the app is running in
 * that process. It is always registered with the icommunication ModuleManager.
 */
package passport.module;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

import app.passport2.PassportExtraModule;

public class PassportExtraModuleInstaller {
    public static void install(Context context, String processName) {
        List<String> processList = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap("passport_extra", processList);
        String currentProcess = ModuleManager.getCurrentProcessName();
        if (processList.contains(currentProcess)) {
            ModuleManager.registerModule("passport_extra", PassportExtraModule.getInstance());
        }
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("passport_extra", PassportExtraModule.getInstance());
    }
}
