package app.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.base4.BaseModel;
import app.base4.BaseParser;
import app.cashier2.SortableList;

/**
 * The recharge options of an order: code ("A00000" when it succeeded) and message, title,
 * subtitle, type, the options by rank and the index of the checked one, and how many may be had.
 */
public class RechargeInfosParser extends BaseParser<SortableList> {

    @Override
    public SortableList fromJson(JSONObject jo) {
        SortableList list = new SortableList();
        list.code = getString(jo, "code");
        list.message = getString(jo, "msg");
        JSONObject data = getJsonObject(jo, "data");
        if (data == null) {
            return list;
        }
        list.title = getString(data, "title");
        list.subtitle = getString(data, "subtitle");
        list.type = getIntOr(data, "type", 0);
        list.maxCount = getIntOr(data, "max_count", 0);
        JSONArray items = getJsonArray(data, "list");
        list.items = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                SortableList.SortableEntry entry = new SortableList.SortableEntry();
                entry.label = getString(item, "label");
                entry.rank = getIntOr(item, "rank", 0);
                entry.enabled = getBoolean(item, "enabled");
                entry.checked = getBoolean(item, "checked");
                list.items.add(entry);
            }
        }
        list.items = BaseModel.sortItems(list.items);
        for (int i = 0; i < list.items.size(); i++) {
            if (list.items.get(i).checked) {
                list.selectedIndex = i;
                break;
            }
        }
        return list;
    }
}
