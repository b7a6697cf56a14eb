/*
 * Builds report parameter maps for payment analytics. Each instance holds a page name plus
 * business and bizType. Each of its four build methods starts from ReportParamsFactory.create(),
 * puts a fixed "t" value for its kind, an rpage of "pay_" plus the page, and the caller's fields.
 * It returns the params unsent, so callers may add more keys and must call send themselves. The
 * static instances, one per page, are created when this class is first initialized and read the
 * stat classes' page fields at that moment.
 */
package cashier3;

import pay.report.ReportParams;
import pay.report.ReportParamsFactory;

public class StatBuilder {

    public static final StatBuilder cashier = new StatBuilder(CashierStat.page);
    public static final StatBuilder commonResult = new StatBuilder(CommonResultStat.page);
    public static final StatBuilder qidouCashier = new StatBuilder(QidouStat.page);
    public static final StatBuilder qidouResult = new StatBuilder(QidouResultStat.page);
    public static final StatBuilder halfPay = new StatBuilder(HalfPayStat.halfPage);
    public static final StatBuilder paytypeList = new StatBuilder(HalfPayStat.paytypeListPage);
    public static final StatBuilder halfResult = new StatBuilder(HalfPayStat.halfResultPage);
    public static final StatBuilder telephone = new StatBuilder("qidou_cashier_telephone");
    /**
     * Set by the constructor; every build method prefixes it, so "common_cashier" becomes rpage
     * "pay_common_cashier".
     */
    public String page = "";
    /**
     * Copied from CashierStat when each instance is created, so every page, the qidou and half pay
     * ones included, reports the same business and bstp values.
     */
    public String business = CashierStat.business;
    public String bizType = CashierStat.bizType;

    public StatBuilder(String page) {
        this.page = page;
    }

    /**
     * All seven arguments are written as given, empty strings included; the stat classes pass ""
     * for fields an event does not use.
     */
    public ReportParams buildPayEvent(String pay_type, String pay_biz, String block, String rseat, String p_paytypelist, String stat, String pay_id) {
        ReportParams reportParams = ReportParamsFactory.create().put("t", "20")
                .put("rpage", "pay_" + page)
                .put("business", business)
                .put("bstp", bizType)
                .put("block", block)
                .put("rseat", rseat)
                .put("pay_biz", pay_biz)
                .put("pay_type", pay_type)
                .put("stat", stat)
                .put("p_paytypelist", p_paytypelist)
                .put("pay_id", pay_id);
        return reportParams;
    }

    /**
     * Timing events carry tm in place of block, rseat and stat.
     */
    public ReportParams buildTimingEvent(String tm, String pay_biz, String pay_type) {
        ReportParams reportParams = ReportParamsFactory.create().put("t", "30")
                .put("rpage", "pay_" + page)
                .put("business", business)
                .put("bstp", bizType)
                .put("tm", tm)
                .put("pay_biz", pay_biz)
                .put("pay_type", pay_type);
        return reportParams;
    }

    public ReportParams buildErrorEvent(String pay_type, String pay_biz, String stat, String err_msg, String p_paytypelist) {
        ReportParams reportParams = ReportParamsFactory.create().put("t", "22")
                .put("rpage", "pay_" + page)
                .put("business", business)
                .put("bstp", bizType)
                .put("pay_biz", pay_biz)
                .put("pay_type", pay_type)
                .put("stat", stat)
                .put("err_msg", err_msg)
                .put("p_paytypelist", p_paytypelist);
        return reportParams;
    }

    /**
     * Block events carry block and pay_id but no pay_type or rseat.
     */
    public ReportParams buildBlockEvent(String pay_biz, String block, String pay_id) {
        ReportParams reportParams = ReportParamsFactory.create().put("t", "21")
                .put("rpage", "pay_" + page)
                .put("block", block)
                .put("business", business)
                .put("bstp", bizType)
                .put("pay_biz", pay_biz)
                .put("pay_id", pay_id);
        return reportParams;
    }
}
