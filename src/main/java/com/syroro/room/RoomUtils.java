/*
 * Sends HTTP requests to a media server's push-address, conference, multi-room, video-on-demand,
 * PK and live-show endpoints, and hands the response text back to callers. Each method builds a
 * new HttpClient from the uid, token and expiry time currently held by the RTCConfig singleton. It
 * then builds a URL from a base-address field plus URL-encoded query parameters or a JSON body,
 * and calls send. The base addresses are mutable static fields shared by every method, so
 * setIsTestEnvironment has to run before the requests it should redirect. Exceptions are printed
 * rather than thrown, and success checks on a response only write log lines. Most methods return
 * the raw response, while createLiveShowRoom returns the room id it pulls out of it.
 */
package com.syroro.room;

import android.net.Uri;
import android.text.TextUtils;

import com.syroro.api.RTCClientType;
import com.syroro.api.RTCConfig;
import com.syroro.utils.HttpClient;

import java.io.IOException;
import java.util.List;

import org.webrtc.Logging;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomUtils {
    public final static String TAG = "RoomUtils";
    /**
     * Read by getPushUrl to decide whether the CDN address override applies; set only through
     * setIsTestEnvironment, which also swaps the base addresses when turning test mode on.
     */
    public static boolean isTestEnvironment = false;
    public static String DISPATCH_HTTP_URL = "http://data.video.example/auth/auth_reg?app_type=SYRORO&stream_mode=rtc&valid_for=43200&mss=1&user_id=";
    /**
     * Ends with user_id= so callers can append the encoded uid directly as the last query
     * parameter; setIsTestEnvironment(true) replaces it with a test address.
     */
    public static String REQUEST_URL = "https://data.video.example/auth/auth_reg?app_type=SYRORO&stream_mode=rtc&valid_for=43200&mss=1&user_id=";

    /**
     * Returns the server's raw reply to a push-address request, or an empty string if sending
     * threw. The caller has to parse the reply itself.
     */
    public static String getPushUrl(String uid, int clientType, boolean useCDN) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());
        // Uri.encode keeps characters such as '&' or spaces in the uid from splitting the query,
        // since the uid is appended right after user_id=.
        String request_url = REQUEST_URL + Uri.encode(uid);
        if (!isTestEnvironment) {
            // Outside test mode, clientType 2 always switches to the CDN address, 1 switches only
            // without CDN and 4 only with it. For example, clientType 1 with useCDN true matches
            // none of the three clauses, so REQUEST_URL is kept.
            if (clientType == 2
                    || (!useCDN && clientType == 1)
                    || (useCDN && clientType == 4)) {
                request_url = "http://live.cdn.example/auth/auth_reg?app_type=SYRORO&stream_mode=rtc&valid_for=43200&mss=1&user_id=" + Uri.encode(uid);
            }
        }
        Logging.d(TAG, "request url: " + request_url);

        // Starting from an empty string means a send that throws returns "" rather than null, so
        // callers cannot tell a failed request from an empty reply.
        String result = "";
        try {
            result = client.send("GET", null, request_url);
            Logging.d(TAG, "get push url result: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Only the true case changes addresses. Passing false clears the flag but does not restore the
     * earlier MCU_SERVER or REQUEST_URL values, so test addresses stay in place until the process
     * restarts.
     */
    public static void setIsTestEnvironment(boolean isTest) {
        isTestEnvironment = isTest;

        if (isTestEnvironment) {
            MCU_SERVER = "http://10.10.131.13";
            REQUEST_URL = "http://api.auth-test.example/auth/auth_reg?app_type=SYRORO&user_ip=127.0.0.1&mss=1&user_id=";
        }
    }

    //create conference room
    public static String createConferenceRoom(int cType, String roomName) {
        // A new client is built on every call, so it picks up whatever uid, token and expiry
        // RTCConfig holds at that moment. A refreshed token therefore applies from the next
        // request on.
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            // The room name is URL-encoded, but cType is an int and is appended as-is.
            result = client.send("GET", null, MCU_SERVER + "/rtc/mcuroomcreate?name=" + Uri.encode(roomName) + "&cType=" + cType);
            Logging.d(TAG, "create conference room result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                // A resultCode of "0" only triggers the log line. If conferenceId or roomId is
                // missing, getString throws, the catch prints it, and the response already stored
                // in result is still returned.
                if (data.has("resultCode") && "0".equals(data.getString("resultCode"))) {
                    Logging.d(TAG, "conferenceId=" + data.getString("conferenceId") + ", roomId=" + data.getString("roomId"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //cancel conference room
    public static String cancelConferenceRoom(int cType, String conferenceId, String roomId) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            // cType 2 identifies the room by roomId under the room parameter, and any other value
            // uses conferenceId. For example, cType 1 produces "mcuroomcancel?conferenceId="
            // followed by the encoded id.
            result = client.send("GET", null, MCU_SERVER + "/rtc/mcuroomcancel?" + (cType == 2 ? ("room=" + Uri.encode(roomId)) : ("conferenceId=" + Uri.encode(conferenceId))));
            Logging.d(TAG, "cancel conference room result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                if (data.has("resultCode") && "0".equals(data.getString("resultCode"))) {
                    Logging.d(TAG, "conferenceId=" + conferenceId + ", roomId=" + roomId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //exit conference room
    public static String exitConferenceRoom(int cType, String conferenceId) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            // Only the conference id is sent in the query.
            result = client.send("GET", null, MCU_SERVER + "/rtc/mcuroomexit?conferenceId=" + Uri.encode(conferenceId));
            Logging.d(TAG, "exit conference room result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                if (data.has("resultCode") && "0".equals(data.getString("resultCode"))) {
                    Logging.d(TAG, "conferenceId=" + conferenceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //get all conference room
    public static String getConferenceRooms(int cType) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            // The reply is returned without any success check or parsing.
            result = client.send("GET", null, MCU_SERVER + "/rtc/mcuroomfind?cType=" + cType);
            Logging.d(TAG, "get conference rooms result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Base address for every /rtc endpoint. It is read at each call, so the change made by
     * setIsTestEnvironment(true) affects all later requests. As a static field, it is initialized
     * when the class loads, before any of these methods can run.
     */
    public static String MCU_SERVER = "https://live.cdn.example";

    //create multi room
    public static String createMultiRoom(String liveRoom, String nickName, String uid, int autoMix, boolean canAudioRecording, String bizCallback) {
        // Returns the raw reply; the room_id it carries is only logged when code is "A00000".
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            // autoMix is sent as type, and canAudioRecording is mapped to mix 1 or 0. For example,
            // autoMix 1 with canAudioRecording false ends the URL with "&type=1&mix=0".
            String url = MCU_SERVER + "/rtc/addliveroom?live_room=" + Uri.encode(liveRoom) + "&nackname=" + Uri.encode(nickName) + "&uid=" + Uri.encode(uid)
                    + "&type=" + autoMix + "&mix=" + (canAudioRecording ? "1" : "0");
            // Client types are compared through value(), and two extra service parameters are
            // added only for WATCH_TOGETHER.
            if (RTCConfig.getInstance().getClientType().value() == RTCClientType.WATCH_TOGETHER.value())
                url += "&service=2&gtype=1";
            // The callback is appended, encoded, only when it is non-null and non-empty, so
            // omitting it leaves the parameter out entirely.
            if (null != bizCallback && bizCallback.length() > 0) {
                url += "&bizCallback=" + Uri.encode(bizCallback);
            }
            result = client.send("GET", null, url);
            Logging.d(TAG, "create multi room result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                // The multi-room endpoints report success as code "A00000", unlike the conference
                // endpoints, which use resultCode "0".
                if (data.has("code") && "A00000".equals(data.getString("code"))) {
                    Logging.d(TAG, "room_id=" + data.get("room_id"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //update multi room mix
    public static String updateMultiRoom(String liveRoom, int autoMix) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            // This update goes out as a POST with a JSON body rather than query parameters; mix is
            // sent as a JSON number.
            JSONObject body = new JSONObject();
            body.put("live_room", liveRoom);
            body.put("mix", autoMix);
            result = client.send("POST", body, MCU_SERVER + "/rtc/updateliveroom");
            Logging.d(TAG, "update multi room result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                if (data.has("code") && "A00000".equals(data.getString("code"))) {
                    Logging.d(TAG, "room_id=" + data.get("room_id"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //delete multi room
    public static String deleteMultiRoom(String liveRoom, String emqTopic) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            // Both the room and the emqTopic are URL-encoded into the query.
            result = client.send("GET", null, MCU_SERVER + "/rtc/deleteliveroom?live_room=" + Uri.encode(liveRoom)+"&emqTopic="+Uri.encode(emqTopic));
            Logging.d(TAG, "delete multi room result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                if (data.has("code") && "A00000".equals(data.getString("code"))) {
                    Logging.d(TAG, "delete room: " + liveRoom + " success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //multi room mix
    public static String mixMultiRoom(String liveRoom, String nickName, List<String> uids) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            JSONObject body = new JSONObject();
            body.put("live_room", liveRoom);
            // The room_id field is filled from nickName.
            body.put("room_id", nickName);
            // An empty uids list leaves the uids key out of the body. A null list throws a
            // NullPointerException here, which the catch absorbs, returning "".
            if (!uids.isEmpty()) {
                body.put("uids", new JSONArray(uids));
            }
            result = client.send("POST", body, MCU_SERVER + "/rtc/liveroommix");
            Logging.d(TAG, "mix multi room result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                if (data.has("code") && "A00000".equals(data.getString("code"))) {
                    Logging.d(TAG, "mix room: " + liveRoom + " success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //get multi room info
    public static String getMultiRoomInfo(String liveRoom, int multiLayoutType, String nickName) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            // The query identifies the room by nickName as room_id, along with the layout type and
            // a fixed bak=1.
            result = client.send("GET", null, MCU_SERVER + "/rtc/getliveroom?room_id=" + Uri.encode(nickName) + "&type=" + multiLayoutType + "&bak=1");
            Logging.d(TAG, "get multi room Info result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                if (data.has("code") && "A00000".equals(data.getString("code"))) {
                    Logging.d(TAG, "room_id=" + data.get("room_id"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //get all the multi rooms
    public static String getMultiRooms() {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            // Takes no parameters; the full list comes back as the raw reply.
            result = client.send("GET", null, MCU_SERVER + "/rtc/liverooms");
            Logging.d(TAG, "get multi rooms result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                if (data.has("code") && "A00000".equals(data.getString("code"))) {
                    Logging.d(TAG, "get live rooms success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //start multi room vod
    public static String startMultiRoomVod(String liveRoom, String emqTopic) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            // The emqTopic argument is sent as the vod_url parameter.
            result = client.send("GET", null, MCU_SERVER + "/rtc/startliveroomvod?live_room=" + Uri.encode(liveRoom)+"&vod_url=" + Uri.encode(emqTopic));
            Logging.d(TAG, "start multi room vod result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                if (data.has("code") && "A00000".equals(data.getString("code"))) {
                    Logging.d(TAG, "start room vod success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //stop multi room vod
    public static String stopMultiRoomVod(String liveRoom) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            result = client.send("GET", null, MCU_SERVER + "/rtc/stopliveroomvod?live_room=" + Uri.encode(liveRoom));
            Logging.d(TAG, "stop multi room vod result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                if (data.has("code") && "A00000".equals(data.getString("code"))) {
                    Logging.d(TAG, "stop room vod success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //sync multi room vod
    public static String syncMultiRoomVod(String liveRoom, String action, int currentTime) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            // action is URL-encoded, and currentTime is appended as a plain integer under timems.
            result = client.send("GET", null, MCU_SERVER + "/rtc/syncliveroomvod?live_room=" + Uri.encode(liveRoom)+"&action=" + Uri.encode(action) + "&timems=" + currentTime);
            Logging.d(TAG, "sync multi room vod result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                if (data.has("code") && "A00000".equals(data.getString("code"))) {
                    Logging.d(TAG, "sync room vod success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //unmix multi room
    public static String unmixMultiRoom(String liveRoom, List<String> uids) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            JSONObject body = new JSONObject();
            body.put("live_room", liveRoom);
            // Same uids rule as mixMultiRoom: an empty list omits the key, and a null list ends in
            // the caught exception and an empty result.
            if (!uids.isEmpty()) {
                body.put("uids", new JSONArray(uids));
            }
            result = client.send("POST", body, MCU_SERVER + "/rtc/liveroomunmix");
            Logging.d(TAG, "unmix multi room result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                if (data.has("code") && "A00000".equals(data.getString("code"))) {
                    Logging.d(TAG, "unmix room: " + liveRoom + " success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //get audio show position info
    public static String getAudioShowPositionInfo(String liveRoom, String uid) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            // Only the live room goes into the query.
            result = client.send("GET", null, MCU_SERVER + "/rtc/queryliveroomattrs?live_room=" + Uri.encode(liveRoom));
            Logging.d(TAG, "get audio show position info result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                if (data.has("code") && "A00000".equals(data.getString("code"))) {
                    Logging.d(TAG, "get position info success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //update audio show attrs
    public static String updateAudioShowAttrs(String liveRoom, String uid, boolean mute, String positionId) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            JSONObject body = new JSONObject();
            body.put("live_room", liveRoom);
            body.put("uid", uid);
            // mute is sent as a JSON boolean, and the live room appears both in this body and in
            // the URL query.
            body.put("mute", mute);
            body.put("positionId", positionId);
            result = client.send("POST", body, MCU_SERVER + "/rtc/updateliveroomattrs?live_room=" + Uri.encode(liveRoom));
            Logging.d(TAG, "update audio show attrs result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                if (data.has("code") && "A00000".equals(data.getString("code"))) {
                    Logging.d(TAG, "update audio show attars success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //join pk show
    public static String joinPKShow(String nickName1, String nickName2) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            JSONObject body = new JSONObject();
            // The first room is always given mixLayoutId "0" and the second "1", so swapping the
            // arguments swaps the layouts. These are the same ids as the two layoutID entries in
            // createLiveShowRoom's mix parameters.
            JSONObject option1 = new JSONObject();
            option1.put("roomId", nickName1);
            option1.put("mixLayoutId", "0");
            body.put("room1Option", option1);

            JSONObject option2 = new JSONObject();
            option2.put("roomId", nickName2);
            option2.put("mixLayoutId", "1");
            body.put("room2Option", option2);
            // This PK request uses MCU_API, which setIsTestEnvironment never changes. The reply is
            // returned without any success check.
            result = client.send("POST", body, MCU_API + "/admin/mixRoom");
            Logging.d(TAG, "join pk room result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //exit pk show
    public static String exitPKShow(String nickName1, String nickName2) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            JSONObject body = new JSONObject();
            body.put("room1", nickName1);
            body.put("room2", nickName2);
            // The body is logged before sending, so the request shows up in the log even when send
            // throws.
            Logging.d(TAG, "exit pk room request:" + body.toString());
            result = client.send("POST", body, MCU_API + "/admin/unMixRoom");
            Logging.d(TAG, "exit pk room result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //get pk room
    public static String getPKRooms() {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            // Unlike the join and exit PK calls, this listing goes to MCU_SERVER and therefore
            // follows test mode.
            result = client.send("GET", null, MCU_SERVER + "/rtc/mcupkrooms");
            Logging.d(TAG, "get pk rooms result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //create live show room
    public static String createLiveShowRoom(String roomId) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());
        // Unlike its neighbours, this method returns the room id taken from the reply, or an empty
        // string, rather than the raw response.
        String result = "";
        try {
            // Fixed mixing parameters with two layout suits. Suit "0" splits an output into four
            // regions of half width and half height. Suit "1" has one full-frame region plus a
            // smaller region.
            JSONObject mixParams = new JSONObject("{\"audio\":null,\"video\":{\"maxInput\":4,\"crop\":1,\"resolution\":\"r640x480\",\"multistreaming\":1,\"bitrate\":1000,\"bkColor\":{\"r\":0,\"g\":0,\"b\":0},\"layout\":{\"base\":\"multiout\",\"custom\":{\"layoutsuitscount\":2,\"layoutsuits\":[{\"layoutID\":\"0\",\"resolution\":\"r704x396\",\"reverse\":0,\"framerate\":15,\"bitrate\":1000,\"idrInterval\":2.0,\"replaceMode\":1,\"backgroundcolor\":{\"r\":0,\"g\":0,\"b\":0},\"layout\":[{\"maxinput\":4,\"region\":[{\"id\":\"0\",\"left\":0.0,\"top\":0.0,\"hrelativesize\":0.5,\"wrelativesize\":0.5,\"priority\":null},{\"id\":\"1\",\"left\":0,\"top\":0.5,\"hrelativesize\":0.5,\"wrelativesize\":0.5,\"priority\":null},{\"id\":\"2\",\"left\":0.5,\"top\":0,\"hrelativesize\":0.5,\"wrelativesize\":0.5,\"priority\":null},{\"id\":\"3\",\"left\":0.5,\"top\":0.5,\"hrelativesize\":0.5,\"wrelativesize\":0.5,\"priority\":null}]}]},{\"layoutID\":\"1\",\"resolution\":\"r640x1136\",\"reverse\":0,\"framerate\":20,\"bitrate\":1200,\"idrInterval\":2.0,\"replaceMode\":1,\"backgroundcolor\":{\"r\":0,\"g\":0,\"b\":0},\"layout\":[{\"maxinput\":2,\"region\":[{\"id\":\"0\",\"left\":0.0,\"top\":0.0,\"hrelativesize\":1.0,\"wrelativesize\":1.0,\"priority\":null},{\"id\":\"1\",\"left\":0.7,\"top\":0.5986,\"hrelativesize\":0.3,\"wrelativesize\":0.3011,\"priority\":null}]}]}]}},\"replaceMode\":0,\"multistreaming\":0,\"bitrate\":0,\"avCoordinated\":0}}");
            JSONObject options = new JSONObject();
            options.put("mode", "hybrid");
            options.put("publishLimit", -1);
            options.put("userLimit", -1);
            options.put("enableMixing", 1);
            options.put("disableVideo", 0);
            options.put("reserveDuration", 604800);
            options.put("mediaMixing", mixParams);

            JSONObject body = new JSONObject();
            body.put("outputRtmpUrl", "");
            // The callback address is built from MCU_API, so it does not follow test mode either.
            body.put("bizCallback", MCU_API + "/admin/callBack");
            body.put("name", roomId);
            body.put("options", options);
            body.put("needForward", true);
            Logging.d(TAG, "create live show room request: " + body.toString());
            // Only JSONException is caught around the send, unlike the other methods, which catch
            // Exception.
            result = client.send("POST", body, MCU_API + "/admin/createRoom");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logging.d(TAG, "create live show room result: " + result);
        String room = "";
        // The id is taken only when resultCode is "0" and an id key exists. For example,
        // {"resultCode":"0","id":"r1"} gives "r1", while a resultCode of "1" or a reply without id
        // gives "". optString itself does not throw.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject data = new JSONObject(result);
                if (data.has("resultCode") && data.optString("resultCode").equals("0") && data.has("id")) {
                    room = data.optString("id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Logging.d(TAG, "roomId = " + room);
        return room;
    }

    //destroy live show room
    public static String destroyLiveShowRoom(String room) {
        HttpClient client = new HttpClient("", "",
                RTCConfig.getInstance().getUid(),
                RTCConfig.getInstance().getToken(),
                RTCConfig.getInstance().getExpireTime());

        String result = "";
        try {
            JSONObject body = new JSONObject();
            body.put("room", room);
            // The room is sent in the JSON body under the key room, and the raw reply is returned
            // unchecked.
            result = client.send("POST", body, MCU_API + "/admin/destroyRoom");
            Logging.d(TAG, "destory live show room result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Base address for the admin endpoints used by the PK join and exit calls and by live-show
     * creation and destruction. It is final, so setIsTestEnvironment cannot redirect these calls.
     */
    public static final String MCU_API = "http://sandbox.api.mcu.example/api";
}
