/*
 * Scans text for emotion names from a list of emotion packages and returns, in text order, each
 * hit's span and picture path, plus whether the user's levels allow it. findEmotions does the
 * matching and asks isLevelAllowed about each hit.
 */
package app.util4;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.EmotionConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据当前用户等级，解析text中的表情信息
 */
public class EmotionParser {
    public static class ParsedEmotion {
        public boolean matched;
        public String picturePath;
        public int start;
        public int end;
    }


    /**
     * Null text gives an empty list. At each '[' every emotion of every package is compared with
     * the text starting there; e.g. "hi[smile]" with the name "[smile]" gives start 2, end 9.
     */
    public static ArrayList<ParsedEmotion> findEmotions(String str, int userLevel, int nobleLevel, List<EmotionConfig> emotionConfigs) {
        ArrayList<ParsedEmotion> res = new ArrayList<>();
        if (str == null) {
            return res;
        }

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '[') { // 如果含有表情的“[”字符， 尝试匹配所有表情
                for (EmotionConfig e : emotionConfigs) { // 不同的表情包
                    for (EmotionConfig.EmotionsBean s : e.emotions) { // 每个表情包内有多个表情
                        String emotionStr = s.emotionName;
                        int lastIndex = i + emotionStr.length();
                        // Near the end the substring is shorter than the name and so cannot equal
                        // it; the clamp only keeps substring in range.
                        if (lastIndex > str.length()) { // 避免越界
                            lastIndex = str.length();
                        }
                        String subStr = str.substring(i, lastIndex);
                        if (subStr.equals(emotionStr)) { // 直接做字符串比较匹配
                            // A package without configFilePath yields no hit, and the next emotion
                            // is tried.
                            if (!TextUtils.isEmpty(e.configFilePath)) {
                                ParsedEmotion match = new ParsedEmotion();
                                match.matched = isLevelAllowed(userLevel, nobleLevel, e.type, s);
                                match.start = i;
                                match.end = i + emotionStr.length();
                                match.picturePath = e.configFilePath + File.separator + s.pictureName;
                                res.add(match);
                                // The loop's i++ then lands just after the hit: 2 + 7 - 1 = 8, so
                                // the next pass starts at 9.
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

    /**
     * Types other than 1, 2 and 3 are allowed like type 1. Example: type 2 with emotion level 10
     * and user level 8 returns false.
     */
    public static boolean isLevelAllowed(int userLevel, int nobleLevel, int emotionType, EmotionConfig.EmotionsBean s) {
        if (emotionType == 1) { // 不限等级
            return true;
        } else if (emotionType == 2) { // 需要 userLevel >= 表情等级
            return userLevel >= s.level;
        } else if (emotionType == 3) { // 需要 nobleLevel >= 表情等级
            return nobleLevel >= s.level;
        } else {
            return true;
        }
    }
}
