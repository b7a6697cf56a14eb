/*
 * Small string helpers. NegotiationTask applies decodeUrl, which builds on isNullString, to the
 * device model.
 */
package push.channel;

import java.net.URLDecoder;
import java.text.DecimalFormat;

public class StringUtils2 {


  public static final char[] hexDigits = {
      '0', '1', '2', '3', '4', '5', '6', '7',
      '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
  };

  public static boolean isNullString(String str) {
    // True for null, for the empty string, and for "null" in any letter case, such as "NULL".
    return str == null || "".equals(str) || "null".equals(str) || (str.length()
        == "null".length() && str.toLowerCase().equals("null"));
  }



  public static String valueOrDefault(int value, String defaulVal) {
    // -1 counts as unset: valueOrDefault(-1, "x") gives "x", while valueOrDefault(7, "x") gives
    // "7".
    if (isDefaultInt(value)) {
      return defaulVal;
    } else {
      return String.valueOf(value);
    }
  }

  public static String decodeUrl(String url) {
    // The one-argument decode uses the platform default charset and turns "+" into a space.
    // Null-like input gives "".
    return isNullString(url) ? "" : URLDecoder.decode(url);
  }


  public static boolean isDefaultInt(int value) {
    return isEqual(value, -1);
  }

  public static boolean isEqual(int realValue, int targetValue) {
    return realValue == targetValue;
  }

  public static final DecimalFormat decimalFormat = new DecimalFormat("#0.0");



  public static boolean isEmpty(String value) {
    // Unlike isNullString, the text "null" is not treated as empty here.
    if (value == null || "".equals(value)) {
      return true;
    }

    return false;
  }

  public static String defaultIfEmpty(String s, String d) {
    return isEmpty(s) ? d : s;
  }
}
