/*
 * Sends analytics events for the qidou result page through StatBuilder.qidouResult: back and
 * finish clicks, time on page, and errors.
 */
package cashier3;

public class QidouResultStat {
    public static String page = "qidou_cashier_result";

    public static void reportBack(String pay_biz, String pay_type) {
        StatBuilder.qidouResult.buildPayEvent(pay_type, pay_biz, "", "back", "", "", "").send();
    }

    public static void reportFinish(String pay_biz, String pay_type, String block) {
        StatBuilder.qidouResult.buildPayEvent(pay_type, pay_biz, block, "finish", "", "", "").send();
    }

    public static void reportFinishWithTip(String pay_type, String tip, String pay_biz) {
        // The tip text rides in the stat field, and the block stays empty.
        StatBuilder.qidouResult.buildPayEvent(pay_type, pay_biz, "", "finish", "", tip, "").send();
    }

    public static void reportTiming(String pay_type, String tm) {
        // No pay_biz is passed here, so the timing event carries an empty pay_biz.
        StatBuilder.qidouResult.buildTimingEvent(tm, "", pay_type).send();
    }

    public static void reportError(String pay_type, String stat, String pay_biz) {
        StatBuilder.qidouResult.buildErrorEvent(pay_type, pay_biz, stat, "", "").send();
    }
}
