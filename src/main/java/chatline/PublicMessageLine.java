package chatline;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.chat.ChatMessagePublic;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.log10.TextFormat;
import qimu.sprite.DrawContext;

/**
 * One public chat message as a sprite line: the sender's badges and nickname, then the message in
 * the colour the message names (the chat text colour where it names none or a bad one).
 */
public class PublicMessageLine extends ChatLineRenderer {
    public String nickName;
    public String text;
    public int textColor;
    public ChatMessagePublic message;

    /** For lines that fill nickName, text and textColor from another message: JalsaRiaJoinLine. */
    protected PublicMessageLine(Context context) {
        super(context);
    }

    public PublicMessageLine(Context context, ChatMessagePublic message) {
        super(context);

        this.message = message;
        iconSize = DensityUtils.dpToPx(context, 15.0F);
        if (message.opUserInfo != null) {
            loadBadges(message.opUserInfo.charmIcon, TextFormat.parseIntOrZero(message.opUserInfo.badgeLevel),
                    TextFormat.parseIntOrZero(message.opUserInfo.guardLevel), TextFormat.parseIntOrZero(message.opUserInfo.vip_level),
                    message.opUserInfo.fansMedal);
            nickName = message.opUserInfo.nickName;
        }
        text = message.opInfo.msg;
        textColor = context.getResources().getColor(R.color.chat_text_color_0);
        if (!TextUtils.isEmpty(message.opInfo.color)) {
            try {
                textColor = Color.parseColor(message.opInfo.color);
            } catch (IllegalArgumentException ignored) {
                // An unreadable colour keeps the chat text colour.
            }
        }
    }

    @Override
    public void draw(DrawContext canvas, Paint ignoredPaint) {
        Paint paint = new Paint();
        super.draw(canvas, paint);

        paint.setTextSize(DensityUtils.dpToPx(context, 15.0F));
        drawNickname(canvas, ignoredPaint, nickName);

        OutlinedTextDrawer.drawOutlinedText(canvas, paint, text, x, 0, textColor, strokeColor);
        x += paint.measureText(text);

        endX = x;
    }
}
