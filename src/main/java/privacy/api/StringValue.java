/*
 * Privacy entry for a String, with a default, a current value and a list of single-entry maps that
 * pair a package name with its own value. addExtra appends such a map, and canAccess is true only
 * when the entry takes input and no map yet holds the package. getValueFor looks a package up.
 * Both getters log the entry when logging is enabled and return the default when valueStrategy is
 * 2.
 */
package privacy.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log3.Logger2;
import strategy.ValueStrategy;

public final class StringValue extends PrivacyEntry {

  public volatile String defaultValue;
  public volatile List<Map<String, String>> extras;
  public volatile String value;

  public StringValue(
      String visit, String permission, boolean hasInputParams, int intervalLevel, String value) {
    this.extras = new ArrayList<>();
    this.intervalLevel = intervalLevel;
    this.defaultValue = value;
    this.visit = visit;
    this.permission = permission;
    this.hasInputParams = hasInputParams;
  }

  /**
   * Each call adds a new one-key map, so a repeated package name is stored twice and getValueFor
   * returns the first one added; empty names are ignored.
   */
  public void addExtra(String packageName, String value) {
    if (!TextUtils.isEmpty(packageName)) {
      Map<String, String> hash = new HashMap<>();
      hash.put(packageName, value);
      this.extras.add(hash);
    }
  }

  @Override
  public boolean canAccess(String read) {
    if (!hasInputParams || TextUtils.isEmpty(read)) {
      return false;
    }
    for (Map<String, String> extra : extras) {
      if (extra != null) {
        if (extra.containsKey(read)) {
          return false;
        }
      }
    }
    return true;
  }

  public List<Map<String, String>> getExtras() {
    return extras;
  }

  public String getValue() {
    if (Logger2.isEnabled()) {
      Logger2.log("PrivacyApi", this);
    }
    if (this.valueStrategy == 2) {
      return this.defaultValue;
    } else {
      // A null value is replaced by the empty string and stored.
      if (this.value == null) {
        this.value = "";
      }
      return this.value;
    }
  }

  public String getValueFor(String packageName) {
    if (Logger2.isEnabled()) {
      Logger2.log("PrivacyApi", this);
    }
    if (this.valueStrategy == 2) {
      return this.defaultValue;
    } else {
      // Example: extras [{p1=a}, {p2=b}] give "b" for p2, while an unknown package falls back to
      // defaultValue, not to value.
      for (Map<String, String> extra : extras) {
        if (extra != null) {
          if (extra.containsKey(packageName)) {
            return extra.get(packageName);
          }
        }
      }
    }
    return this.defaultValue;
  }

  public void setValue(String value) {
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
