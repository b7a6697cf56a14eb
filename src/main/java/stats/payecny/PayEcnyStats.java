/*
 * Sends pingbacks for the ecny pay pages, each built fresh from ReportParamsFactory and sent at
 * once. Page shows carry t 22 and clicks carry t 20; clicks also add a block and the caller's
 * rseat.
 */
package stats.payecny;

import pay.report.ReportParamsFactory;

/**
 * 数字人民币pingback
 */

public class PayEcnyStats {
    public static void showEcnyPage(){//数字人民币支付页面曝光
        ReportParamsFactory
                .create()
                .add("t", "22")
                .add("rpage", "pay_ecny")
                .send();
    }

    /**
     * Although this is the go-pay button, it reports under the failure page's rpage with block
     * go_pay.
     */
    public static void clickEcnyGoPay(String rSeat){//去支付按钮点击
        ReportParamsFactory
                .create()
                .add("t", "20")
                .add("rpage", "pay_ecny_fail")
                .add("block", "go_pay")
                .add("rseat", rSeat)
                .send();
    }

    /**
     * A wallet chosen on the pay page; rSeat is its place in the list, from 1.
     */
    public static void clickPayType(String rSeat) {
        ReportParamsFactory
                .create()
                .add("t", "20")
                .add("rpage", "pay_ecny")
                .add("block", "pay_type")
                .add("rseat", rSeat)
                .send();
    }

    public static void showEcnyFailPage(){//失败弹窗曝光
        ReportParamsFactory
                .create()
                .add("t", "22")
                .add("rpage", "pay_ecny_fail")
                .send();
    }

    /**
     * Same rpage as clickEcnyGoPay; only the block pay_ecny tells the two clicks apart.
     */
    public static void clickEcnyFailBlock(String rSeat){//失败弹窗点击
        ReportParamsFactory
                .create()
                .add("t", "20")
                .add("rpage", "pay_ecny_fail")
                .add("block", "pay_ecny")
                .add("rseat", rSeat)
                .send();
    }


}
