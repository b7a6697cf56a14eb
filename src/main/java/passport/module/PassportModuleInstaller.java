/*
 * Registers the passport module with the same steps as the passport_extra installer. processName
 * becomes the module's single-entry process list, and the v2 registration happens only when the
 * current process name matches it. The icommunication registration happens on every call, whatever
 * the process.
 */
package passport.module;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

import app.passport2.PassportModule;

public class PassportModuleInstaller {
    public static void install(Context context, String processName) {
        List<String> processList = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap("passport", processList);
        String currentProcess = ModuleManager.getCurrentProcessName();
        if (processList.contains(currentProcess)) {
            ModuleManager.registerModule("passport", PassportModule.getInstance());
        }
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("passport", PassportModule.getInstance());
    }
}
