package contract;

/**
 * The pay pages' contract between a page and its presenter: RiskSmsView.
 */
public interface RiskSmsView {
    void onCodeInputComplete(String code);

    void onResendCode();

    void onCodeSent();

    void showErrorDialog(String msg);

    void onRiskPaySuccess(String resultJson);

    void onError(String msg);

    void onWarning(String msg);

    void setPresenter(RiskSmsPresenter presenter);

    void dismissLoading();

    void hideLoading();

    boolean isInterceptingBack();

    void onBackHandled();

    void applyTheme(boolean nightMode);
}
