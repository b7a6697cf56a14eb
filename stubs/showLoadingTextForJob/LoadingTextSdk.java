// Stand-in for the China Unicom one-tap sign-in SDK (not served by any registry). A carrier sign-in service is
// not rebuilt: a pre-fetch of the phone number fails at once (an empty answer), so the app offers its other
// sign-in ways.
package showLoadingTextForJob;

import android.content.Context;

public final class LoadingTextSdk {

    private static LoadingLogListener logListener;

    private LoadingTextSdk() {
    }

    public static void init(int connectTimeout, int readTimeout, int totalTimeout, LoadingLogListener listener) {
        logListener = listener;
    }

    public static void fetch(Context context, String appId, String appKey, LoadingTextListener listener) {
        if (logListener != null) {
            logListener.info("LoadingTextSdk", "carrier sign-in is not available in this build");
        }
        if (listener != null) {
            listener.onResult(null);
        }
    }
}
