/*
 * Builds one sentence from four string resources, with opInfo.num and opInfo.name between them,
 * and loads the sender's badges; the fans medal is never loaded, because vip_level is passed as 0.
 * draw puts the badges first, then the sender's nickname, then the sentence in highlightColor at
 * top y 0. Because draw works on one fresh Paint, the 15dp text size that drawNickname sets
 * carries over to the sentence.
 */
package chatline;

import android.content.Context;
import android.graphics.Paint;

import com.iqiyi.ishow.beans.chat.ChatMessageSendGift;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.log10.TextFormat;
import qimu.sprite.DrawContext;

public class RocketCardLine extends ChatLineRenderer {
    public String text;
    public int highlightColor;
    public int strokeColor3;
    public ChatMessageSendGift message;


    public RocketCardLine(Context context, ChatMessageSendGift message) {
        super(context);

        this.message = message;
        text = context.getResources().getString(R.string.use_rocket_card_mesage)+ message.opInfo.num + context.getResources().getString(R.string.use_rocket_card_num) + message.opInfo.name + context.getResources().getString(R.string.use_rocket_card_mesage_end);
        loadBadges(message.opUserInfo.charmIcon, TextFormat.parseIntOrZero(message.opUserInfo.badgeLevel),
                TextFormat.parseIntOrZero(message.opUserInfo.guardLevel), 0, message.opUserInfo.fansMedal);
        iconSize = DensityUtils.dpToPx(context, 15.0F);
        highlightColor = 0xFFFF2673;
        strokeColor3 = context.getResources().getColor(R.color.stroke_outer_color);
    }

    @Override
    public void draw(DrawContext canvas, Paint paint) {
        Paint textPaint = new Paint();
        super.draw(canvas, textPaint);
        drawNickname(canvas, textPaint, message.opUserInfo.nickName);

        OutlinedTextDrawer.drawOutlinedText(canvas, textPaint, text, x, 0, highlightColor, strokeColor3);


        x += textPaint.measureText(text);
        endX = x;
    }
}
