/*
 * Privacy entry holding a list of ApplicationInfo, with a default, a current value and a list of
 * per-key extras maps. canAccess is true only when the entry takes input parameters, the key is
 * non-empty and no extras map contains it. getValue logs the entry when logging is enabled. It
 * then returns the default when valueStrategy is 2; otherwise it returns the current list, first
 * storing a new empty list if that field is null.
 */
package privacy.api;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.log3.Logger2;
import strategy.ValueStrategy;

public class AppInfoValue extends PrivacyEntry {

  public volatile List<ApplicationInfo> defaultValue;
  public volatile List<Map<String, List<ApplicationInfo>>> extras;
  public volatile List<ApplicationInfo> value;

  /**
   * The last argument becomes defaultValue; value starts null and changes only through setValue or
   * the lazily created empty list in getValue.
   */
  public AppInfoValue(
      String visit,
      String permission,
      boolean hasInputParams,
      int intervalLevel,
      List<ApplicationInfo> value) {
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
    for (Map<String, List<ApplicationInfo>> extra : extras) {
      if (extra != null) {
        if (extra.containsKey(read)) {
          return false;
        }
      }
    }
    return true;
  }

  public List<ApplicationInfo> getValue() {
    if (Logger2.isEnabled()) {
      Logger2.log("PrivacyApi", this);
    }
    if (this.valueStrategy == 2) {
      return this.defaultValue;
    } else {
      if (this.value == null) {
        this.value = new ArrayList<>();
      }
      return this.value;
    }
  }

  public void setValue(List<ApplicationInfo> value) {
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
