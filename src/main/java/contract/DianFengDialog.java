package contract;

/**
 * The pay pages' contract between a page and its presenter: DianFengDialog.
 */
public interface DianFengDialog {
    void applyTheme(boolean nightMode);

    boolean interceptBack();

    void setPageCallback(AddViewHolder callback);

    void onPageShown();
}
