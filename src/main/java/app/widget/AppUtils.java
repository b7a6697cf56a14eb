/*
 * Static helpers shared by the widgets: one cached thread pool, a directory check that creates
 * missing directories, and a null check.
 */
package app.widget;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppUtils {
    //按需创建线程、复用空闲线程的线程池
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Returns true if the path already exists, even as a plain file; otherwise the result of
     * mkdirs decides.
     */
    public static boolean ensureDirectory(String dir) {
        File f = new File(dir);
        if (!f.exists()) {
            return f.mkdirs();
        }
        return true;
    }

    public static void checkNotNull(Object object, String message) {
        Objects.requireNonNull(object, message);
    }

}
