package app.util;

import util.StringUtils2;

/**
 * The pay screens' string helpers under the name that they import; they are util.StringUtils2's.
 */
public class StringUtil extends StringUtils2 {
}
