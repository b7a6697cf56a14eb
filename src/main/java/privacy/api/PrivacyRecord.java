/*
 * Read-only view of a privacy entry: its access check, interval level, permission, timestamp and
 * permission-read flag.
 */
package privacy.api;

public interface PrivacyRecord {

  /**
   * 需要输入参数、参数非空且尚无对应的额外值时返回 true。
   */
  boolean canAccess(String read);

  int getIntervalLevel();

  String getPermission();

  long getTimeStamp();

  boolean isReadWithPermission();
}
