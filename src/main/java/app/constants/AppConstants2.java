/*
 * Holds shared static values: an app code name, a seven-day expiry in milliseconds, small mode and
 * level integers, two type strings, a build stamp and string keys. None of the fields is final, so
 * any code can reassign one and every later reader sees the new value.
 */
package app.constants;

import java.util.concurrent.TimeUnit;

public class AppConstants2 {

	public static String appCodeName = "qiu_bite";

	// 7天（毫秒）
	public static long cacheExpiryMillis = TimeUnit.DAYS.toMillis(7);

	public static int modeOne = 1;
	public static int modeDefault = 0;
	public static int unsetValue = -1;
	
	public static String typeSeven = "7";
	public static String typeEight = "8";
	
	public static String buildStamp = "201510301056";

	public static String webUrlKey = "web_url_key";
	public static String fragmentTitleKey = "fragment_title_name";
	public static String webViewBundleKey = "web_view_bund_key";
	public static String downloadSourceKey = "download_source_key";
	public static String gameCenterInnerEnterKey = "gamecenter_inner_enter_key";

	public static int levelOne = 1;
	public static int levelTwo = 2;
	public static int levelThree = 3;

	public static int levelZero = 0;
	public static int levelOneAlt = 1;
}
