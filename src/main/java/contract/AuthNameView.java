package contract;

/**
 * The pay pages' contract between a page and its presenter: AuthNameView.
 */
public interface AuthNameView {
    void onTopLeftClick();

    boolean isInterceptingBack();

    void setPresenter(AuthNamePresenter presenter);

    void applyTheme(boolean isNightMode);

    String getUserId();

    void clearId();

    String getUserName();

    void clearName();

    void showLoading();

    void onError(String msg);

    void onBackHandled();

    void onVerifySuccess();

    /** The presenter's names for the page's steps. */
    void goBack();

    default void clearIdNumber() {
        clearId();
    }

    default String getIdNumber() {
        return getUserName();
    }

    default void showError(String msg) {
        onError(msg);
    }

    default void onIdentityVerified() {
        onVerifySuccess();
    }
}
