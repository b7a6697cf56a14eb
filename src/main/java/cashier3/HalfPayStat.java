/*
 * Sends analytics events for three related pages: the half cashier, its pay type list and its
 * result page. StatBuilder builds one shared builder for each page from the three page names here.
 * Each method picks one of those builders, fills the unused fields with empty strings and sends.
 */
package cashier3;

public class HalfPayStat {

    /**
     * StatBuilder.halfPay reads this once and prefixes it, which gives rpage
     * "pay_qidou_cashier_half".
     */
    public static String halfPage = "qidou_cashier_half";
    public static String paytypeListPage = "qidou_cashier_paytypelist";
    public static String halfResultPage = "qidou_cashier_half_result";

    public static void reportHalfShow(String pay_biz) {
        StatBuilder.halfPay.buildPayEvent("", pay_biz, "", "", "", "", "").send();
    }

    public static void reportPayType(String pay_type, String pay_biz) {
        // This goes to the list page's builder, not halfPay, with the chosen pay type as rseat.
        StatBuilder.paytypeList.buildPayEvent("", pay_biz, "pay_type", pay_type, "", "", "").send();
    }

    public static void reportPaytypeError(String p_paytypelist, String pay_biz) {
        StatBuilder.paytypeList.buildErrorEvent("", pay_biz, "", "", p_paytypelist).send();
    }

    public static void reportGoPay(String pay_type, String p_paytypelist, String pay_biz) {
        StatBuilder.halfPay.buildPayEvent(pay_type, pay_biz, "go_pay", "go_pay", p_paytypelist, "", "").send();
    }

    public static void reportBack(String pay_type, String pay_biz) {
        StatBuilder.halfPay.buildPayEvent("", pay_biz, "back", "back", "", "", "").send();
    }

    public static void reportTiming(String tm, String pay_biz) {
        StatBuilder.halfPay.buildTimingEvent(tm, pay_biz, "").send();
    }

    /**
     * The channel code is the rseat under the "product_display" block.
     */
    public static void reportProductDisplay(String channel_code, String pay_biz) {
        StatBuilder.halfPay.buildPayEvent("", pay_biz, "product_display", channel_code, "", "", "").send();
    }

    public static void reportResultError(String pay_type, String p_paytypelist, String pay_biz) {
        StatBuilder.halfPay.buildErrorEvent(pay_type, pay_biz, "", "", p_paytypelist).send();
    }

    public static void reportFinish(String pay_type, String stat, String pay_biz) {
        // stat carries the result, and "finish" is both the block and the rseat.
        StatBuilder.halfResult.buildPayEvent(pay_type, pay_biz, "finish", "finish", "", stat, "").send();
    }

    public static void reportResultTiming(String pay_type, String tm, String pay_biz) {
        StatBuilder.halfResult.buildTimingEvent(tm, pay_biz, pay_type).send();
    }

    public static void reportFullSuccessButton(String pay_biz) {
        StatBuilder.halfResult.buildPayEvent("", pay_biz, "cashier_fullsuccess_button", "cashier_fullsuccess_button1", "", "", "").send();
    }

    public static void reportFullSuccessShow(String pay_biz) {
        // A block event marks that the button area was shown; reportFullSuccessButton records its
        // click under the same block name.
        StatBuilder.halfResult.buildBlockEvent(pay_biz, "cashier_fullsuccess_button", "").send();
    }

    public static void reportResultErrorWithTip(String pay_type, String stat, String pay_biz) {
        // Unlike reportResultError, this goes to the result page builder and carries stat but no
        // pay type list.
        StatBuilder.halfResult.buildErrorEvent(pay_type, pay_biz, stat, "", "").send();
    }

    public static void reportChangePayType(String pay_biz) {
        StatBuilder.halfPay.buildPayEvent("", pay_biz, "pay_type", "change_paytype", "", "", "").send();
    }
}
