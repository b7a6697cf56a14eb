/*
 * Holds a static list of ids split from a comma-separated string and reports whether an id is in
 * it; before any list is made, every lookup returns false.
 */
package org.velreren.basecore.widget.leonids.like;

import com.velreren.baselib.utils.StringCodec;

import java.util.Arrays;
import java.util.List;

public class LikeAniSwitchHelper {
    //是否命中了黑名单
    public static boolean isHitBlackList(String roomId) {
        if (blackList == null) return false;
        if (blackList.size() == 0) return false;
        return blackList.contains(roomId);
    }


    private static List<String> blackList;

    //入参是由逗号分割的itemId
    public static void makeBlackList(String blackListParam){
        if(StringCodec.isEmpty(blackListParam)) return;
        // Replaces any earlier list: "12,34" becomes ["12","34"], and lookups match whole strings
        // exactly.
        blackList = Arrays.asList(blackListParam.split(","));
    }
}
