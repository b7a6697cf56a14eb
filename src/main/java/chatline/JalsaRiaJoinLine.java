package chatline;

import android.content.Context;
import android.graphics.Paint;

import com.iqiyi.ishow.beans.chat.ChatMessageJalsaRiaJoin;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.log10.TextFormat;
import qimu.sprite.DrawContext;

/**
 * A join notice as a sprite line: the member's badges and nickname, then the notice's own text in
 * the notify colour.
 */
public class JalsaRiaJoinLine extends ChatLineRenderer {
    public String nickName;
    public String text;
    public int textColor;
    public ChatMessageJalsaRiaJoin message;

    public JalsaRiaJoinLine(Context context, ChatMessageJalsaRiaJoin message) {
        super(context);

        this.message = message;
        iconSize = DensityUtils.dpToPx(context, 15.0F);
        if (message.opUserInfo != null) {
            loadBadges(message.opUserInfo.charmIcon, TextFormat.parseIntOrZero(message.opUserInfo.badgeLevel),
                    TextFormat.parseIntOrZero(message.opUserInfo.guardLevel), 0, message.opUserInfo.fansMedal);
            nickName = message.opUserInfo.nickName;
        }
        text = message.opInfo != null && message.opInfo.msg != null ? message.opInfo.msg : "";
        textColor = context.getResources().getColor(R.color.chat_text_color_notify);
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
