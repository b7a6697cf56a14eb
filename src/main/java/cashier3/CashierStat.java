/*
 * Sends analytics events for the common cashier page and for its load failure. Each method calls
 * one build method on the shared StatBuilder.cashier, fills the fields it does not use with empty
 * strings, sometimes adds s2 to s4 extras, and then calls send. StatBuilder reads the page,
 * business and bizType fields when it is first initialized, so they shape every event built
 * through its shared instances.
 */
package cashier3;

public class CashierStat {
    public static String page = "common_cashier";
    public static String business = "55_1_2";
    public static String bizType = "55";

    public static void reportPayType(String pay_type, String pay_id, String pay_biz, String p_paytypelist) {
        // pay_type is passed twice, once as pay_type and once as rseat, so the chosen type also
        // names the clicked seat.
        StatBuilder.cashier.buildPayEvent(pay_type, pay_biz, "pay_type", pay_type, p_paytypelist, "", "").send();
    }

    public static void reportGiveUp(String pay_biz, String pay_id) {
        StatBuilder.cashier.buildPayEvent("", pay_biz, "", "giveup", "", "", pay_id).send();
    }

    public static void reportBack(String pay_biz) {
        StatBuilder.cashier.buildPayEvent("", pay_biz, "back", "back", "", "", "").send();
    }

    public static void reportContinue(String pay_biz, String pay_id) {
        StatBuilder.cashier.buildPayEvent("", pay_biz, "", "continue", "", "", pay_id).send();
    }

    public static void reportGoPay(String pay_type, String pay_biz, String case_id, String pay_channel, String channelCode, String p_paytypelist) {
        // After the base fields, case_id, pay_channel and channelCode go into the extra keys s2,
        // s3 and s4 of the same params object.
        StatBuilder.cashier.buildPayEvent(pay_type, pay_biz, "go_pay", "go_pay", "", "", "").put("s2", case_id).put("s3", pay_channel).put("s4", channelCode).send();
    }

    public static void reportAlipayFree(String rseat) {
        StatBuilder.cashier.buildPayEvent("", "", "ALIPAYFREE", rseat, "", "", "").send();
    }

    public static void reportMoreType(String pay_biz) {
        StatBuilder.cashier.buildPayEvent("", pay_biz, "pay_type", "more_type", "", "", "").send();
    }

    public static void reportPayTime(String tm, String pay_biz) {
        StatBuilder.cashier.buildTimingEvent(tm, pay_biz, "").send();
    }

    public static void reportLoadFail() {
        // A one-off builder for the load-failure page, so rpage becomes
        // "pay_common_cashier_loadfail" rather than the cashier page.
        StatBuilder statBuilder = new StatBuilder("common_cashier_loadfail");
        statBuilder.buildErrorEvent("", "", "", "common_cashier_loads_failed", "").send();
    }

    public static void reportGoPayWithParams(String pay_type, String pay_biz, String case_id, String pay_channel, String channelCode, String block, String p_paytypelist) {
        StatBuilder.cashier.buildErrorEvent(pay_type, pay_biz, "", "", p_paytypelist).put("s2", case_id).put("s3", pay_channel).put("s4", channelCode).send();
    }

    public static void reportAlipayFreeShow() {
        StatBuilder.cashier.buildBlockEvent("", "ALIPAYFREE", "").send();
    }

    public static void reportContinueWithId(String pay_biz, String pay_id) {
        StatBuilder.cashier.buildBlockEvent(pay_biz, "continue", pay_id).send();
    }

    /**
     * This reassigns only this field. StatBuilder.cashier read it once, when StatBuilder was first
     * initialized, so a later change does not reach the events that builder makes.
     */
    public static void setPage(String rpage) {
        page = rpage;
    }
}
