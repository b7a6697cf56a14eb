package contract;

/**
 * The pay pages' contract between a page and its presenter: LoadingPresenter.
 */
public interface LoadingPresenter {
    void stopQuery();

    void startQuery(int status, String message);
}
