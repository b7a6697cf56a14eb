/*
 * Provides a Handler bound to a dedicated background HandlerThread for delayed work such as the
 * foreground-flag reset and periodic stack sampling. Both threads are started when the class is
 * first loaded.
 */
package app.monitor2;

import android.os.Handler;
import android.os.HandlerThread;

/**
 *  事件处理者
 */
public final class Handlers {

    private static LooperThread loopThread = new LooperThread("loop");
    private static LooperThread writerThread = new LooperThread("writer");

    public static Handler getLoopHandler() {
        return loopThread.getHandler();
    }

    private static class LooperThread {
        Handler handler = null;
        LooperThread(String name) {
            HandlerThread thread = new HandlerThread("SampleApm-" + name);
            thread.start();
            // getLooper blocks until the started thread has prepared its looper, so the handler
            // can be used as soon as the constructor returns.
            handler = new Handler(thread.getLooper());
        }
        Handler getHandler() {
            return handler;
        }
    }

}
