/*
 * Client for user and roster endpoints, where every call is an HTTP GET with the `authcookie` in
 * the query string. Each public method builds a `Bundle` of parameters and hands it to one shared
 * helper. That helper appends the parameters to the URL, fetches the response and parses it into
 * an `HttpResult`. List arguments are encoded as JSON array strings, and optional arguments that
 * are null or empty are left out of the query. Parse failures yield an empty `HttpResult` rather
 * than null.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.RecentRoster;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.ImHttpIpv6Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserServiceImple implements UserServiceApi {

    /**
     * Returns the single instance built by the holder class on its first use.
     */
    public static UserServiceApi getInstance() {
        return UserServiceImpleHolder.get();
    }

    public static class UserServiceImpleHolder {
        public static final UserServiceApi instance = new UserServiceImple();

        public static UserServiceApi get() {
            return instance;
        }
    }

    /**
     * Builds the URL from `BASE_URL`, the path segment and the bundle entries as query parameters.
     * Any exception from parsing the response is caught, and a freshly constructed `HttpResult` is
     * returned in its place.
     */
    private HttpResult performGetRequest(String extra, Bundle params) {
        String url = ImHttpIpv6Utils.appendParams(BASE_URL + extra, params);
        // the query carries the authcookie, so only the path is logged
        L.i("[Api][User] performGetRequest, URL: " + BASE_URL + extra);
        String res = ImHttpIpv6Utils.doGetRequestForString(url);
        L.i("[Api][User] performGetRequest, RES: " + res);
        try {
            return HttpResult.fill(new JSONObject(res));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HttpResult();
    }

    /**
     * Each roster's `toJson()` string is re-parsed into a `JSONObject`, so the array holds nested
     * objects rather than quoted strings. A roster whose JSON fails to parse is skipped, so the
     * result can hold fewer entries than the list. An empty list gives `"[]"`, and a null list
     * throws.
     */
    private String getJsonFromBeanList(List<RecentRoster> list) {
        JSONArray jsonArray = new JSONArray();
        for (RecentRoster bean : list) {
            try {
                jsonArray.put(new JSONObject(bean.toJson()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }


    @Override
    public HttpResult addRecentRosters(String authcookie, List<RecentRoster> recentRosters) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        // The whole roster list is serialized into one query parameter, even though the request is
        // a GET.
        bundle.putString("recentRosters", getJsonFromBeanList(recentRosters));
        return performGetRequest("add-recent-rosters", bundle);
    }

    @Override
    public HttpResult allUsers(String authcookie) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        return performGetRequest("all_users", bundle);
    }

    @Override
    public HttpResult follow(String authcookie, List<String> last, List<String> uids) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        // A null or empty list leaves the `uid` parameter out entirely instead of sending `"[]"`.
        // For example, `["a","b"]` is sent as `uid=["a","b"]`.
        if (last != null && !last.isEmpty()) {
            JSONArray jsonLast = new JSONArray(last);
            bundle.putString("uid", jsonLast.toString());
        }
        if (uids != null && !uids.isEmpty()) {
            JSONArray jsonUids = new JSONArray(uids);
            // The `uids` list is sent under the key `name`, not `uid`.
            bundle.putString("name", jsonUids.toString());
        }
        return performGetRequest("follow", bundle);
    }

    @Override
    public HttpResult getRecentRosters(String authcookie) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        return performGetRequest("get-recent-rosters", bundle);
    }

    @Override
    public HttpResult info(String authcookie, String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        bundle.putString("uid", uid);
        return performGetRequest("info", bundle);
    }

    @Override
    public HttpResult removeRecentRosters(String authcookie, List<RecentRoster> rosters) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        // Uses the same encoding as `addRecentRosters`; only the endpoint path differs.
        bundle.putString("recentRosters", getJsonFromBeanList(rosters));
        return performGetRequest("remove-recent-rosters", bundle);
    }

    @Override
    public HttpResult roster(String authcookie, Integer size, Integer page) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        // `size` falls back to 20 when null, while a null `page` omits the parameter altogether.
        bundle.putInt("size", size == null ? 20 : size);
        if (page != null) {
            bundle.putInt("page", page);
        }
        return performGetRequest("roster", bundle);
    }

    @Override
    public HttpResult unfollow(String authcookie, List<String> last) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        // An empty or null list sends only the `authcookie`.
        if (last != null && !last.isEmpty()) {
            JSONArray jsonLast = new JSONArray(last);
            bundle.putString("uid", jsonLast.toString());

        }
        return performGetRequest("unfollow", bundle);
    }

    @Override
    public HttpResult update(String authcookie, String gender, Integer locality, String description, String phone, String photourl) {
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        // `gender`, `description` and `photourl` are skipped when null or empty, and `locality`
        // only when null.
        if (!TextUtils.isEmpty(gender)) {
            bundle.putString("gender", gender);
        }
        if (locality != null) {
            bundle.putString("locality", String.valueOf(locality));
        }
        if (!TextUtils.isEmpty(description)) {
            bundle.putString("description", description);
        }
        // `phone` is checked only for null, so an empty string is still sent as an empty value.
        if (phone != null) {
            bundle.putString("phone", phone);
        }
        if (!TextUtils.isEmpty(photourl)) {
            bundle.putString("photourl", photourl);
        }

        return performGetRequest("update", bundle);
    }
}
