package contract;

/**
 * The pay pages' contract between a page and its presenter: FlowKt.
 */
public interface FlowKt {
    void requestCardInfo(String bankId, String cardNo, String cardInfo, boolean showLoading);

    void loadCardInfo(String bankId, String bankName);
}
