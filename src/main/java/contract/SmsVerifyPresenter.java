package contract;

/**
 * The pay pages' contract between a page and its presenter: SmsVerifyPresenter.
 */
public interface SmsVerifyPresenter {
    void requestSmsCode(String mobile);

    void verifyCode(String requestCode, String card_bin, String authCode);
}
