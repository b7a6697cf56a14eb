/*
 * Styles a chat tip view as the "connected" notice: white localized text on a rounded background
 * built from a color string. showConnected takes the first passed view as the label and hands a
 * drawable from createBackground to DrawableUtils for the background.
 */
package connect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import app.log10.DrawableUtils;

import com.iqiyi.ishow.beans.chat.ChatMessageConnected;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

public class ConnectedTip {
    public static void showConnected(Context context, ChatMessageConnected message, View... vs) {
        // The varargs must hold at least one view, and the first must be a TextView, or this cast
        // or index fails.
        TextView textView = (TextView) vs[0];
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setText(context.getString(R.string.liveroom_chat_tip_connected));

        String color = "";
        DrawableUtils.setBackgroundDrawable(textView, createBackground(context, color));
    }

    public static Drawable createBackground(Context context, String color) {
        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a known color name, and
        // throws IllegalArgumentException on anything else.
        int colorInt = Color.parseColor(color);
        GradientDrawable drawable = new GradientDrawable();
        // The 4dp radius is converted to pixels for the device density, so on a density of 3 the
        // corners are 12px.
        drawable.setCornerRadius(DimenUtils.dpToPx(context, 4.0F));
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // setColor gives a single solid fill, so the linear gradient type set above has no second
        // color to blend.
        drawable.setColor(colorInt);
        return drawable;
    }
}
