package app.buttonicon;

import com.iqiyi.ishow.beans.PlayConfigEntity;

import java.util.List;

/**
 * The live room's bottom bar actions. The bar's presenter asks for them by button (show...Panel),
 * the room fragment's actions implement them by what they do.
 */
public interface BottomBarView {

    void finishLiveRoom();

    void showMore(List<List<PlayConfigEntity.ButtonIcon>> moreList);

    void openRoomMenu();

    void openAnchorScore();

    void showAnchorCard();

    void openMessage();

    void applyForMic();

    void notifyMicPulledIn();

    void showTaskDialog();

    void showTaskDialogWithType(String entranceType);

    void share();

    void toggleFullScreen();

    void showPlayEntrance(List<PlayConfigEntity.ButtonIcon> btnList);

    void hideGiftView();

    void resetLiveView();

    void createPrivateLantaRen();

    void onRequestPermissions();

    void requestVallaRex();

    void showRoomSettings();

    void openPrivilegeDialog();

    void openChatTab();

    void showChatFragment();

    void refreshRoomData();

    void showWelcomeDialog();

    /** The room's chat input: the chat box's tap (button 1, action 60068). */
    void showChatInput();

    // The presenter's names for them.

    default void showChatMessage() {
        showChatInput();
    }

    default void showMessageDialog() {
        openMessage();
    }

    default void showGiftPanel() {
        hideGiftView();
    }

    default void showMoreIcons(List<List<PlayConfigEntity.ButtonIcon>> moreList) {
        showMore(moreList);
    }

    default void showButtonIcons(List<PlayConfigEntity.ButtonIcon> btnList) {
        showPlayEntrance(btnList);
    }

    default void toggleLock() {
        toggleFullScreen();
    }

    default void openPanel(String entranceType) {
        showTaskDialogWithType(entranceType);
    }

    default void showChatPanel() {
        openChatTab();
    }

    default void showMusicEntry() {
        showChatFragment();
    }

    default void showShareDialog() {
        share();
    }

    default void showConnectPanel() {
        requestVallaRex();
    }

    default void showSmallWindow() {
        onRequestPermissions();
    }

    default void showMiniWindow() {
        onRequestPermissions();
    }

    default void showScorePanel() {
        openAnchorScore();
    }

    default void showSeatPanel() {
        applyForMic();
    }

    default void showTaskPanel() {
        showTaskDialog();
    }

    default void showMusicPanel() {
        openPrivilegeDialog();
    }

    default void showRankPanel() {
        openRoomMenu();
    }

    default void showFansPanel() {
        showAnchorCard();
    }

    default void showRewardPanel() {
        showWelcomeDialog();
    }

    default void showTopicPanel() {
        createPrivateLantaRen();
    }

    default void showRecordEntry() {
        showRoomSettings();
    }

    default void handleIcon116() {
        refreshRoomData();
    }

    default void handleIcon38() {
        resetLiveView();
    }
}
