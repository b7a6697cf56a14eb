package contract;

/**
 * The pay pages' contract between a page and its presenter: LoadingPresenter.
 */
public interface LoadingPresenter {
    void stopQuery();

    void startQuery(int status, String message);

    /** The page's names: query the result of order orderNo (of type type), and cancel. */
    default void queryResult(int type, String orderNo) {
        startQuery(type, orderNo);
    }

    default void cancel() {
        stopQuery();
    }
}
