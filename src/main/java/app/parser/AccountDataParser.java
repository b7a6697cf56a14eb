package app.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.base4.BaseParser;
import app.cashier2.AmountItem;
import app.cashier2.CashierDetail;
import pay.PayTypeParser;

/**
 * The recharge page's account data: its texts, the amounts (as RechargeInfo reads them) and the
 * pay channels.
 */
public class AccountDataParser extends BaseParser<CashierDetail> {

    @Override
    public CashierDetail fromJson(JSONObject jo) {
        CashierDetail detail = new CashierDetail();
        JSONObject data = getJsonObject(jo, "data");
        if (data == null) {
            return detail;
        }
        detail.title = getString(data, "title");
        detail.subtitle = getString(data, "subtitle");
        detail.notice = getString(data, "notice");
        detail.footer = getString(data, "footer");
        detail.hint = getString(data, "hint");
        detail.actCode = getString(data, "act_code");
        JSONArray amounts = getJsonArray(data, "amount_list");
        if (amounts != null) {
            detail.amounts = new ArrayList<>();
            for (int i = 0; i < amounts.length(); i++) {
                JSONObject item = amounts.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                AmountItem amount = new AmountItem();
                amount.amount = item.optString("amount", "-1");
                amount.checked = item.optString("checked", "0");
                amount.bySort = item.optInt("by_sort", 0);
                amount.salePromotion = item.optString("sale_promotion");
                amount.position = i;
                detail.amounts.add(amount);
            }
        }
        detail.channels = PayTypeParser.parsePayTypes(getJsonArray(data, "channel_list"), 15);
        return detail;
    }
}
