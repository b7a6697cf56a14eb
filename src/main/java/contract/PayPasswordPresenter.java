package contract;

/**
 * The pay password pages' presenter: checks the first entry of a new password, then sets the
 * confirmed one for the order.
 */
public interface PayPasswordPresenter {
    void checkPassword(String password);

    void setPassword(String orderCode, String password, String channelCode);
}
