package chatline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.iqiyi.ishow.beans.chat.ChatMessageSendGift;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.log10.TextFormat;
import imageloader.ImageLoader2;
import imageloader.ImageTarget;
import qimu.sprite.DrawContext;

/**
 * One sent gift as a sprite line, as SendStarLine draws a star: the sender's badges and nickname,
 * "sent", the gift's picture (its name until the picture arrives) and the count.
 */
public class SendGiftLine extends ChatLineRenderer {
    public String nickName;
    public String countText;
    public String giftText;
    public String giftCountText;
    public int textColor;
    public ChatMessageSendGift message;
    public Bitmap iconBitmap;

    public SendGiftLine(Context context, ChatMessageSendGift message) {
        super(context);

        this.message = message;
        iconSize = DensityUtils.dpToPx(context, 16.0F);

        loadBadges(message.opUserInfo.charmIcon, TextFormat.parseIntOrZero(message.opUserInfo.badgeLevel),
                TextFormat.parseIntOrZero(message.opUserInfo.guardLevel), 0, message.opUserInfo.fansMedal);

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
        giftText = message.opInfo.name;
        giftCountText = " x" + message.opInfo.num;

        textColor = context.getResources().getColor(R.color.chat_text_color_0);
        nickName = message.opUserInfo.nickName;
    }

    @Override
    public void draw(DrawContext canvas, Paint ignoredPaint) {
        Paint paint = new Paint();
        super.draw(canvas, paint);

        paint.setTextSize(DensityUtils.dpToPx(context, 15.0F));

        drawNickname(canvas, ignoredPaint, nickName);

        OutlinedTextDrawer.drawOutlinedText(canvas, paint, countText, x, 0, textColor, strokeColor);
        x += paint.measureText(countText);
        if (iconBitmap != null) {
            canvas.drawBitmap(iconBitmap, x, 0, paint);
            x += iconBitmap.getWidth();
        } else {
            OutlinedTextDrawer.drawOutlinedText(canvas, paint, giftText, x, 0, textColor, strokeColor);
            x += paint.measureText(giftText);
        }

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        paint.setAntiAlias(true);
        OutlinedTextDrawer.drawOutlinedText(canvas, paint, giftCountText, x, 0, textColor, strokeColor);
        x += paint.measureText(giftCountText);

        endX = x;
    }
}
