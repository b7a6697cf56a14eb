package contract;

/**
 * The pay pages' contract between a page and its presenter: PayPasswordView.
 */
public interface PayPasswordView {
    String getStringIfAttached(int resId);

    void showToast(String msg);

    void onPasswordCleared();

    void onStepBack();

    void onPayError();

    void onCancelled();

    void dismissDialogs();
}
