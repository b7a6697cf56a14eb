package bottombar;

import android.view.View;

import com.iqiyi.ishow.beans.PlayConfigEntity;
import com.iqiyi.ishow.beans.chat.ChatMessageReceiveUpMicApp;

/**
 * The live room's bottom bar as its presenter (gift/LiveRoomBottomPresenter) drives it; the view
 * (LiveRoomBottomView) implements it. Three presenter calls are the view's methods under other
 * names and hand on to them.
 */
public interface BottomBarController {
    View getGiftView();

    boolean hasMoreView();

    View getMicButton();

    void setMicText(boolean isOnMic);

    /** A button's tip: 16 the more button's red dot, 22 the private chat's (args: show flag, text). */
    void onEvent(int eventCode, boolean success, Object... args);

    void onUpMicAppCount(ChatMessageReceiveUpMicApp.OpInfoBean opInfo, int upMicAppCnt);

    void onPlayConfigUpdated(PlayConfigEntity playConfigEntity, boolean isPrivate);

    View findAnchorView(PlayConfigEntity.PopMsg popMsg);

    void updateConfigButton();

    /** The bar is on screen. */
    boolean isBarVisible();

    /** The audience's entries; a restricted user's mic entry is off. */
    void setNormalEntry(boolean restricted);

    /** The anchor's audio live entry. */
    void showAudioLiveEntry();

    default void setTipState(int buttonId, boolean show, Object... args) {
        onEvent(buttonId, show, args);
    }

    default void showApplicationNum(ChatMessageReceiveUpMicApp.OpInfoBean opInfo, int count) {
        onUpMicAppCount(opInfo, count);
    }

    default void showBottomBar(PlayConfigEntity playConfig, boolean isNormalRoom) {
        onPlayConfigUpdated(playConfig, isNormalRoom);
    }
}
