package chatline;

import android.content.Context;

import com.iqiyi.ishow.beans.chat.ChatMessageJalsaRiaJoin;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.log10.TextFormat;

/**
 * A join notice as a sprite line: the member's badges and nickname, then the notice's own text in
 * the notify colour, drawn as PublicMessageLine draws a message.
 */
public class JalsaRiaJoinLine extends PublicMessageLine {

    public JalsaRiaJoinLine(Context context, ChatMessageJalsaRiaJoin message) {
        super(context);

        iconSize = DensityUtils.dpToPx(context, 15.0F);
        if (message.opUserInfo != null) {
            loadBadges(message.opUserInfo.charmIcon, TextFormat.parseIntOrZero(message.opUserInfo.badgeLevel),
                    TextFormat.parseIntOrZero(message.opUserInfo.guardLevel), 0, message.opUserInfo.fansMedal);
            nickName = message.opUserInfo.nickName;
        }
        text = message.opInfo != null && message.opInfo.msg != null ? message.opInfo.msg : "";
        textColor = context.getResources().getColor(R.color.chat_text_color_notify);
    }
}
