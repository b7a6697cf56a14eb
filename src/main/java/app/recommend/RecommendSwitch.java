/*
 * Decides whether recommendations are on by reading a stored switch value and a timestamp from
 * shared preferences; the switch value is compared against RecommendState ordinals.
 * isRecommendEnabled caches the first answer in a static field for the rest of the process.
 */
package app.recommend;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 推荐开关相关的逻辑，开关状态与时间戳读取自 SP
 */
public class RecommendSwitch {

    public enum RecommendState {
        OPEN, // 开启
        FORBID_IN_THIS_START_UP_PERIOD, // 本次启动周期内关闭
        FORBID_IN_THREE_DAYS, // 关闭 3 天，时间戳读取自 SP
        FORBID_FOREVER // 永久关闭
    }

    public static int switchValue;
    public static long timestamp;

    public static Boolean startUpForbidden;
    public static Boolean cachedResult;


    public static boolean isRecommendOpen() {
        switchValue = readSwitch();
        timestamp = readTimestamp();

        // An unset switch reads as 0, which is OPEN's ordinal, so recommendations default to on.
        // Values outside 0 to 3 also end in true.
        if (switchValue == RecommendState.OPEN.ordinal()) {
            return true;
        }

        if (switchValue == RecommendState.FORBID_IN_THIS_START_UP_PERIOD.ordinal()) {
            // With no start-up flag set in this process, this state counts as open.
            if (startUpForbidden == null) {
                return true;
            }
            return !startUpForbidden;
        }

        if (switchValue == RecommendState.FORBID_IN_THREE_DAYS.ordinal()) {
            return isThreeDaysPassed(timestamp);
        }

        if (switchValue == RecommendState.FORBID_FOREVER.ordinal()) {
            return false;
        }


        return true;
    }

    public static boolean isRecommendEnabled() {
        // Only the first call reads preferences, so later changes to the stored switch are not
        // seen through this method.
        if (cachedResult == null) {
            cachedResult = isRecommendOpen();
        }
        return cachedResult;
    }

    public static int readSwitch() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_RECOMMEND_SWITCH", 0);
    }

    public static long readTimestamp() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_RECOMMEND_SWITCH_TIMESTAMP", 0L);
    }

    public static boolean isThreeDaysPassed(long startPoint) {
        // Three days is 259,200,000 ms. With a stored timestamp of 1,000,000, this returns true
        // from 260,200,000 ms on.
        return System.currentTimeMillis() >= (startPoint + 1000 * 60 * 60 * 24 * 3L);
    }

}
