package contract;

/**
 * The pay pages' contract between a page and its presenter: LoadingView2.
 */
public interface LoadingView2 {
    void onLoadingFinished();

    void onLoadingFailed(String info);

    void onLoadingCancel();

    void showNetError();

    void applyTheme(boolean isNightMode);
}
