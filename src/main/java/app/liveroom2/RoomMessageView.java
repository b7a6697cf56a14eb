package app.liveroom2;

import com.iqiyi.ishow.beans.RocketNoticeItem;
import com.iqiyi.ishow.beans.RoomPopBean;
import com.iqiyi.ishow.beans.chat.ChatMessageDianFeng;
import com.iqiyi.ishow.beans.chat.ChatMessageOnlineOffline;
import com.iqiyi.ishow.beans.chat.ChatMessageRainEmoji;
import com.iqiyi.ishow.beans.chat.ChatMessageSendGift;
import com.iqiyi.ishow.beans.chat.ChatMsgSpeakAllRoom;

import effect.EffectInfo;

public interface RoomMessageView extends ContextProvider {
    void showGiftMessage(ChatMessageSendGift giftMessageSendGift);

    void showDianFengOp(ChatMessageDianFeng.OpInfoBean opInfoBean);

    void showGiftAnimation(ChatMessageSendGift giftMessageSendGift);

    void showRainEmoji(ChatMessageRainEmoji rainEmojiMessage);

    void showRankPopup(EffectInfo rankUpMessage);

    void showRocketNotice(RocketNoticeItem noticeItem);

    void showSpeakAllNotice(ChatMsgSpeakAllRoom chatMsgSpeakAllRoom);

    void showOnlineStatus(ChatMessageOnlineOffline chatMessageOnlineOffline);

    void showRoomPop(RoomPopBean roomPopBean);
}
