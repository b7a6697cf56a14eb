package util;

import util.log2.LogHelper;

/**
 * Follows one WeChat sign-in: the page and action it started from, and the result it got.
 */
public class WeixinLoginTracker {
    public static final WeixinLoginTracker instance = new WeixinLoginTracker();

    public String rpage;
    public String action;
    public String lastCode;
    public String lastMsg;

    public static WeixinLoginTracker getInstance() {
        return instance;
    }

    public void setup(String rpage, String action) {
        this.rpage = rpage;
        this.action = action;
        lastCode = null;
        lastMsg = null;
    }

    public void track(String code, String msg) {
        lastCode = code;
        lastMsg = msg;
        LogHelper.info("WeixinLoginTracker", rpage, " ", action, " -> ", code, " ", msg);
    }
}
