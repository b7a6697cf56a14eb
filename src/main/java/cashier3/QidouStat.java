/*
 * Sends analytics events for the qidou cashier page and its telephone recharge page. Cashier
 * events go through StatBuilder.qidouCashier and telephone events through StatBuilder.telephone.
 * The load-failure reports each build a one-off StatBuilder with their own page name. The later
 * methods are aliases that forward to the telephone and replenish check reports, so both names
 * produce the same event.
 */
package cashier3;

public class QidouStat {

    public static String page = "qidou_cashier";


    public static void reportRealNameCheck(String pay_biz) {
        // Click event with block "realnamecheck" and rseat "continue"; reportRealNameCheckShow
        // sends the matching block-shown event.
        StatBuilder.qidouCashier.buildPayEvent("", pay_biz, "realnamecheck", "continue", "", "", "").send();
    }

    public static void reportReplenishCheck(String pay_biz) {
        StatBuilder.qidouCashier.buildPayEvent("", pay_biz, "replenishcheck", "continue", "", "", "").send();
    }

    public static void reportOperatorChange(String pay_biz) {
        StatBuilder.telephone.buildPayEvent("", pay_biz, "pay_ qidou_cashier_telephone", "change_operator", "", "", "").send();
    }

    public static void reportPayTime(String tm, String pay_biz) {
        StatBuilder.qidouCashier.buildTimingEvent(tm, pay_biz, "").send();
    }

    public static void reportPayType(String pay_type, String pay_id, String pay_biz, String p_paytypelist) {
        // pay_type serves as both pay_type and rseat, as in the common cashier version.
        StatBuilder.qidouCashier.buildPayEvent(pay_type, pay_biz, "pay_type", pay_type, p_paytypelist, "", "").send();
    }

    public static void reportProductDisplay(String channel_code, String pay_biz) {
        StatBuilder.qidouCashier.buildPayEvent("", pay_biz, "product_display", channel_code, "", "", "").send();
    }

    public static void reportGoPay(String pay_type, String pay_biz, String case_id, String pay_channel, String channelCode, String p_paytypelist) {
        // case_id, pay_channel and channelCode are added afterwards as s2, s3 and s4.
        StatBuilder.qidouCashier.buildPayEvent(pay_type, pay_biz, "go_pay", "go_pay", "", "", "").put("s2", case_id).put("s3", pay_channel).put("s4", channelCode).send();
    }

    public static void reportMobileFee(String pay_biz) {
        StatBuilder.qidouCashier.buildPayEvent("", pay_biz, "pay_type", "MOBILEFEE", "", "", "").send();
    }

    public static void reportLoadFail(String pay_biz) {
        // This builder's rpage is "pay_qidou_cashier_loadfail", and the failure text rides in
        // err_msg.
        StatBuilder statBuilder = new StatBuilder("qidou_cashier_loadfail");
        statBuilder.buildErrorEvent("", pay_biz, "", "qidou_cashier_loads_failed", "").send();
    }

    public static void reportTelephonePayTime(String tm, String pay_biz) {
        // Timing for the telephone page, whose rpage is "pay_qidou_cashier_telephone".
        StatBuilder.telephone.buildTimingEvent(tm, pay_biz, "").send();
    }

    public static void reportTelephoneProductDisplay(String channel_code, String pay_biz) {
        StatBuilder.telephone.buildPayEvent("", pay_biz, "product_display", channel_code, "", "", "").send();
    }

    public static void reportTelephoneGoPay(String pay_biz, String case_id, String pay_channel, String channelCode) {
        StatBuilder.telephone.buildPayEvent("", pay_biz, "go_pay", "go_pay", "", "", "").put("s2", case_id).put("s3", pay_channel).put("s4", channelCode).send();
    }

    public static void reportTelephoneLoadFail(String pay_biz) {
        StatBuilder statBuilder = new StatBuilder("qidou_cashier_telephone_loadfail");
        statBuilder.buildErrorEvent("", pay_biz, "", "qidou cashier of telphone loads failed", "").send();
    }

    public static void reportTelephoneOperatorChange(String pay_biz) {
        StatBuilder.telephone.buildErrorEvent("", pay_biz, "", "", "").send();
    }

    public static void reportGoPayWithParams(String pay_type, String pay_biz, String case_id, String pay_channel, String channelCode, String block, String p_paytypelist) {
        StatBuilder.qidouCashier.buildErrorEvent(pay_type, pay_biz, "", "", p_paytypelist).put("s2", case_id).put("s3", pay_channel).put("s4", channelCode).send();
    }

    public static void reportRealNameCheckShow(String pay_biz) {
        StatBuilder.qidouCashier.buildBlockEvent(pay_biz, "realnamecheck", "").send();
    }

    public static void reportReplenishCheckShow(String pay_biz) {
        StatBuilder.qidouCashier.buildBlockEvent(pay_biz, "replenishcheck", "").send();
    }

    /**
     * The telephone recharge page's own names for its events.
     */
    public static void reportPageShow(String pay_biz) {
        // Sends a block event whose block is the telephone page name itself.
        StatBuilder.telephone.buildBlockEvent(pay_biz, "qidou_cashier_telephone", "").send();
    }

    public static void reportAmountClick(String channel_code, String pay_biz) {
        // Forwards unchanged, so an amount click is recorded as a telephone product display event
        // with channel_code as rseat.
        reportTelephoneProductDisplay(channel_code, pay_biz);
    }

    public static void reportSubmitClick(String pay_biz, String case_id, String pay_channel, String channelCode) {
        // Forwards unchanged to the telephone go-pay event, which puts the extras in s2 to s4.
        reportTelephoneGoPay(pay_biz, case_id, pay_channel, channelCode);
    }

    public static void reportStayTime(String tm, String pay_biz) {
        // Forwards to the telephone timing event, passing tm through as is.
        reportTelephonePayTime(tm, pay_biz);
    }

    public static void reportFooterClick(String pay_biz) {
        // Click event with rseat "agreement" and an empty block.
        StatBuilder.telephone.buildPayEvent("", pay_biz, "", "agreement", "", "", "").send();
    }

    /**
     * The partial id check (the replenish check) shown / passed.
     */
    public static void sendCheckShow(String pay_biz) {
        // Forwards to the replenishcheck block event.
        reportReplenishCheckShow(pay_biz);
    }

    public static void sendCheckSuccess(String pay_biz) {
        // Forwards to the replenishcheck click event, whose rseat is "continue".
        reportReplenishCheck(pay_biz);
    }
}
