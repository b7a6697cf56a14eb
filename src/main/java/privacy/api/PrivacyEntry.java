/*
 * Shared state of the privacy entries: the visited name, permission, interval level, call count,
 * timestamp, permission-read flag and value strategy. Every field is volatile, so a value written
 * on one thread is seen by readers on others.
 */
package privacy.api;

public abstract class PrivacyEntry implements PrivacyRecord {

  public volatile int callNumber;
  public volatile int intervalLevel;
  public volatile boolean hasInputParams;
  public volatile String permission;
  public volatile boolean readWithPermission;
  public volatile long timeStamp = 0;
  /**
   * Starts at 0; the subclasses return their defaultValue only when this is 2.
   */
  public volatile int valueStrategy;
  public volatile String visit;

  /**
   * Synchronized because ++ on a volatile field is a separate read and write; without the lock,
   * concurrent calls could lose counts.
   */
  public synchronized void countCall() {
    callNumber++;
  }

  public int getCallNumber() {
    return callNumber;
  }

  @Override
  public int getIntervalLevel() {
    return intervalLevel;
  }

  @Override
  public String getPermission() {
    return permission;
  }

  @Override
  public long getTimeStamp() {
    return timeStamp;
  }

  public String getVisit() {
    return visit;
  }

  @Override
  public boolean isReadWithPermission() {
    return readWithPermission;
  }

  public void setReadWithPermission(boolean readWithPermission) {
    this.readWithPermission = readWithPermission;
  }

  public void setTimeStamp(long timeStamp) {
    this.timeStamp = timeStamp;
  }

  public void setValueStrategy(int valueStrategy) {
    this.valueStrategy = valueStrategy;
  }
}
