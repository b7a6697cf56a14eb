package startup;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * Readies the process that a web page opens in: a page that starts a process of its own (before
 * the app's start has bound it) binds the app context that the web plug-ins read.
 */
public final class ProcessInitializer {

    private ProcessInitializer() {
    }

    public static void init(Context context) {
        if (QyContext.getAppContext() == null) {
            QyContext.bindContext(context);
        }
    }
}
