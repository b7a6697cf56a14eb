package app.brabenia;

public final class BrabeNiaConfig {

  public static String hostUrl = "https://hijack.baidu.com/";

  public static String gifUrl = "https://collect.example/bd_sdk.gif";

  /**
   * Built once when the class loads, so later changes to hostUrl do not change settingUrl or
   * collectUrl.
   */
  public static final String settingUrl = hostUrl + "idm/v1/setting";

  public static final String collectUrl = hostUrl + "idm/v1/collect";

  public static final String reportUrl = gifUrl;

  /**
   * One hour: 60 × 60 × 1000 = 3,600,000 ms.
   */
  public static long checkIntervalMs = 60 * 60 * 1000;

  public static long retryIntervalMs = 60 * 1000;

  /**
   * The unit that the settings' session and cache factors count in: one hour.
   */
  public static long reportIntervalUnitMs = 60 * 60 * 1000;

}
