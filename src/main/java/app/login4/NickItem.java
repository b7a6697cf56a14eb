package app.login4;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A nickname that the passport recommends: the reply's data is an array of names, or of objects
 * with "nickname" and "pingbackId". The list shows nickname; a pick takes name, the same text.
 */
public class NickItem {
    public String name;
    public String nickname;
    public String pingbackId;

    public static List<NickItem> parseList(JSONArray array) {
        List<NickItem> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            NickItem item = new NickItem();
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                item.name = object.optString("nickname");
                item.pingbackId = object.optString("pingbackId");
            } else {
                item.name = array.optString(i);
            }
            item.nickname = item.name;
            if (item.name != null && item.name.length() > 0) {
                items.add(item);
            }
        }
        return items;
    }
}
