/*
 * Treats null, the empty string and the word "null" as missing values.
 */
package fingerprint3;

public final class NullStrings {

    static {
        new ThreadLocal<ParamCache>() {
            @Override
            public ParamCache initialValue() {
                return new ParamCache(256, "appendParam");
            }
        };
    }

    public static boolean isNullOrEmpty(String str) {
        // Matches "null" in any letter case, such as "NULL" or "Null"; " null" with a space does
        // not match.
        return null == str || "".equals(str) || "null".equals(str) || str.length() == 4 && str.toLowerCase().equals("null");
    }
}
