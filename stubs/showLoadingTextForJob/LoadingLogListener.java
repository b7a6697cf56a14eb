// Stand-in for the China Unicom one-tap sign-in SDK (not served by any registry): the SDK's log lines.
package showLoadingTextForJob;

public interface LoadingLogListener {
    void onError(String tag, String message, Throwable throwable);

    void info(String tag, String message);
}
