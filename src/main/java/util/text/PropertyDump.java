package util.text;

import java.util.Enumeration;
import java.util.Properties;

import owner.Owner;

public class PropertyDump {
  public final static String ownerName = Owner.class.getName();
  public final static String lineSeparator = System.getProperty("line.separator", "\n");


  public static String dump(Properties props, String header) {
    StringBuffer sb = new StringBuffer();
    Enumeration names = props.propertyNames();
    sb.append(lineSeparator + "============== " + header + " ==============" + lineSeparator);
    while (names.hasMoreElements()) {
      String name = (String) names.nextElement();
      // Names shorter than 28 characters are padded so the values line up. Longer names are kept
      // whole and push their value right. propertyNames also lists names that come from the
      // defaults; get reads only the table's own entries, so such a name falls back to getProperty.
      sb.append(padRight(name, 28, ' ') + ":  " + (props.get(name) != null ? props.get(name) : props.getProperty(name)) + lineSeparator);
    }
    sb.append("==========================================" + lineSeparator);
    return sb.toString();
  }

  /**
   * 在右边补齐字符
   *
   * @param str       被填充的字符串
   * @param length    填充的宽度
   * @param fillCahar 填充的字符
   * @return 被填充的字符串
   */
  public static String padRight(String str, int length, char fillCahar) {
    if (str.length() >= length) {
      return str;
    }
    StringBuffer sb = new StringBuffer(length);
    sb.append(str);
    int fillEnd = length - str.length();
    // Appends exactly length minus str.length() fill characters. For example, "abc" padded to
    // width 5 gives "abc" plus two fill characters.
    while (--fillEnd >= 0) {
      sb.append(fillCahar);
    }
    return sb.toString();
  }
}
