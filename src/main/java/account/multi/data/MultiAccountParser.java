/*
 * Turns a JSON reply into a MultiAccountResult. A reply whose code is not "A00000" yields a result
 * with loggedIn false and nothing else set. Otherwise msg is read from the top level and phone and
 * area code from data, and each entry of data.list becomes an AccountItem.
 */
package account.multi.data;

import com.iqiyi.passportsdk.utils.JsonParamUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import passport.http.VipInfoParser;

public class MultiAccountParser extends VipInfoParser<MultiAccountResult> {
    @Override
    public MultiAccountResult parse(JSONObject jsonObject) {
        MultiAccountResult result = new MultiAccountResult();
        result.loggedIn = false;

        if (!"A00000".equals(getJsonString(jsonObject, "code"))) {
            return result;
        }
        result.loggedIn = true;
        result.msg = getJsonString(jsonObject, "msg");

        JSONObject dObj = getJsonObject(jsonObject, "data");
        result.areaCode = getJsonString(dObj, "area_code");
        result.phone = getJsonString(dObj, "phone");
        JSONArray jsonArray = JsonParamUtils.getJsonArray(dObj, "list");
        // A missing list leaves accounts null rather than empty, so callers must check for null.
        if (jsonArray == null) {
            return result;
        }
        result.accounts = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            MultiAccountResult.AccountItem item = new MultiAccountResult.AccountItem();
            JSONObject itemData = JsonParamUtils.getJsonObject(jsonArray, i);
            item.name = getJsonString(itemData, "name");
            item.token = getJsonString(itemData, "token");
            item.vipType = getJsonString(itemData, "vipType");
            // Every item copies the reply-wide phone and area code; a list of two entries gives
            // two items with the same phone.
            item.phone = result.phone;
            item.areaCode = result.areaCode;
            result.accounts.add(item);
        }

        return result;
    }
}
