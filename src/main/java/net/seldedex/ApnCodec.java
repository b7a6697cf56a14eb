/*
 * Converts lists of ApnInfo to and from a JSON array of objects with the keys APN, AN, AVC and IN.
 * getApnList delegates to emptyApnList, which returns a new empty list whatever the context is.
 * When writing, toJson leaves out any entry whose object fails to build. When reading, fromJson
 * stops at the first bad element.
 */
package net.seldedex;

import android.content.Context;

import app.support.BiLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import data.apn.ApnInfo;

@Deprecated
public class ApnCodec {

    public static List<ApnInfo> getApnList(Context context) {
        return emptyApnList(context);
    }

    public static List<ApnInfo> emptyApnList(Context context) {
        return new ArrayList<>();
    }

    public String toJson(List<ApnInfo> list) {

        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {

            try {
                JSONObject obj = new JSONObject();
                ApnInfo info = list.get(i);
                // In Android's org.json, put with a null value removes the key, and optString
                // later reads it back as "", so null fields come back as empty strings.
                obj.put("APN", info.getApnName());
                obj.put("AN", info.getAccountName());
                obj.put("AVC", info.getAvcVersion());
                obj.put("IN", info.getImeiNumber());
                array.put(obj);
            } catch (JSONException e) {
                // The failing entry is left out of the array; the stack trace is printed only when
                // BiLogger debug is on.
                if (BiLogger.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }

        return array.toString();
    }

    public List<ApnInfo> fromJson(String str) {

        List<ApnInfo> list = new ArrayList<>();
        try {
            // A string that is not a JSON array fails here and yields an empty list.
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {

                // getJSONObject throws for an element that is not an object, which ends the loop
                // at that point.
                JSONObject obj = array.getJSONObject(i);
                ApnInfo info = new ApnInfo();
                info.setApnName(obj.optString("APN"));
                info.setAccountName(obj.optString("AN"));
                info.setAvcVersion(obj.optString("AVC"));
                info.setImeiNumber(obj.optString("IN"));
                list.add(info);
            }
        } catch (JSONException e) {
            // we return the entries parsed so far
        }
        return list;
    }

}
