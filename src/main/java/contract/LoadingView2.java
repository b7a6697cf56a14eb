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

    /** The presenter's names for the page's outcomes. */
    default void onQueryError() {
        showNetError();
    }

    default void onResultReceived(String resultJson) {
        onLoadingFailed(resultJson);
    }

    default void onFinished() {
        onLoadingFinished();
    }

    default void onResultEmpty() {
        onLoadingCancel();
    }
}
