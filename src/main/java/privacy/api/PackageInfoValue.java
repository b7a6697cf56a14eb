/*
 * Privacy entry holding a list of PackageInfo, with a default, a current list and per-key extras
 * maps. canAccess is true only for a non-empty key when the entry takes input and no extras map
 * already contains that key. getValue logs the entry when logging is enabled before choosing
 * between the default and the current list by valueStrategy.
 */
package privacy.api;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.log3.Logger2;
import strategy.ValueStrategy;

public class PackageInfoValue extends PrivacyEntry {

  public volatile List<PackageInfo> defaultValue;
  public volatile List<Map<String, List<PackageInfo>>> extras;
  public volatile List<PackageInfo> value;

  /**
   * The list passed in is kept by reference as defaultValue, so later changes the caller makes to
   * it show through strategy 2 reads.
   */
  public PackageInfoValue(String visit, String permission, boolean hasInputParams, int intervalLevel,
      List<PackageInfo> value) {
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
    // Example: extras [{p1=...}] makes canAccess("p1") false and canAccess("p2") true, provided
    // hasInputParams is set.
    for (Map<String, List<PackageInfo>> extra : extras) {
      if (extra != null) {
        if (extra.containsKey(read)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * 策略为 2 时返回默认值，否则返回设置的值（为空时先创建空列表）。
   */
  public List<PackageInfo> getValue() {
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

  public void setValue(List<PackageInfo> value) {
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
