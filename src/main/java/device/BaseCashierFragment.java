package device;

import android.content.Context;
import android.os.Build;

import app.config6.RuntimeUtils;

/**
 * The device's ABIs for the terminal info report: whether the system supports 64 bit, its first and
 * second preferred ABIs, the instruction set this process runs on and whether the process is 64 bit.
 */
public final class BaseCashierFragment {
    private BaseCashierFragment() {
    }

    public static boolean supports64Bit() {
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    public static String getPrimaryAbi(Context context) {
        return abiAt(0);
    }

    public static String getSecondaryAbi(Context context) {
        return abiAt(1);
    }

    public static String getInstructionSet() {
        String arch = System.getProperty("os.arch");
        return arch == null ? "" : arch;
    }

    public static boolean is64BitProcess() {
        return RuntimeUtils.is64Bit();
    }

    private static String abiAt(int index) {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > index && abis[index] != null ? abis[index] : "";
    }
}
