package app.base;

/**
 * A screen of the cashier's MVP pairs: it is handed the presenter that drives it.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
