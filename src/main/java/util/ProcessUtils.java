package util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * The processes of the app as Cable sees them: this one's name, whether one of a name runs, and
 * whether the manifest declares it.
 */
public final class ProcessUtils {

    private static volatile String processName;

    private ProcessUtils() {
    }

    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if ((name == null || name.isEmpty()) && context != null) {
            int pid = Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> running = manager == null ? null : manager.getRunningAppProcesses();
            if (running != null) {
                for (ActivityManager.RunningAppProcessInfo info : running) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if ((name == null || name.isEmpty()) && context != null) {
            name = context.getPackageName();
        }
        processName = name;
        return name;
    }

    public static boolean isProcessAlive(Context context, String name) {
        if (context == null || name == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = manager == null ? null : manager.getRunningAppProcesses();
        if (running != null) {
            for (ActivityManager.RunningAppProcessInfo info : running) {
                if (name.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMappedProcess(Context context, String name) {
        if (context == null || name == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                            | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS);
            return declares(info.activities, name) || declares(info.services, name)
                    || declares(info.providers, name) || declares(info.receivers, name);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean declares(ComponentInfo[] components, String name) {
        if (components != null) {
            for (ComponentInfo component : components) {
                if (name.equals(component.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
