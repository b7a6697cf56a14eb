/*
 * Null-or-empty check; a string of only whitespace counts as non-empty.
 */
package app.support;

public class StringUtils2 {

    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

}
