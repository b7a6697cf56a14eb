/*
 * Reads a recharge reply from its data object using the raw org.json opt methods, so missing
 * values become empty strings or 0. amount_list becomes AmountItems, with a custom entry always
 * appended last. channel_list becomes pay types. Descriptions, limits and wallet flags are copied
 * out as well. parse expects both data and data.wallet_info to be present objects.
 */
package app.cashier2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import account.model.PayType;
import pay.PayTypeParser;

public class RechargeInfo implements Serializable {

    public String code;
    public String msg;
    public ArrayList<AmountItem> amounts;
    public List<PayType> channels;
    public List<String> productDescriptions;
    public String restBalance;
    public String cashierType;
    public boolean marketDisplay = false;
    public String banner = "";
    public int showMobileRecharge;
    public String actCode;
    public RechargeLimit rechargeLimit;
    public WalletFlag walletFlag;
    public String walletJson;


    public RechargeInfo(JSONObject order) {
        parse(order);
    }

    public final void parse(JSONObject order) {
        code = order.optString("code");
        msg = order.optString("msg");
        JSONObject data = order.optJSONObject("data");
        cashierType = data.optString("cashier_type");
        restBalance = data.optString("rest_balance");
        banner = data.optString("banner");
        if ("true".equalsIgnoreCase(data.optString("market_display"))) {
            marketDisplay = true;
        } else {
            marketDisplay = false;
        }
        JSONArray alist = data.optJSONArray("amount_list");
        amounts = new ArrayList<>();
        // Each item's position is its index in the source array, so a skipped non-object entry
        // leaves a gap: [{..}, 5, {..}] gives positions 0 and 2.
        if (alist != null && alist.length() > 0) {
            int count = alist.length();
            for (int i = 0; i < count; i++) {
                JSONObject item = alist.optJSONObject(i);
                if (item != null) {
                    amounts.add(parseAmount(item, i));
                }
            }
        }
        // the custom amount entry is always appended last
        AmountItem item = null;
        JSONObject defAmount = data.optJSONObject("user_defined");
        if (defAmount != null) {
            // The position passed here is overwritten below, so the custom item always sits at the
            // end: with three parsed amounts it gets position 3, and the list grows to four.
            item = parseAmount(defAmount, amounts.size());
        } else {
            // Without user_defined, the custom entry is a blank AmountItem with an empty amount.
            item = new AmountItem();
        }

        item.custom = true;
        item.position = amounts.size();
        amounts.add(item);

        channels = PayTypeParser.parsePayTypes(data.optJSONArray("channel_list"), 15);

        JSONArray products = data.optJSONArray("product_description");

        productDescriptions = new ArrayList<>();

        if (products != null && products.length() > 0) {
            int count = products.length();
            for (int i = 0; i < count; i++) {
                // optString turns each element into text.
                productDescriptions.add(products.optString(i));
            }
        }

        showMobileRecharge = data.optInt("show_mobile_recharge");
        actCode = data.optString("act_code");

        JSONObject limitJsonObj = data.optJSONObject("recharge_limit");
        if (limitJsonObj != null) {
            // A missing maxLimit or minLimit reads as 0, not the -1 that RechargeLimit declares;
            // rechargeLimit stays null without recharge_limit.
            rechargeLimit = new RechargeLimit();
            rechargeLimit.maxLimit = limitJsonObj.optInt("maxLimit");
            rechargeLimit.minLimit = limitJsonObj.optInt("minLimit");
        }

        JSONObject jsonWallet = data.optJSONObject("wallet_info");
        walletJson = jsonWallet.toString();

        walletFlag = new WalletFlag();
        walletFlag.isFpOpen = jsonWallet.optString("is_fp_open");
    }

    /**
     * Missing keys default to amount "-1", checked "0", by_sort 0 and an empty sale_promotion;
     * sort becomes the position.
     */
    public final AmountItem parseAmount(JSONObject item, int sort) {
        AmountItem amountItem = new AmountItem();
        amountItem.amount = item.optString("amount", "-1");
        amountItem.checked = item.optString("checked", "0");
        amountItem.bySort = item.optInt("by_sort", 0);
        amountItem.salePromotion = item.optString("sale_promotion");
        amountItem.position = sort;
        return amountItem;
    }

    public static class WalletFlag implements Serializable {
        public String isFpOpen = "";
    }
}
