package contract;

import model.CardListData;
import paymentui.PageTitleInfo;

/**
 * The pay pages' contract between a page and its presenter: CardListView.
 */
public interface CardListView {
    String getPartner();

    void initData();

    void updateTitle(PageTitleInfo pageTitleInfo, String str);

    void showBankCards(CardListData cardListData);

    void showError(String str);

    void goBack();

    void setPresenter(CardPresenter cardPresenter);

    void applyTheme(boolean z);

    void showLoading();

    /** The presenter's name for showBankCards. */
    default void showCardList(CardListData cardListData) {
        showBankCards(cardListData);
    }
}
