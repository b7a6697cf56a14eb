package app.liveroom2;

public interface RoomView extends RoomStreamView {
    void onRetry();

    void showAlert(String title, String message, boolean isLive);

    void refreshRoom();

    void release();

    void clearData();

    void onPageHide();

    void onPageShow();

    void setLandscape(boolean isHorizontal);

    void hideKeyboard();

    void onLogout();

    void showTitle(String title);

    void giftPrievewFinish();
}
