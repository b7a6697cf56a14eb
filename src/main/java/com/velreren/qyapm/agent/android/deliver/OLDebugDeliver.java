/*
 * Builds a one-element JSON array that describes an operation's debug result: op id, error number,
 * error message and response, plus the plugin's identity. It posts that array to the RemoteDbg
 * host's qos_dbg path. send creates the model, fills in the plugin name and version, calls
 * buildJsonDLDebug, builds the URL from the pingback protocol and host, then passes the body to
 * Deliver.DoPost.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.model.OLDebugModel;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OLDebugDeliver extends Deliver {

    /**
     * Starts from the fields Deliver.buildJsonBase adds and wraps the single object in an array,
     * so the body always has the shape "[{...}]".
     */
    public static String buildJsonDLDebug(OLDebugModel model) throws JSONException, UnsupportedEncodingException {
        JSONObject json = Deliver.buildJsonBase(model);

        json.put("crpo", model.getMainPlugin());
        json.put("plg", model.getPluginName());
        json.put("plgv", model.getPluginVersion());

        // apptt is a fixed 1 for every record built here.
        json.put("apptt", 1);
        json.put("opid", model.getOpid());
        json.put("errno", model.getErrno());
        json.put("errmsg", model.getErrmsg());
        json.put("resp", model.getResp());

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(json);
        return jsonArray.toString();
    }

    public static void send(String opid, String errno, String errmsg, String resp, String pn, String pv) {
        // Any exception from logging, building or posting is caught below and dropped, so send
        // never throws to its caller.
        try {
            AgentLog.debug(String.format("[OLDebug_trace_deliver]: send opid: %s ,errno: %s ,errmsg: %s ,resp: %s", opid, errno, errmsg, resp));

            OLDebugModel model = new OLDebugModel(opid, errno, errmsg, resp);
            // Only a null pn or pv falls back to the agent-wide plugin name or version; an empty
            // string is kept as given.
            model.setPluginName(pn == null ? QyApm.getPluginName() : pn);
            model.setPluginVersion(pv == null ? QyApm.getPluginVersion() : pv);

            String json = buildJsonDLDebug(model);

            StringBuilder uri = new StringBuilder(QyApm.getPingbackProto()).append("://").append(QyApm.getHost("RemoteDbg")).append("/v5/mbd/qos_dbg");

            Deliver.DoPost(uri.toString(), json);

        } catch (Exception e) {

        }
    }

}
