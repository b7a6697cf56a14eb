package paychannel;

import common.TextHelper;

public class ArrayMatcher {

    public static boolean containsNonEmpty(String source, String[] arr) {
        if (!TextHelper.isEmpty(source) && arr != null && arr.length != 0) {
            for (String target : arr) {
                if (target.equals(source)) {
                    return true;
                }
            }

        }
        return false;
    }

}
