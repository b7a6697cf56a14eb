package contract;

/**
 * The pay pages' contract between a page and its presenter: SmsVerifyPresenter.
 */
public interface SmsVerifyPresenter extends PayPasswordPresenter {
    void requestSmsCode(String mobile);

    void verifyCode(String requestCode, String card_bin, String authCode);

    /** The password pages name these steps checkPassword and setPassword. */
    @Override
    default void checkPassword(String password) {
        requestSmsCode(password);
    }

    @Override
    default void setPassword(String orderCode, String password, String channelCode) {
        verifyCode(orderCode, password, channelCode);
    }
}
