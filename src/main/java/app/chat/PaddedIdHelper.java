/*
 * Returns the platform id, widening ids shorter than 30 characters to 32 with a leading '1' and
 * zero fill; null and longer ids pass through unchanged.
 */
package app.chat;

import android.content.Context;

import app.platform2.PlatformInfo;

public class PaddedIdHelper {
    /**
     * 按规则补0后的id
     *
     * @param context 上下文
     * @return 按照规则补0的id
     */
    public static String paddedId(Context context) {
        // 不足30位时补成32位：首位为1，中间补0，末尾为原id
        String id = PlatformInfo.getId();
        if (id == null) {
            return null;
        }
        int newLength = 32;
        if (id.length() < 30) {
            char[] newId = new char[newLength];
            newId[0] = '1';
            // For "abc", positions 1 to 28 get '0' and positions 29 to 31 take 'a', 'b' and 'c'
            // through index 3 + i - 32.
            for (int i = 1; i < newLength; ++i) {
                if (i < newLength - id.length()) {
                    newId[i] = '0';
                } else {
                    newId[i] = id.charAt(id.length() + i - newLength);
                }
            }
            id = new String(newId);
        }
        return id;
    }
}
