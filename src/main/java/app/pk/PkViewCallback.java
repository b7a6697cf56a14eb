package app.pk;

import com.iqiyi.ishow.beans.MisaNexResult;
import com.iqiyi.ishow.beans.chat.ChatMessagePKTaskState;

/**
 * What the PK pendant's controller tells its view (PkPendantView): the PK's state, its kill round
 * and tasks, the mute state and the commands that the room's messages carry.
 */
public interface PkViewCallback {

    void onPkStateChange(MisaNexResult pkResult, boolean isNeedToast);

    void onKillRemainTime(int killRemainTime);

    void showKillResult(int state);

    void onMuteChanged(boolean muteOpen);

    void onPkPlayingChanged(boolean playing);

    void onTaskUpdate(MisaNexResult.TaskInfo task);

    void onTaskEnd(boolean showBoxDialog, int boxType, String boxId);

    void onTaskOpInfo(ChatMessagePKTaskState.OpInfoBean opInfo);

    void onShowRankList();

    void onCommand(String action);
}
