/*
 * Turns emotion names inside text into image spans. findEmotions matches names against the global
 * ShowRequests.emotionConfigs list with no level check, and appendEmotions loads each hit's
 * picture from disk, sizes it from two dimension resources, attaches it to the given
 * SpannableString and appends that string to the builder.
 */
package app.util4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import app.net3.ShowRequests;

import com.iqiyi.ishow.beans.EmotionConfig;
import com.iqiyi.ishow.liveroom.R;

import java.io.File;
import java.util.ArrayList;

public class EmotionSpans {
    public static class SpanMatch {
        public boolean matched;
        public String picturePath;
        public int start;
        public int end;
    }

    /**
     * Mutates ss itself and returns the same builder it was given; with a null context or an
     * unreadable picture file, the text at that spot is appended unchanged.
     */
    public static SpannableStringBuilder appendEmotions(Context context, SpannableString ss, SpannableStringBuilder stringBuilder) {
        ArrayList<SpanMatch> spans = findEmotions(ss.toString());
        for (int i = 0; i < spans.size(); i++) {
            SpanMatch spanMatch = spans.get(i);
            if (context != null && spanMatch.matched) {
                Drawable drawable = Drawable.createFromPath(spanMatch.picturePath);
                if (drawable != null) {
                    drawable.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.public_talk_user_image_mark_width), (int) context.getResources().getDimension(R.dimen.public_talk_user_image_mark_height));
                    // 1 is ImageSpan's baseline alignment.
                    ImageSpan span = new ImageSpan(drawable, 1);
                    // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join it,
                    // while text inserted at its end stays outside.
                    ss.setSpan(span, spanMatch.start, spanMatch.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        stringBuilder.append(ss);
        return stringBuilder;
    }

    public static ArrayList<SpanMatch> findEmotions(String str) {
        ArrayList<SpanMatch> res = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return res;
        }

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '[') { // 如果含有表情的“[”字符， 尝试匹配所有表情
                for (EmotionConfig e : ShowRequests.emotionConfigs) {
                    for (EmotionConfig.EmotionsBean s : e.emotions) {
                        // A blank name becomes a single space, which can never equal text that
                        // starts with '[', so such entries never match.
                        String emotionStr = TextUtils.isEmpty(s.emotionName) ? " " : s.emotionName;
                        int lastIndex = i + emotionStr.length();
                        if (lastIndex > str.length()) {
                            lastIndex = str.length();
                        }
                        String subStr = str.substring(i, lastIndex);
                        if (subStr.equals(emotionStr)) { // 直接做字符串比较匹配
                            if (!TextUtils.isEmpty(e.configFilePath)) {
                                SpanMatch match = new SpanMatch();
                                // Every hit is marked matched here, unlike EmotionParser, which
                                // asks isLevelAllowed.
                                match.matched = true;
                                match.start = i;
                                match.end = i + emotionStr.length();
                                match.picturePath = e.configFilePath + File.separator + s.pictureName;
                                res.add(match);
                                // Skips past the hit so nothing inside it is matched again; e.g.
                                // start 4 and length 6 leave i at 9, and the next pass runs at 10.
                                i += emotionStr.length() - 1;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return res;
    }
}
