package app.liveroom2;

import app.chat.ChatChannel;

import com.iqiyi.ishow.beans.AnchorRecLibInfo;
import com.iqiyi.ishow.beans.ChatLastMessage;
import com.iqiyi.ishow.beans.GiftEntityAndResult;
import com.iqiyi.ishow.beans.GiftSendResult;
import com.iqiyi.ishow.beans.UsersRoles;
import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.beans.chat.ChatMessageGiftBox;
import com.iqiyi.ishow.beans.chat.ChatMessageLightHeart;
import com.iqiyi.ishow.beans.chat.ChatMessageLuckyRewardLess;
import com.iqiyi.ishow.beans.chat.ChatMessageOffMic;
import com.iqiyi.ishow.beans.chat.ChatMessagePullIn;
import com.iqiyi.ishow.beans.chat.ChatMessagePullOut;
import com.iqiyi.ishow.beans.chat.ChatMessageSendPersonalGift;
import com.iqiyi.ishow.beans.publicact.PublicActInfo;

import java.util.List;

public interface RoomChatView extends RoomMessageView {
    void appendChatMessages(List<ChatLastMessage> tempList);

    void showToast(String toast);

    void setChatEnabled(boolean enable);

    void showGiftResult(GiftEntityAndResult giftEntityAndResult);

    void showUserRoles(UsersRoles usersRoles);

    void setPrivateMode(boolean isPrivate, String privateName);

    void showEndLive();

    void showPublicAct(String event2, PublicActInfo value);

    void setOnlineCount(int onlineCount);

    void showFlyScreenTip(ChatMessageFlyScreen flyScreenMessage);

    String getUserId();

    void updateFollowState(String followUId, boolean followed);

    void setLoading(boolean isLoading);

    void refreshChatList();

    void showNetworkError();

    void hideChatInput();

    void showOffMic(ChatMessageOffMic flyScreenMessage);

    void showPersonalGift(ChatMessageSendPersonalGift flyScreenMessage);

    void dismissDialogs();

    void onGiftSent(GiftSendResult result);

    void showPullIn(ChatMessagePullIn flyScreenMessage);

    void showPullOut(ChatMessagePullOut tmpMsg);

    void onRoomClosed();

    void showLightHeart(ChatMessageLightHeart flyScreenMessage);

    void showPlayerState(ChatChannel chatChannel);

    void showSystemMessage(String nick, String roles, String icon, String diamond);

    void showGiftBox(ChatMessageGiftBox flyScreenMessage, String action);

    void clearChatMessages();

    void showLuckyReward(ChatMessageLuckyRewardLess flyScreenMessage);

    /** RoomMessagePresenter's name for showLuckyReward. */
    default void showLuckyRewardTip(ChatMessageLuckyRewardLess message) {
        showLuckyReward(message);
    }

    void showRecommendedAnchor(String s, AnchorRecLibInfo anchorRecLibInfo, Boolean isFollow);

    void showFlyScreen(ChatMessageFlyScreen flyScreenMessage);

    void showBanner(String message);

    String getRoomId();
}
