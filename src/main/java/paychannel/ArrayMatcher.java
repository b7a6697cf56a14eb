/*
 * Returns true only when source is not StringUtils2.isEmpty, the array is non-null and non-empty,
 * and some element equals source.
 */
package paychannel;

import util.StringUtils2;

public class ArrayMatcher {

    public static boolean containsNonEmpty(String source, String[] arr) {
        if (!StringUtils2.isEmpty(source) && arr != null && arr.length != 0) {
            for (String target : arr) {
                if (target.equals(source)) {
                    return true;
                }
            }

        }
        return false;
    }

}
