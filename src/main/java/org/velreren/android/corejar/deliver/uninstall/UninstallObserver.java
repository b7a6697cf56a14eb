package org.velreren.android.corejar.deliver.uninstall;

import android.content.Context;
import android.os.Build;

import app.log3.Logger2;

import app.util4.FileUtils2;

import java.io.DataOutputStream;
import java.io.IOException;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 启动应用 lib 目录下的原生卸载监听程序 libuninstall.so
 */
public class UninstallObserver {

    public static final String TAG = "uninstallBin";

    private static String cmd;

    public static void createLockFile(Context context, String str) {
        try {
            // Opens and closes at once, leaving an empty file in the files directory; MODE_PRIVATE
            // truncates any file already there.
            context.openFileOutput(str, Context.MODE_PRIVATE).close();
        } catch (IOException e) {
            Logger2.log(TAG, "can't create lockfile:", e.getMessage());
            ExceptionUtils.printStackTrace(e);
        }
    }

    private static void execCmd(String str) {
        DataOutputStream dataOutputStream = null;
        try {
            Process process = Runtime.getRuntime().exec(str);
            dataOutputStream = new DataOutputStream(process.getOutputStream());
            // Sends exit on the process's stdin, then waitFor blocks this job thread until the
            // binary exits.
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();
            process.waitFor();
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (InterruptedException e2) {
            ExceptionUtils.printStackTrace(e2);
            // Restores the interrupt flag the exception cleared.
            Thread.currentThread().interrupt();
        } finally {
            if (dataOutputStream != null) {
                FileUtils2.closeQuietly(dataOutputStream);
            }
        }
    }

    public static void initObserver(Context context, String appPackage, String appActivity) {
        String packageName = "/data/data/" + context.getPackageName();
        String obPath = context.getFilesDir().toString() + "/observ.o";
        String uninstallPath = packageName + "/libuninstall.o";
        String libPath = packageName + "/lib/";
        int sdkVersion = Build.VERSION.SDK_INT;
        String binPath = packageName + "/lib/libuninstall.so";
        Logger2.log(TAG, "binPath:", binPath);
        // This is the same file obPath names, since openFileOutput writes under getFilesDir.
        createLockFile(context, "observ.o");
        // 参数顺序由原生程序约定
        cmd = binPath + " " + appPackage + " " + appActivity + " "
                + "uninstall-log.example" + " " + obPath + " "
                + uninstallPath + " " + libPath + " "
                + sdkVersion;
        JobManagerUtils.createJob(new Runnable() {
            @Override
            public void run() {
                // Reads the static cmd when the job runs, so a later initObserver call may replace
                // it first.
                execCmd(cmd);
            }
        }, "UninstallObserver");
    }
}
