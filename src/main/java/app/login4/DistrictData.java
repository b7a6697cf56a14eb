package app.login4;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app2.PassportSession;

/**
 * The cities of the city picker ("city" of the city list reply: code, name and the code of their
 * province): the list holds those of the picked province.
 */
public class DistrictData {
    public static final List<DistrictData> all = new ArrayList<>();
    public static final List<DistrictData> list = new ArrayList<>();
    public static DistrictData selected;

    public String code;
    public String name;
    public String province;
    public boolean checked;

    public static void parse(JSONObject data) {
        all.clear();
        list.clear();
        selected = null;
        JSONArray cities = data.optJSONArray("city");
        for (int i = 0; cities != null && i < cities.length(); i++) {
            JSONObject item = cities.optJSONObject(i);
            if (item != null) {
                DistrictData city = new DistrictData();
                city.code = item.optString("code");
                city.name = item.optString("name");
                city.province = item.optString("province");
                all.add(city);
            }
        }
    }

    /**
     * The list becomes the cities of the given province, none picked.
     */
    public static void showProvince(String provinceCode) {
        list.clear();
        select(null);
        for (DistrictData city : all) {
            if (city.province.equals(provinceCode)) {
                list.add(city);
            }
        }
    }

    public static void select(DistrictData city) {
        for (DistrictData item : all) {
            item.checked = item == city;
        }
        selected = city;
    }

    public static int selectedPosition() {
        return list.indexOf(selected);
    }

    /**
     * Picks the signed-in user's city again, if the picked province has it.
     */
    public static void restoreSelection() {
        UserInfo user = PassportSession.getCurrentUser();
        String code = user == null || user.getLoginResponse() == null ? null : user.getLoginResponse().city;
        for (DistrictData item : list) {
            if (item.code.equals(code)) {
                select(item);
                return;
            }
        }
    }
}
