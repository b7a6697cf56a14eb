package app.gift2;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import app.util4.ToastHelper;

/**
 * Limits text by weighted length: chars below 0x80 count 1 and all others count 2. E.g. "ab" plus
 * two CJK chars weighs 6.
 */
public class LengthInputFilter implements InputFilter {
    public int maxLength = 0;

    public LengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public final int calcLength(CharSequence s) {
        if (s == null) {
            return 0;
        }
        int valueLength = 0;

        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < 0x80) {
                valueLength++;
            } else {
                valueLength = valueLength + 2;
            }
        }
        return valueLength;
    }

    /**
     * 按长度截取指定字符串
     *
     * @param s              字符串
     * @param maxLengthCount 截取长度
     */
    public final CharSequence truncate(CharSequence s, int maxLengthCount) {
        // Returns the longest prefix whose weight does not exceed maxLengthCount, stopping once that
        // weight is reached, or all of s if it never is.
        int index = 0;
        int tempLengthCount = 0;
        for (int i = 0; i < s.length(); i++) {
            char temp = s.charAt(i);
            if (temp < 0x80) {
                tempLengthCount++;
            } else {
                tempLengthCount = tempLengthCount + 2;
            }
            index++;
            if (maxLengthCount <= tempLengthCount) {
                return s.subSequence(0, maxLengthCount < tempLengthCount ? index - 1 : index);
            }
        }
        return s;

    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //如果没有输入字符，直接返回
        if (TextUtils.isEmpty(source)) {
            // Returning null accepts the input as typed. Returning "" drops it.
            return null;
        }
        int sourceLength = calcLength(source);
        int toalLength = 0;
        //前面有输入的字符，需要计算之前已经输入的长度
        if (dest.length() != 0) {
            // Weighs the existing text that is kept, excluding any part being replaced.
            toalLength = calcLength(dest) - calcLength(dest.subSequence(dstart, dend));
        }

        if (toalLength >= maxLength) {  //已经达到最长字符数
            ToastHelper.showText("最多输入20个字符哦");
            return "";
        } else {    //还可以输入文字
            toalLength = toalLength + sourceLength;
        }

        if (dest.length() == 0) {   // 空的
            if (toalLength <= maxLength) {  //没有超长，直接输入
                return null;
            } else {
                //输入超长，截取所需字符
                return truncate(source, maxLength);
            }
        } else {    //不是第一次输入
            if (toalLength > maxLength) {//现在才超长
                // Gives truncate the remaining budget. E.g. with max 20, a 16-weight dest and
                // source "中中中" (6), it gets 4.
                return truncate(source, maxLength - (toalLength - sourceLength));
            } else {
                return null;
            }
        }

    }
}
