package app.parser;

import org.json.JSONObject;

import app.base4.BaseParser;
import app.cashier2.PayContent;

/** The minor-certification check: the page to pay on, its title and the check's result path. */
public class MinorCertParser extends BaseParser<PayContent> {

    @Override
    public PayContent fromJson(JSONObject jo) {
        PayContent content = new PayContent();
        JSONObject data = getJsonObject(jo, "data");
        if (data != null) {
            content.payUrl = getString(data, "pay_url");
            content.payTitle = getString(data, "pay_title");
            content.payPath = getString(data, "pay_path");
        }
        return content;
    }
}
