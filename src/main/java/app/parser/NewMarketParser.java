package app.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base4.BaseParser;
import app.cashier2.ProductGroup;
import app.cashier2.ProductItem;

/** The cashier's market block: its code ("SUC00000" when it succeeded), title, subtitle and products. */
public class NewMarketParser extends BaseParser<ProductGroup> {

    @Override
    public ProductGroup fromJson(JSONObject jo) {
        ProductGroup group = new ProductGroup();
        group.code = getString(jo, "code");
        JSONObject data = getJsonObject(jo, "data");
        if (data == null) {
            return group;
        }
        group.title = getString(data, "title");
        group.subtitle = getString(data, "subtitle");
        JSONArray list = getJsonArray(data, "list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    group.items.add(new ProductItem().parse(item));
                }
            }
        }
        return group;
    }
}
