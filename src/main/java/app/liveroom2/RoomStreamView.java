package app.liveroom2;

import com.iqiyi.ishow.beans.ForbiddenEnterRoomData;
import com.iqiyi.ishow.beans.StreamItem;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;

public interface RoomStreamView extends ContextProvider {
    void showStreamEnded();

    void setForbidden(boolean forbidden);

    void onStreamError();

    void showStreamInfo(String videoUrl, String streamTitle, String picBackground);

    void switchStream(StreamItem streamItem, String pic);

    void showForbiddenRoom(ForbiddenEnterRoomData forbiddenRoomData);

    void setCameraEnabled(boolean isFront);

    void showIqxMessage(IQXChatMessage iqxChatMessage);

    void setMicEnabled(boolean isMute);

    void onChatMessage(IQXChatMessage msg);

    void onLinkMicMerged(boolean audienceLinkMic);

    void onLinkMicStopped();
}
