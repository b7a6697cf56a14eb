/*
 * Initializes MMKV with a storage root under the app's files directory. It passes a library loader
 * that retries a failed System.loadLibrary by loading the .so from the app's nativeLibraryDir by
 * absolute path. Each failure it catches sets the shared static initFailed flag, which callers
 * read through isInitFailed; nothing resets the flag to false.
 */
package storage.pingback;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tencent.mmkv.MMKV;

public class MmkvInitializer {
    public static boolean initFailed = false;

    public static void initMmkv(final Context context) {
            MMKV.LibLoader libLoader = new MMKV.LibLoader() {
                @Override
                public void loadLibrary(String libName) {
                    try {
                        System.loadLibrary(libName);
                    } catch (Throwable th) {
                        // 尝试直接从 nativeLibraryDir 加载 .so；若仍失败，标记 Mmkv 不可用
                        loadNativeLibrary(context, libName);
                    }
                }
            };
            try {
                MMKV.initialize(context.getFilesDir().getAbsolutePath() + "/mmkv", libLoader);
            } catch (Throwable th) {
                // Catching Throwable covers errors as well as exceptions thrown while MMKV sets
                // up.
                initFailed = true;
            }
    }

    /**
     * 从应用的 nativeLibraryDir 中加载指定的 native 库
     */
    public static void loadFromNativeDir(Context context, String libName) {
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            // For libName "foo" this is nativeLibraryDir + "/libfoo.so". Only UnsatisfiedLinkError
            // is caught, so other errors escape to loadLibrary's caller.
            String so = ai.nativeLibraryDir + "/lib" + libName + ".so";
            System.load(so); // 直接按绝对路径加载

        } catch (UnsatisfiedLinkError e) {
            initFailed = true;
        }
    }

    public static void loadNativeLibrary(Context context, String libName) {
            loadFromNativeDir(context, libName);
    }

    public static boolean isInitFailed() {
        return initFailed;
    }
}
