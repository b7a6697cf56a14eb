/*
 * Sends one click pingback with t 20, rpage and block both set to wxpayzff, and the caller's
 * rseat.
 */
package stats.payecny;

import pay.report.ReportParamsFactory;

/**
 * 微信扣款pingback
 */

public class WxPayStats {
    public static void clickWxPayBlock(String rSeat){
        ReportParamsFactory
                .create()
                .add("t", "20")
                .add("rseat", rSeat)
                .add("rpage", "wxpayzff")
                .add("block", "wxpayzff")
                .send();
    }


}
