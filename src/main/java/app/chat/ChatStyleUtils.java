/*
 * Maps a color index from 0 to 3 to chat background and text color resources, derives that index
 * from a user level, scales badge marks to a fixed slot, and adds an outer shadow stroke to chat
 * text. The ForLevel methods feed resolveLevel's result into the plain color lookups.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.OuterShadowSpan;

public class ChatStyleUtils {
    /**
     * Indexes 1 to 3 pick their own color; any other value, including 0 and negatives, uses
     * chat_color_0.
     */
    public static int getChatColor(Context context, int chatColorIndex) {
        switch (chatColorIndex) {
            case 1:
                return context.getResources().getColor(R.color.chat_color_1);
            case 2:
                return context.getResources().getColor(R.color.chat_color_2);
            case 3:
                return context.getResources().getColor(R.color.chat_color_3);
            default:
                return context.getResources().getColor(R.color.chat_color_0);
        }
    }

    public static int getChatColorForLevel(Context context, int level, int width) {
        return getChatColor(context, resolveLevel(level, width));
    }

    public static int getChatTextColor(Context context, int chatColorIndex) {
        switch (chatColorIndex) {
            case 1:
                return context.getResources().getColor(R.color.chat_text_color_1);
            case 2:
                return context.getResources().getColor(R.color.chat_text_color_2);
            case 3:
                return context.getResources().getColor(R.color.chat_text_color_3);
            default:
                return context.getResources().getColor(R.color.chat_text_color_0);
        }
    }

    public static int getChatTextColorForLevel(Context context, int level, int width) {
        return getChatTextColor(context, resolveLevel(level, width));
    }

    /**
     * Scales so that the bitmap covers the target box with its aspect ratio kept: one side matches
     * exactly and the other overflows, e.g. a 60x20 source for a 30x15 slot has ratio 3 > 2, so
     * height becomes 15 and width 45, a 0.75 scale; null is returned unchanged.
     */
    @SuppressLint("NewApi")
    public static Bitmap fitMarkBitmap(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            float origionWidth = bitmap.getWidth();
            float origionHeight = bitmap.getHeight();
            float targetWidth = context.getResources().getDimensionPixelSize(R.dimen.public_talk_user_image_mark_width);
            float targetHeight = context.getResources().getDimensionPixelSize(R.dimen.public_talk_user_image_mark_height);
            int originWidth;
            int originHeight;
            if (origionWidth / origionHeight > targetWidth / targetHeight) {
                originHeight = (int) (targetHeight);
                originWidth = (int) (origionWidth / origionHeight * targetHeight);
            } else {
                originWidth = (int) (targetWidth);
                originHeight = (int) (origionHeight / origionWidth * targetWidth);
            }
            matrix.postScale(originWidth / origionWidth, originHeight / origionHeight);
            // The output has the scaled size, with filtering applied; the source bitmap is left as
            // it was.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) origionWidth, (int) origionHeight, matrix, true);
        }
        return bitmap;
    }

    /**
     * 聊天文字增加描边
     */
    public static SpannableStringBuilder applyStroke(Context context, SpannableStringBuilder string) {
        // The span covers the current text; with INCLUSIVE_EXCLUSIVE, text inserted at the start
        // inherits it and text appended at the end does not; the same builder is returned.
        string.setSpan(new OuterShadowSpan(1f, 2f, 2f, context.getResources().getColor(R.color.stroke_outer_color)), 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Level becomes a tier by ceiling division by 3 (1 to 3 give 1, 4 to 6 give 2); the larger of
     * tier and width wins, then it is clamped to 0 to 3, e.g. level 5 and width 1 give 2, and
     * level 20 and width 0 give 7, clamped to 3.
     */
    public static int resolveLevel(int level, int width) {
        int ret = (level + 2) / 3;
        if (ret > width) {
            width = ret;
        }
        if (width < 0) {
            width = 0;
        }
        if (width > 3) {
            width = 3;
        }
        return width;
    }


}
