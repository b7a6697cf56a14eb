/*
 * Parses the region list response into a map with the keys hotareas, areas and local, each holding
 * a list of Region objects. On success, the flat hotareas array, the grouped areas array and the
 * single local object are each turned into Regions through addRegion. When saveCache is false, the
 * raw JSON and the current time are also stored in AccountSettings. Any other code, or a missing
 * data object, yields null.
 */
package passport.parser;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.JsonParamUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util7.AccountSettings;
import passport.http.VipInfoParser;

public class RegionListParser extends VipInfoParser<Map<String, List<Region>>> {

    /**
     * When false, a successful parse writes the raw response and a timestamp to AccountSettings;
     * when true, nothing is written.
     */
    public boolean saveCache;

    public RegionListParser(boolean saveCache) {
        this.saveCache = saveCache;
    }

    /** Reads the region list that AccountSettings cached (AreaCodeListActivity): parse under the name that caller uses. */
    public Map<String, List<Region>> saveCache(JSONObject j) {
        return parse(j);
    }

    @Override
    public Map<String, List<Region>> parse(JSONObject j) {
        String code = getJsonString(j, "code");
        JSONObject dataObject = getJsonObject(j, "data");
        if("A00000".equals(code)&&dataObject!=null){//地区列表
            if (!saveCache) {
                AccountSettings.saveRegionListJson(String.valueOf(j));
                AccountSettings.saveRegionListTime(System.currentTimeMillis());
            }

            JSONArray hotareas = JsonParamUtils.getJsonArray(dataObject, "hotareas");
            JSONObject local = getJsonObject(dataObject, "local");
            JSONArray areas = JsonParamUtils.getJsonArray(dataObject, "areas");
            List<Region> hotAreasList=new ArrayList<>();
            List<Region> localList=new ArrayList<>();
            List<Region> areasList=new ArrayList<>();
            addHotAreas(hotAreasList,hotareas);
            addAreas(areasList,areas);
            addRegion(localList, local);
            // All three keys are present on every successful parse, with empty lists when the
            // server sends nothing for them.
            Map<String, List<Region>> regionMap = new HashMap<>();
            regionMap.put("hotareas",hotAreasList);
            regionMap.put("areas",areasList);
            regionMap.put("local",localList);
            return regionMap;
        }
        return null;
    }

    public final void addHotAreas(List<Region> hotAreas, JSONArray arr) {
        if (arr == null || arr.length() == 0) {
            return;
        }
        for (int i = 0; i < arr.length(); i++) {
            JSONObject job = JsonParamUtils.getJsonObjectAt(arr, i);
            addRegion(hotAreas, job);
        }
    }

    /**
     * A null object adds nothing, so local yields a list of zero or one Region. The Region
     * constructor takes acode before init and rcode, an order that differs from the reads above.
     */
    public final void addRegion(List<Region> hotAreas, JSONObject job) {
        if (job != null) {
            String name = getJsonString(job, "name");
            String rcode = getJsonString(job, "rcode");
            String acode = getJsonString(job, "acode");
            String init = getJsonString(job, "init");
            Region m = new Region(name, acode, init, rcode);
            hotAreas.add(m);
        }
    }

    /**
     * Areas come in groups, each holding its regions under value, and the groups are flattened in
     * order: [{value:[a,b]},{value:[c]}] gives [a, b, c]. Groups that are null or have no value
     * entries are skipped.
     */
    public final void addAreas(List<Region> hotAreas, JSONArray arr) {
        if (arr == null || arr.length() == 0) {
            return;
        }
        for (int i = 0; i < arr.length(); i++) {
            JSONObject job = JsonParamUtils.getJsonObjectAt(arr, i);
            if (job == null) {
                continue;
            }
            JSONArray value = JsonParamUtils.getJsonArray(job, "value");
            if (value == null || value.length() <= 0) {
                continue;
            }
            for (int j = 0; j < value.length(); j++) {
                JSONObject jj = JsonParamUtils.getJsonObjectAt(value, j);
                addRegion(hotAreas, jj);
            }
        }
    }

}
