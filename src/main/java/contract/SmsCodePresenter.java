package contract;

/**
 * The pay pages' contract between a page and its presenter: SmsCodePresenter.
 */
public interface SmsCodePresenter {
    void checkOrder(String orderCode, String userId, String platform);

    void submitOrder(String cversion, String orderCode, String user_id);

    void onDestroy();

    /** The SMS page names the resend sendSmsCode (token, protocol number, channel) and the payment payWithCode. */
    default void sendSmsCode(String token, String protocolNo, String channelCode) {
        checkOrder(token, protocolNo, channelCode);
    }

    default void payWithCode(String channelCode, String smsCode, String deviceId) {
        submitOrder(channelCode, smsCode, deviceId);
    }
}
