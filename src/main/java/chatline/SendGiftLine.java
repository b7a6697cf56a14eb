package chatline;

import android.content.Context;

import com.iqiyi.ishow.beans.chat.ChatMessageSendGift;
import com.iqiyi.ishow.beans.chat.ChatMessageSendStar;

/**
 * One sent gift as a sprite line, drawn as SendStarLine draws a star: the sender's badges and
 * nickname, "sent", the gift's picture (its name until the picture arrives) and the count.
 */
public class SendGiftLine extends SendStarLine {

    public SendGiftLine(Context context, ChatMessageSendGift message) {
        super(context, asStar(message));
        giftText = message.opInfo.name;
    }

    private static ChatMessageSendStar asStar(ChatMessageSendGift gift) {
        ChatMessageSendStar star = new ChatMessageSendStar();
        star.opUserInfo = gift.opUserInfo;
        star.opInfo = new ChatMessageSendStar.OpInfo();
        star.opInfo.pic = gift.opInfo.pic;
        star.opInfo.starNum = gift.opInfo.num;
        return star;
    }
}
