/*
 * Privacy entry for clipboard ClipData, with a default, a current value and per-key extras maps.
 * canAccess is true only when the entry takes input, the key is non-empty and no extras map holds
 * the key.
 */
package privacy.api;

import android.content.ClipData;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.log3.Logger2;
import strategy.ValueStrategy;

public class ClipDataValue extends PrivacyEntry {

  public volatile ClipData defaultValue;
  public volatile List<Map<String, ClipData>> extras;
  public volatile ClipData value;

  public ClipDataValue(
      String visit,
      String permission,
      boolean hasInputParams,
      int intervalLevel,
      ClipData defaultValue) {
    this.extras = new ArrayList<>();
    this.intervalLevel = intervalLevel;
    this.defaultValue = defaultValue;
    this.visit = visit;
    this.permission = permission;
    this.hasInputParams = hasInputParams;
  }

  @Override
  public boolean canAccess(String read) {
    // Example: with hasInputParams true and extras holding a map keyed "a", canAccess("a") is
    // false and canAccess("b") is true; an empty key always gives false.
    if (!hasInputParams || TextUtils.isEmpty(read)) {
      return false;
    }
    for (Map<String, ClipData> extra : extras) {
      if (extra != null) {
        if (extra.containsKey(read)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * 策略为 2 时返回默认值，否则返回设置的值。
   */
  public ClipData getValue() {
    if (Logger2.isEnabled()) {
      Logger2.log("PrivacyApi", this);
    }
    if (this.valueStrategy == 2) {
      return this.defaultValue;
    }
    // There is no fallback here, so value stays null until setValue is called, unlike in the list
    // and String entries.
    return this.value;
  }

  public void setValue(ClipData value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return "[visit: " + visit + "]"
        + ", valueStrategy="
        + ValueStrategy.nameOf(valueStrategy)
        + ", hasInputParams="
        + hasInputParams
        + ", value="
        + value
        + ", extrasValue="
        + extras
        + ", defaultValue="
        + defaultValue
        + ", intervalLevel="
        + intervalLevel
        + ", timeStamp="
        + timeStamp
        + ", callNumber="
        + callNumber
        + ", readWithPermission="
        + readWithPermission
        + ", permission="
        + permission;
  }
}
