/*
 * Privacy entry for an int. The constructor's last argument becomes the default, and getValue
 * returns it when valueStrategy is 2, otherwise the stored value, after logging the entry when
 * logging is enabled. canAccess applies the shared rule against the extras maps.
 */
package privacy.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.log3.Logger2;
import strategy.ValueStrategy;

public final class IntValue extends PrivacyEntry {

  public volatile int defaultValue;
  public volatile List<Map<String, Integer>> extras;
  public volatile int value;

  /**
   * The current value is a primitive, so before any setValue it reads 0 rather than null.
   */
  public IntValue(
      String visit, String permission, boolean hasInputParams, int intervalLevel, int value) {
    this.extras = new ArrayList<>();
    this.intervalLevel = intervalLevel;
    this.defaultValue = value;
    this.visit = visit;
    this.permission = permission;
    this.hasInputParams = hasInputParams;
  }

  @Override
  public boolean canAccess(String read) {
    if (!hasInputParams || TextUtils.isEmpty(read)) {
      return false;
    }
    for (Map<String, Integer> extra : extras) {
      if (extra != null) {
        if (extra.containsKey(read)) {
          return false;
        }
      }
    }
    return true;
  }

  public int getValue() {
    if (Logger2.isEnabled()) {
      Logger2.log("PrivacyApi", this);
    }
    // Only strategy 2 ignores value; any other strategy, including the field's initial 0, returns
    // value.
    if (this.valueStrategy == 2) {
      return this.defaultValue;
    }
    return this.value;
  }

  public void setValue(int value) {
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
