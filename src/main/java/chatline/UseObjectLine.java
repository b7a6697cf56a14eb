/*
 * Draws a notify line: the user's badges, the nickname and a sentence chosen by opInfo.type; the
 * fans medal is left out, because vip_level is passed as 0. Type 4 fills a template with a guard
 * name picked from guardLevel. Type 3 fills another template with the new badge's name. Any other
 * type leaves text null, so draw shows only the badges and the nickname.
 */
package chatline;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.chat.ChatMessageUseObject;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.log10.TextFormat;
import qimu.sprite.DrawContext;

public class UseObjectLine extends ChatLineRenderer {
    public String nickName;
    public int textColor;
    public String text;
    public ChatMessageUseObject message;


    public UseObjectLine(Context context, ChatMessageUseObject message) {
        super(context);

        this.message = message;
        loadBadges(message.opUserInfo.charmIcon, TextFormat.parseIntOrZero(message.opUserInfo.badgeLevel),
                TextFormat.parseIntOrZero(message.opUserInfo.guardLevel), 0, message.opUserInfo.fansMedal);
        iconSize = DensityUtils.dpToPx(context, 15.0F);
        nickName = message.opUserInfo.nickName;
        // TextUtils.equals below accepts a null guardLevel; levels other than 1, 2 or 3 keep the
        // generic guard string.
        if(message.opInfo.type.equals("4")){
            String guard = context.getString(R.string.melmetor_guard);
            if(TextUtils.equals(message.opUserInfo.guardLevel, "1")){
                guard = context.getString(R.string.melmetor_copper_guard);
            }else if(TextUtils.equals(message.opUserInfo.guardLevel, "2")){
                guard = context.getString(R.string.melmetor_silver_guard);
            }else if(TextUtils.equals(message.opUserInfo.guardLevel, "3")){
                guard = context.getString(R.string.melmetor_gold_guard);
            }

            text = String.format(context.getString(R.string.public_talk_notify_raise_anchor_text), guard);
        }else if(message.opInfo.type.equals("3")){
            text = String.format(context.getString(R.string.public_talk_notify_raise_text), message.opInfo.newBadge.badgeName);
        }
        textColor = context.getResources().getColor(R.color.chat_text_color_notify);
    }

    @Override
    public void draw(DrawContext canvas, Paint ignoredPaint) {
        Paint paint = new Paint();
        // super.draw resets x, so the nickname and the text follow the badges.
        super.draw(canvas, paint);

        paint.setTextSize(DensityUtils.dpToPx(context, 15.0F));
        // The nickname uses the caller's paint and the text uses the local paint; both are set to
        // 15dp.
        drawNickname(canvas, ignoredPaint, nickName);

        if (text != null) {
            OutlinedTextDrawer.drawOutlinedText(canvas, paint, text, x, 0, textColor, strokeColor);
            x += paint.measureText(text);
        }

        endX = x;
    }
}
