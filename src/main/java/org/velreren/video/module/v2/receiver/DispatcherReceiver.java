package org.velreren.video.module.v2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * Keeps the processes of the app told which modules each one runs. A process that starts asks
 * the others to sync; each answers with the names of its modules, and the asking process records
 * that those modules run there. The actions carry the package name so other apps do not hear them.
 */
public class DispatcherReceiver extends BroadcastReceiver {

    public static final String EXTRA_PROCESS = "process";
    public static final String EXTRA_MODULE = "module";
    public static final String EXTRA_MODULES = "modules";

    public static String ACTION_MM_REGISTER = "mm.register";
    public static String ACTION_MM_REGISTER_BATCH = "mm.register.batch";
    public static String ACTION_MM_SYNC = "mm.sync";

    public static void initAction(String packageName) {
        ACTION_MM_REGISTER = packageName + ".mm.register";
        ACTION_MM_REGISTER_BATCH = packageName + ".mm.register.batch";
        ACTION_MM_SYNC = packageName + ".mm.sync";
    }

    /**
     * Asks the other processes for their modules.
     */
    public static void notifyToSync() {
        Context context = ModuleManager.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_MM_SYNC);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_PROCESS, ModuleManager.getCurrentProcessName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String process = intent.getStringExtra(EXTRA_PROCESS);
        if (action == null || TextUtils.isEmpty(process)
                || TextUtils.equals(process, ModuleManager.getCurrentProcessName())) {
            return;
        }
        ModuleCenter center = ModuleCenter.getInstance();
        if (action.equals(ACTION_MM_REGISTER)) {
            center.addModuleProcess(intent.getStringExtra(EXTRA_MODULE), process);
        } else if (action.equals(ACTION_MM_REGISTER_BATCH)) {
            String[] modules = intent.getStringArrayExtra(EXTRA_MODULES);
            if (modules != null) {
                for (String module : modules) {
                    center.addModuleProcess(module, process);
                }
            }
        } else if (action.equals(ACTION_MM_SYNC)) {
            List<String> local = center.getModuleNames();
            Intent reply = new Intent(ACTION_MM_REGISTER_BATCH);
            reply.setPackage(context.getPackageName());
            reply.putExtra(EXTRA_PROCESS, ModuleManager.getCurrentProcessName());
            reply.putExtra(EXTRA_MODULES, local.toArray(new String[0]));
            context.sendBroadcast(reply);
        }
    }
}
