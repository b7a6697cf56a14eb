package app.login4;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app2.PassportSession;

/**
 * The provinces of the city picker ("province" of the city list reply: code and name) and the one
 * picked. Picking a province shows its cities ({@link DistrictData}).
 */
public class CityData {
    public static final List<CityData> list = new ArrayList<>();
    public static CityData selected;

    public String code;
    public String name;
    public boolean checked;

    public static void parse(JSONObject data) {
        list.clear();
        selected = null;
        JSONArray provinces = data.optJSONArray("province");
        for (int i = 0; provinces != null && i < provinces.length(); i++) {
            JSONObject item = provinces.optJSONObject(i);
            if (item != null) {
                CityData province = new CityData();
                province.code = item.optString("code");
                province.name = item.optString("name");
                list.add(province);
            }
        }
    }

    public static void select(CityData province) {
        for (CityData item : list) {
            item.checked = item == province;
        }
        selected = province;
        DistrictData.showProvince(province == null ? null : province.code);
    }

    public static int selectedPosition() {
        return list.indexOf(selected);
    }

    /**
     * Picks the signed-in user's province again, if the list has it.
     */
    public static void restoreSelection() {
        UserInfo user = PassportSession.getCurrentUser();
        String code = user == null || user.getLoginResponse() == null ? null : user.getLoginResponse().province;
        for (CityData item : list) {
            if (item.code.equals(code)) {
                select(item);
                return;
            }
        }
    }
}
