/*
 * Draws a reward line made of several pieces: a congratulation text, the nickname, a connecting
 * text, the prize as an icon (or, until the icon loads, its product name) and the win description.
 * The constructor builds every string from the message and string resources and starts an
 * ImageLoader2 load whose callback fills iconBitmap. draw places each piece after the previous one
 * by advancing the inherited x, then stores the end in endX. This constructor starts no badge
 * loads, so super.draw only resets x unless the badge fields are set elsewhere.
 */
package chatline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.iqiyi.ishow.beans.chat.ChatMessageLuckyRewardLess;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import imageloader.ImageLoader2;
import imageloader.ImageTarget;
import qimu.sprite.DrawContext;

public class LuckyRewardLine extends ChatLineRenderer {
    public String nickName;
    public String congratulationText;
    public String sendToText;
    public String productName;
    public int highlightColor;
    public int nicknameColor2;
    public int strokeColor2;
    public Bitmap iconBitmap;
    public int iconSize2;
    public String acquireText;
    public ChatMessageLuckyRewardLess message;

    public LuckyRewardLine(Context context, ChatMessageLuckyRewardLess message) {
        super(context);

        this.message = message;
        congratulationText = context.getString(R.string.chat_luck_congratulation);
        sendToText = context.getString(R.string.chat_luck_send_to);
        nickName = message.opInfo.nickName;
        productName = message.opInfo.productName;
        // The resource text and winRateDesc are joined with no separator.
        acquireText = context.getString(R.string.chat_luck_accquire) + message.opInfo.winRateDesc;
        highlightColor = 0xFFFF2673;
        nicknameColor2 = context.getResources().getColor(R.color.white);
        strokeColor2 = context.getResources().getColor(R.color.stroke_outer_color);
        // 15dp in pixels serves both as the square load size of the prize icon and as draw's text
        // size.
        iconSize2 = DensityUtils.dpToPx(context, 15.0F);

        ImageLoader2
                .with(context)
                .load(message.opInfo.pic)
                .resize(iconSize2, iconSize2)
                .into(new ImageTarget() {
                    @Override
                    public void onPrepareLoad(Drawable placeholderDrawable) {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader2.ResourceInfo resourceInfo) {
                        // Stored as delivered; draw checks it only for null, not for recycling.
                        iconBitmap = bitmap;
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }
                });

    }

    @Override
    public void draw(DrawContext canvas, Paint paint) {
        // A fresh Paint on each call means the passed paint is ignored, and the colors that
        // drawOutlinedText sets never carry over between frames.
        Paint textPaint = new Paint();
        super.draw(canvas, textPaint);
        textPaint.setTextSize(iconSize2);

        // Texts are drawn with their top at avatarColor, the same 2dp as the icons, while the
        // prize icon below is drawn at y 0.
        OutlinedTextDrawer.drawOutlinedText(canvas, textPaint, congratulationText, x, avatarColor, highlightColor, strokeColor2);
        x += textPaint.measureText(congratulationText);

        OutlinedTextDrawer.drawOutlinedText(canvas, textPaint, nickName, x, avatarColor, nicknameColor2, strokeColor2);
        x += textPaint.measureText(nickName);

        OutlinedTextDrawer.drawOutlinedText(canvas, textPaint, sendToText, x, avatarColor, highlightColor, strokeColor2);
        x += textPaint.measureText(sendToText);

        if (iconBitmap != null){
            canvas.drawBitmap(iconBitmap, x, 0.0F, textPaint);
            // The icon advances x by its width only, with no iconMargin.
            x += iconBitmap.getWidth();
        } else {
            OutlinedTextDrawer.drawOutlinedText(canvas, textPaint, productName, x, avatarColor, nicknameColor2, strokeColor2);
            x += textPaint.measureText(productName);
        }
        OutlinedTextDrawer.drawOutlinedText(canvas, textPaint, acquireText, x, avatarColor, highlightColor, strokeColor2);
        x += textPaint.measureText(acquireText);
        endX = x;
    }

}
