/*
 * Describes a toast message: styled text segments, an optional background image URL, a display
 * duration and a visible_user_id. getText walks items in order and passes each non-empty segment
 * to appendForegroundColorSpan. That method appends the segment to one SpannableStringBuilder,
 * with color, size and bold spans covering just that segment. getDuration turns small stored
 * values into milliseconds.
 */
package com.iqiyi.ishow.beans.liveroom;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.iqiyi.ishow.utils.StringUtils;

import java.util.List;

import app.util4.AppUtils;

public class CommonToast {
    /**
     * Left unset, this default of 3 becomes 3000 through getDuration.
     */
    private int duration = 3;
    private MsgBg bg;
    private List<MsgText> items;
    private String visible_user_id;

    /**
     * MsgText is a non-static inner class, so creating one in code needs an enclosing CommonToast.
     */
    public class MsgText {
        private boolean bold;

        public String getColor() {
            return color;
        }

        public String getContent() {
            return content;
        }

        public int getSize() {
            return size;
        }

        public String getType() {
            return type;
        }

        public boolean isBold() {
            return bold;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setType(String type) {
            this.type = type;
        }

        private String type;
        private String color;
        private String content;
        private int size;
    }

    public class MsgBg {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }


    }

    /**
     * Styles exactly the range the new text occupies. start is the old length and end is start
     * plus the text length, so a builder of length 5 given "abc" gets spans from 5 to 8. A color
     * of 0 or a size of 0 or less counts as unset and adds no span. Size is in dip because the
     * span's second argument is true. Color and size spans are exclusive at both ends, so text
     * appended later does not take them on. The bold span is inclusive at the start.
     */
    private void appendForegroundColorSpan(SpannableStringBuilder stringBuilder, int foregroundColor, int size, boolean isBold, String text) {
        if (stringBuilder == null) {
            return;
        }
        // Skipping empty text also prevents zero-length spans.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = stringBuilder.length();
        int end = start + text.length();
        stringBuilder.append(text);
        if (AppUtils.isValidRange(stringBuilder.length(), start, end)) {
            if (foregroundColor != 0) {
                stringBuilder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (size > 0) {
                stringBuilder.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (isBold) {
                stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

    }

    public SpannableStringBuilder getText() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                MsgText text = items.get(i);
                if (text != null && !TextUtils.isEmpty(text.getContent())) {
                    // An empty color maps to 0, which adds no color span. A color that fails to
                    // parse falls back to 0x00ffffff, which is nonzero, so a color span is still
                    // set. Null entries and entries with empty content are skipped entirely.
                    int foregroundColor = TextUtils.isEmpty(items.get(i).getColor()) ? 0 : (StringUtils.parseColorOrDefault(items.get(i).getColor(), 0x00ffffff));
                    appendForegroundColorSpan(stringBuilder, foregroundColor, text.getSize(), text.isBold(), text.getContent());
                }
            }

        }
        return stringBuilder;
    }

    public MsgBg getBg() {
        return bg;
    }

    /**
     * Values up to 1000 are taken as seconds and returned in milliseconds.
     */
    public int getDuration() {
        // Example: 5 gives 5000 and 1500 stays 1500. 0 gives 0, and negative values are multiplied
        // too, so -2 gives -2000.
        return duration <= 1000 ? duration * 1000 : duration;
    }

    public List<MsgText> getItems() {
        return items;
    }

    public String getVisible_user_id() {
        return visible_user_id;
    }

    public void setBg(MsgBg bg) {
        this.bg = bg;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setItems(List<MsgText> items) {
        this.items = items;
    }

    public void setVisible_user_id(String visible_user_id) {
        this.visible_user_id = visible_user_id;
    }

}
