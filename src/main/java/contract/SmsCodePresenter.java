package contract;

/**
 * The pay pages' contract between a page and its presenter: SmsCodePresenter.
 */
public interface SmsCodePresenter {
    void checkOrder(String orderCode, String userId, String platform);

    void submitOrder(String cversion, String orderCode, String user_id);

    void onDestroy();
}
