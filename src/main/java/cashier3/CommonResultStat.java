/*
 * Sends analytics events for the common cashier result page through StatBuilder.commonResult,
 * whose rpage is "pay_common_cashier_result": back and finish clicks, time on page, and errors.
 */
package cashier3;

public class CommonResultStat {
    public static String page = "common_cashier_result";

    public static void reportBack(String pay_biz, String pay_type) {
        StatBuilder.commonResult.buildPayEvent(pay_type, pay_biz, "", "back", "", "", "").send();
    }

    public static void reportFinish(String msg, String pay_biz, String pay_type, String block) {
        // msg travels in the stat field and block names the clicked area, while rseat is fixed to
        // "finish".
        StatBuilder.commonResult.buildPayEvent(pay_type, pay_biz, block, "finish", "", msg, "").send();
    }

    public static void reportTiming(String tm, String pay_biz, String pay_type) {
        StatBuilder.commonResult.buildTimingEvent(tm, pay_biz, pay_type).send();
    }

    public static void reportError(String pay_biz, String stat, String pay_type) {
        StatBuilder.commonResult.buildErrorEvent(pay_type, pay_biz, stat, "", "").send();
    }
}
