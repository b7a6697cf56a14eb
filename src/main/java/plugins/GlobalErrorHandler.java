package plugins;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Errors that no observer can take any more (after termination, or thrown by a callback). They go
 * to RxJava's global handler: the handler set with RxJavaPlugins.setErrorHandler, else the
 * thread's uncaught exception handler.
 */
public final class GlobalErrorHandler {
    private GlobalErrorHandler() {
    }

    public static void onError(Throwable error) {
        RxJavaPlugins.onError(error);
    }
}
