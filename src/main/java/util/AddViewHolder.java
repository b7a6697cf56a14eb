package util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/** Text in several colours: the pieces joined into one text, piece i in colors[i]. */
public final class AddViewHolder {

    private AddViewHolder() {
    }

    public static void setMultiColorText(TextView view, String[] texts, Integer[] colors) {
        if (view == null || texts == null) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                continue;
            }
            int start = text.length();
            text.append(texts[i]);
            if (colors != null && i < colors.length && colors[i] != null) {
                text.setSpan(new ForegroundColorSpan(colors[i]), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(text);
    }
}
