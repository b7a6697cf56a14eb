package org.velreren.video.module.icommunication.ipc;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Name of the process this code runs in.
 */
public class ProcessUtil {

    private static volatile String sProcessName;

    public static String getProcessNameInner() {
        if (sProcessName == null) {
            sProcessName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? Application.getProcessName() : readCmdline();
        }
        return sProcessName;
    }

    private static String readCmdline() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end).trim();
        } catch (IOException e) {
            return "";
        }
    }
}
