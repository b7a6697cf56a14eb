package report;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** A list of strings as a JSON array and back, as the search history is saved. */
public final class ReportUtil {

    public static JSONArray fromList(List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String item : list) {
                array.put(item);
            }
        }
        return array;
    }

    /** The strings of a JSON array; an empty list when the text is no JSON array. */
    public static ArrayList<String> parseList(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            // not a JSON array: no history
        }
        return list;
    }

    private ReportUtil() {
    }
}
