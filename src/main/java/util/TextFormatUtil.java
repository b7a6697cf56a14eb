package util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts of the pay pages: a tip in one colour, and agreement texts whose titles in 《》 are links
 * (the n-th title in the text has index n, which picks the n-th protocol of the page).
 */
public final class TextFormatUtil {

    private TextFormatUtil() {
    }

    /** A title of the text that was made a link: its index among the titles, and its text. */
    public static class LinkSpan {
        private final int index;
        private final String text;

        public LinkSpan(int index, String text) {
            this.index = index;
            this.text = text;
        }

        public int getIndex() {
            return index;
        }

        public String getText() {
            return text;
        }
    }

    public static class ClickInfo extends LinkSpan {
        public ClickInfo(int index, String text) {
            super(index, text);
        }
    }

    public static class Span extends LinkSpan {
        public Span(int index, String text) {
            super(index, text);
        }
    }

    /** Hears each link once the text is built (with all titles), and a tap on one. */
    public interface OnLinkClickListener {
        void onLinkClick(LinkSpan span);

        void onLinksParsed(LinkSpan span, List<String> list);
    }

    public interface ClickCallback {
        void onClick(ClickInfo clickInfo);

        void onBind(ClickInfo clickInfo, List<String> list);
    }

    public interface ClickListener {
        void onClick(Span span);
    }

    /** The text as shown: null gives "". */
    public static String normalize(String text) {
        return text == null ? "" : text;
    }

    /** The whole text in color. */
    public static SpannableString highlight(String text, int color) {
        SpannableString s = new SpannableString(normalize(text));
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static SpannableString colorize(String text, int color) {
        return highlight(text, color);
    }

    private interface Tap {
        void onTap(int index, String title);
    }

    /** The start and end (after 》) of each 《》 title of text. */
    private static List<int[]> titles(String text) {
        List<int[]> found = new ArrayList<>();
        int from = 0;
        while (true) {
            int start = text.indexOf('《', from);
            if (start < 0) {
                break;
            }
            int end = text.indexOf('》', start);
            if (end < 0) {
                break;
            }
            found.add(new int[]{start, end + 1});
            from = end + 1;
        }
        return found;
    }

    private static SpannableString link(String text, final int color, final Tap tap) {
        text = normalize(text);
        SpannableString s = new SpannableString(text);
        List<int[]> found = titles(text);
        for (int i = 0; i < found.size(); i++) {
            final int index = i;
            final String title = text.substring(found.get(i)[0], found.get(i)[1]);
            s.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    tap.onTap(index, title);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(color);
                    paint.setUnderlineText(false);
                }
            }, found.get(i)[0], found.get(i)[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    private static List<String> titleTexts(String text) {
        text = normalize(text);
        List<String> list = new ArrayList<>();
        for (int[] t : titles(text)) {
            list.add(text.substring(t[0], t[1]));
        }
        return list;
    }

    public static SpannableString buildClickable(String text, int color, final OnLinkClickListener listener) {
        SpannableString s = link(text, color, (index, title) -> listener.onLinkClick(new LinkSpan(index, title)));
        List<String> list = titleTexts(text);
        for (int i = 0; i < list.size(); i++) {
            listener.onLinksParsed(new LinkSpan(i, list.get(i)), list);
        }
        return s;
    }

    public static SpannableString buildClickableText(String text, int color, final ClickCallback callback) {
        SpannableString s = link(text, color, (index, title) -> callback.onClick(new ClickInfo(index, title)));
        List<String> list = titleTexts(text);
        for (int i = 0; i < list.size(); i++) {
            callback.onBind(new ClickInfo(i, list.get(i)), list);
        }
        return s;
    }

    public static SpannableString buildClickableText(String text, int color, final ClickListener listener) {
        return link(text, color, (index, title) -> listener.onClick(new Span(index, title)));
    }
}
