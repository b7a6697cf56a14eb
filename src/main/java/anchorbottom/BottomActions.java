/*
 * Lists the room-level operations the presenter calls, with each click id, event code and the more
 * menu mapped to one method. isRecordOn and setRecordOn are read and written as a pair around the
 * recording toggles. showExtraTools defaults to showEffectSound for implementations that don't
 * override it.
 */
package anchorbottom;

import com.iqiyi.ishow.beans.PlayConfigEntity;

import java.util.List;

/**
 * 回调房间行为的接口。
 */
public interface BottomActions {
    void showMicControl();

    void openLiveSetting();

    void showNotice();

    void showGameSelect();

    void toggleFullScreenMsg();

    void openShare();

    void toggleFlash();

    void toggleMirror();

    void flipCamera();

    void refreshPush();

    void openUserManager();

    void openPlaceholder();

    void showBackground();

    void openGameSettings();

    /** The bottom bar's effect-sound button (id 117). */
    default void showExtraTools() {
        showEffectSound();
    }

    void showEffectSound();

    void showFansGroup();

    void openPkTools();

    void showPlayPanel();

    void openPublicChat();

    void showPlayConfigPanel();

    void showMoreMenu(List<PlayConfigEntity.ButtonIcon> icons);

    void toggleMute();

    boolean isRecordOn();

    void setRecordOn(boolean on);

    void showInteractive();

    void openLink(String str);

    void setFloatingVisible(boolean visible);

    void toggleGameMode();

    void restartStream();

    void refreshStatus();

    void showLiveStatus();
}
