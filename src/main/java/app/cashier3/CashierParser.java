package app.cashier3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.base4.BaseParser;

import account.model.LoginConfig;
import account.model.PayType;

import pay.PayTypeParser;

import org.json.JSONObject;

/**
 * 收银台产品及支付方式解析器
 */
public class CashierParser extends BaseParser<LoginConfig> {
    @Override
    public LoginConfig fromJson(JSONObject orderPayData) {
        LoginConfig loginConfig = new LoginConfig();
        loginConfig.cacheKey = orderPayData.optString("code");
        loginConfig.cacheVersion = orderPayData.optString("msg");
        JSONObject data = orderPayData.optJSONObject("data");
        if (data == null) {
            return null;
        }
        loginConfig.items = new HashMap<>();
        for (Iterator<String> iterator = data.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            JSONObject item = data.optJSONObject(key);
            if (item != null) {
                LoginConfig.AccountInfo productItem = parseProduct(item);
                loginConfig.items.put(key, productItem);
            }
        }
        return loginConfig;
    }

    public final LoginConfig.AccountInfo parseProduct(JSONObject productData) {
        LoginConfig.AccountInfo item = new LoginConfig.AccountInfo();
        item.avatarUrl = productData.optString("productCode");
        item.nickname = productData.optString("cashier_type");
        item.expiresAt = productData.optLong("off_price");
        JSONObject wallet_info = getJsonObject(productData, "wallet_info");
        if (wallet_info != null) {
            item.userId = wallet_info.toString();
            item.token = getString(wallet_info, "is_fp_open");
        }
        item.bindings = PayTypeParser.parsePayTypes(getJsonArray(productData, "pay_type_list"), 16);
        item.bindings = sortPayTypes(item.bindings, item);
        return item;
    }


    public final List<PayType> sortPayTypes(List<PayType> payTypes, LoginConfig.AccountInfo item) {
        List<PayType> payTypesNew = new ArrayList<>();
        List<PayType> payTypesDisable = new ArrayList<>();
        for (int i = 0; i < payTypes.size(); i++) { // 可用放头部，不可用放尾部
            if (payTypes.get(i).disabled) {
                payTypes.get(i).checked = "0";
                payTypesDisable.add(payTypes.get(i));
            } else {
                payTypesNew.add(payTypes.get(i));
            }
        }

        //  默认选中项为第一个标记选中的项，没有则默认第一个
        item.loginType = 0;
        for (int i = 0; i < payTypesNew.size(); i++) {
            if ("1".equals(payTypesNew.get(i).checked)) {
                item.loginType = i;
                break;
            }
        }

        //  处理是否选中状态，没有默认第一个
        for (int i = 0; i < payTypesNew.size(); i++) {
            if (item.loginType == i) {
                payTypesNew.get(i).checked = "1";
            } else {
                payTypesNew.get(i).checked = "0";
            }
        }

        List<PayType> payTypesFinal = new ArrayList<>();
        payTypesFinal.addAll(payTypesNew);

        if (payTypesDisable.size() > 0) { // 有不可用
            //  添加分组标识
            PayType subTitle = new PayType();
            subTitle.type = 2;
            subTitle.disabled = false;
            payTypesFinal.add(subTitle);
            payTypesFinal.addAll(payTypesDisable);
        }
        return payTypesFinal;
    }
}
