/*
 * Draws a line for sending stars: the sender's badges and nickname, a count text, the star as an
 * icon or fallback text, and the star count in bold italic. The constructor loads the badges,
 * including the vip_level lookup, and starts an ImageLoader2 load into iconBitmap sized to
 * iconSize (16dp). draw advances the inherited x across each piece and stores the end in endX.
 */
package chatline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.iqiyi.ishow.beans.chat.ChatMessageSendStar;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.log10.TextFormat;
import imageloader.ImageLoader2;
import imageloader.ImageTarget;
import qimu.sprite.DrawContext;

public class SendStarLine extends ChatLineRenderer {
    public String nickName;
    public String countText;
    public String giftText;
    public String starCountText;
    public int textColor;
    public ChatMessageSendStar message;
    public Bitmap iconBitmap;

    public SendStarLine(Context context, ChatMessageSendStar message) {
        super(context);

        this.message = message;
        iconSize = DensityUtils.dpToPx(context, 16.0F);

        loadBadges(message.opUserInfo.charmIcon, TextFormat.parseIntOrZero(message.opUserInfo.badgeLevel),
                TextFormat.parseIntOrZero(message.opUserInfo.guardLevel), TextFormat.parseIntOrZero(message.opUserInfo.vip_level), message.opUserInfo.fansMedal);

        ImageLoader2
                .with(context)
                .load(message.opInfo.pic)
                .resize(iconSize, iconSize)
                .into(new ImageTarget() {
                    @Override
                    public void onPrepareLoad(Drawable placeholderDrawable) {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader2.ResourceInfo resourceInfo) {
                        iconBitmap = bitmap;
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }
                });

        countText = context.getString(R.string.chat_gift_send_num);
        giftText = context.getString(R.string.chat_gift_star);
        // starNum is appended as is, so a starNum of 5 gives a space followed by x5.
        starCountText = " x" + message.opInfo.starNum;

        textColor = context.getResources().getColor(R.color.chat_text_color_0);
        nickName = message.opUserInfo.nickName;
    }

    @Override
    public void draw(DrawContext canvas, Paint ignoredPaint) {
        // A fresh Paint on each call keeps the bold-italic typeface set below from carrying into
        // the next frame's count text.
        Paint paint = new Paint();
        super.draw(canvas, paint);

        paint.setTextSize(DensityUtils.dpToPx(context, 15.0F));

        // The nickname goes through the caller's paint, which drawNickname sets to 15dp and
        // nicknameColor; the other texts use the local paint.
        drawNickname(canvas, ignoredPaint, nickName);

        OutlinedTextDrawer.drawOutlinedText(canvas, paint, countText, x, 0, textColor, strokeColor);
        x += paint.measureText(countText);
        if (iconBitmap != null){
            canvas.drawBitmap(iconBitmap, x, 0, paint);
            // The star icon adds its width with no margin, and its top sits at y 0 like the texts.
            x += iconBitmap.getWidth();
        } else {
            OutlinedTextDrawer.drawOutlinedText(canvas, paint, giftText, x, 0, textColor, strokeColor);
            x += paint.measureText(giftText);
        }


        // Only the star count is bold italic; the stroke paint copies this typeface, so the
        // outline matches the fill.
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        paint.setAntiAlias(true);
        OutlinedTextDrawer.drawOutlinedText(canvas, paint, starCountText, x, 0, textColor, strokeColor);
        x += paint.measureText(starCountText);

        endX = x;
    }
}
