package app.parser;

import org.json.JSONObject;

import app.base4.BaseParser;
import app.cashier2.PayNotice;

/** An order's state as a notice: its title and text. */
public class OrderQueryParser extends BaseParser<PayNotice> {

    @Override
    public PayNotice fromJson(JSONObject jo) {
        PayNotice notice = new PayNotice();
        JSONObject data = getJsonObject(jo, "data");
        if (data != null) {
            notice.noticeTitle = getString(data, "notice_title");
            notice.noticeText = getString(data, "notice_text");
        }
        return notice;
    }
}
