/*
 * Turns native player events into calls on an IMctoPlayerHandler. Native code calls
 * OnNativeCallback with an event type and a JSON string; each known type reads its own fields from
 * that string and calls one handler method, while types 10, 18 and 19 carry no payload. Parsing is
 * all or nothing per event: if the string is not JSON or any key is missing or has the wrong type,
 * the JSONException is caught, its stack trace printed and the handler is not called. Unknown
 * types are ignored, and snapshots pass straight through.
 */
package com.norvabex.player.nativemediaplayer;

import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import org.json.JSONException;
import org.json.JSONObject;

class NativeMediaPlayerCallbackBridge  {
    private IMctoPlayerHandler player_handler;
    /**
     * The handler is kept as given, and each event reaches it on the same thread that called into
     * this bridge.
     */
    public NativeMediaPlayerCallbackBridge(IMctoPlayerHandler handler){
        player_handler = handler;
        StringBuilder builder = new StringBuilder();
        builder.append("NativeMediaPlayerCallbackBridge: ").append(player_handler);
    }

    /**
     * The byte array, dimensions and length are passed through unchanged, with no parsing.
     */
    public void OnSnapShot(byte[] bmp, int width, int height, int length){
        player_handler.OnSnapShot(bmp, width, height, length);
    }
    public void OnNativeCallback(int type, String extend_info){
        StringBuilder error_msg = new StringBuilder();
        error_msg.append("OnNativeCallback: ").append(type);

        switch (type){
            // Keys such as "error_no.business" are literal flat names, not nested paths; for
            // example
            // {"error_no.business":1,"error_no.type":2,"error_no.details":"d","error_no.extend_info":"e"}
            // fills all four fields before OnError is called.
            case 2:{
                MctoPlayerError error_no = new MctoPlayerError();
                try {
                    JSONObject jsonObject = new JSONObject(extend_info);
                    // getInt accepts a number or a numeric string and truncates a fraction, so 3.9
                    // becomes 3.
                    error_no.business = jsonObject.getInt("error_no.business");
                    error_no.type = jsonObject.getInt("error_no.type");
                    error_no.details = jsonObject.getString("error_no.details");
                    error_no.extend_info = jsonObject.getString("error_no.extend_info");
                    player_handler.OnError(error_no);
                } catch (JSONException e) {
                    error_msg.append("Error:OnError,").append(extend_info);
                    e.printStackTrace();

                }
                break;
            }
            // getBoolean accepts true or false, or those words given as strings.
            case 3:{
                try {
                    JSONObject jsonObject = new JSONObject(extend_info);
                    boolean value = jsonObject.getBoolean("value");
                    player_handler.OnWaiting(value);
                } catch (JSONException e) {
                    error_msg.append("Error:OnWaiting,").append(extend_info);

                    e.printStackTrace();
                }
                break;
            }
            // The seek position is read as a long from "msec"; a value such as 1500 is forwarded
            // as is.
            case 1:{
                try {
                    JSONObject jsonObject = new JSONObject(extend_info);
                    long msec = jsonObject.getLong("msec");
                    player_handler.OnSeekSuccess(msec);
                } catch (JSONException e) {
                    error_msg.append("Error:OnSeekSuccess,").append(extend_info);
                    e.printStackTrace();

                }
                break;
            }
            // The new state code from "to_state" is passed on without any range check.
            case 4:{
                try {
                    JSONObject jsonObject = new JSONObject(extend_info);
                    int to_state = jsonObject.getInt("to_state");
                    player_handler.OnPlayerStateChanged(to_state);
                } catch (JSONException e) {
                    error_msg.append("Error:OnPlayerStateChanged,").append(extend_info);
                    e.printStackTrace();

                }
                break;
            }
            // All four of x, y, width and height must be present; if only height is missing,
            // nothing is forwarded.
            case 5:{
                try {
                    JSONObject jsonObject = new JSONObject(extend_info);
                    int x = jsonObject.getInt("x");
                    int y = jsonObject.getInt("y");
                    int width = jsonObject.getInt("width");
                    int height = jsonObject.getInt("height");
                    player_handler.OnVideoSizeChanged(x, y, width, height);
                } catch (JSONException e) {
                    error_msg.append("Error:OnVideoSizeChanged,").append(extend_info);
                    e.printStackTrace();

                }
                break;
            }
            // The type is read as an int, the start and end times as longs and auth_result as a
            // string; if any one is missing, OnTrialWatching is not called.
            case 8: {
                try {
                    JSONObject jsonObject = new JSONObject(extend_info);
                    int try_and_see_type = jsonObject.getInt("try_and_see_type");
                    long start_time = jsonObject.getLong("start_time");
                    long end_time = jsonObject.getLong("end_time");
                    String auth_result = jsonObject.getString("auth_result");
                    player_handler.OnTrialWatching(try_and_see_type, start_time, end_time, auth_result);
                } catch (JSONException e) {
                    error_msg.append("Error:OnTryAndSee,").append(extend_info);
                    e.printStackTrace();
                }
                break;
            }
            // Subtitle text and its type travel together, and both must be present.
            case 9: {
                try {
                    JSONObject jsonObject = new JSONObject(extend_info);
                    String subtitle = jsonObject.getString("subtitle");
                    int subtitle_type = jsonObject.getInt("subtitle_type");
                    player_handler.OnShowSubtitle(subtitle, subtitle_type);
                } catch (JSONException e) {
                    error_msg.append("Error:OnSubtitle,").append(extend_info);
                    e.printStackTrace();

                }
                break;
            }
            // Needs no payload, so extend_info is not parsed at all.
            case 10:{
                player_handler.OnStart();
                break;
            }
            // The key "type" here is the pingback kind inside the JSON, separate from the callback
            // type argument.
            case 12:{
                try {
                    JSONObject jsonObject = new JSONObject(extend_info);
                    int pingback_type = jsonObject.getInt("type");
                    long param = jsonObject.getLong("param");
                    player_handler.OnSendPingback(pingback_type, param);
                } catch (JSONException e) {
                    error_msg.append("Error:OnSendPingback,").append(extend_info);
                    e.printStackTrace();

                }
                break;
            }
            // Types 15, 14 and 21 share one shape, an int "command" and a string "params", each
            // sent to a different handler method.
            case 15:{

                try {
                    JSONObject jsonObject = new JSONObject(extend_info);
                    int command = jsonObject.getInt("command");
                    String params = jsonObject.getString("params");
                    player_handler.OnLiveStreamCallback(command, params);
                } catch (JSONException e) {
                    error_msg.append("Error:OnLiveStreamCallback,").append(extend_info);
                    e.printStackTrace();

                }
                break;
            }
            case 14:{
                try {
                    JSONObject jsonObject = new JSONObject(extend_info);
                    int command = jsonObject.getInt("command");
                    String params = jsonObject.getString("params");
                    player_handler.OnAdCallback(command, params);
                } catch (JSONException e) {
                    error_msg.append("Error:OnAdCallback,").append(extend_info);
                    e.printStackTrace();

                }
                break;
            }
            // Like types 10 and 19, this event carries no payload.
            case 18:{
                player_handler.OnAdPrepared();

                break;
            }
            // Only "current_subtitle_language" is read, as an int.
            case 23:{
                try {
                    JSONObject jsonObject = new JSONObject(extend_info);

                    int current_subtitle_language = jsonObject.getInt("current_subtitle_language");
                    player_handler.OnSubtitleLanguageChanged(current_subtitle_language);
                } catch (JSONException e) {
                    error_msg.append("Error:OnSubtitleLanguageChanged,").append(extend_info);
                    e.printStackTrace();

                }
                break;
            }
            case 19:{
                player_handler.OnPrepared();
                break;
            }
            case 21:{
                error_msg.append("Debug:OnMctoPlayerCallback,").append(extend_info);
                try {
                    JSONObject jsonObject = new JSONObject(extend_info);
                    int command = jsonObject.getInt("command");
                    String params = jsonObject.getString("params");
                    player_handler.OnMctoPlayerCallback(command, params);
                } catch (JSONException e) {
                    error_msg.append("Error:OnMctoPlayerCallback,").append(extend_info);
                    e.printStackTrace();

                }
                break;
            }
            // All six value objects are built before parsing; if any key fails, they are discarded
            // and the handler is not called.
            case 24:{
                MctoPlayerMovieSetting from_setting = new MctoPlayerMovieSetting();
                MctoPlayerMovieSetting target_setting = new MctoPlayerMovieSetting();
                MctoPlayerAudioTrackLanguage from_audiotrack_lang = new MctoPlayerAudioTrackLanguage();
                MctoPlayerAudioTrackLanguage target_audiotrack_lang = new MctoPlayerAudioTrackLanguage();
                MctoPlayerVideostream from_bitstream = new MctoPlayerVideostream();
                MctoPlayerVideostream target_bitstream = new MctoPlayerVideostream();
                try {
                    JSONObject jsonObject = new JSONObject(extend_info);
                    int state = jsonObject.getInt("state");
                    // Each side uses flat keys with a "from_stream." or "target_stream." prefix;
                    // the video stream's text comes from "bitextend_info" while the audio track's
                    // comes from "extend_info".
                    from_bitstream.bitstream = jsonObject.getInt("from_stream.bitstream");
                    from_bitstream.hdr_type = jsonObject.getInt("from_stream.hdr_type");
                    from_bitstream.frame_rate = jsonObject.getInt("from_stream.frame_rate");
                    from_bitstream.extend_info = jsonObject.getString("from_stream.bitextend_info");
                    from_audiotrack_lang.lang = jsonObject.getInt("from_stream.lang");
                    from_audiotrack_lang.type = jsonObject.getInt("from_stream.type");
                    from_audiotrack_lang.channel_type = jsonObject.getInt("from_stream.channel_type");
                    from_audiotrack_lang.extend_info = jsonObject.getString("from_stream.extend_info");
                    // The video stream and audio track objects are attached to the setting, which
                    // also gets the subtitle language read next.
                    from_setting.bitstream = from_bitstream;
                    from_setting.audiotrack_lang = from_audiotrack_lang;
                    from_setting.subtitle_lang = jsonObject.getInt("from_stream.subtitle_lang");

                    target_bitstream.bitstream = jsonObject.getInt("target_stream.bitstream");
                    target_bitstream.hdr_type = jsonObject.getInt("target_stream.hdr_type");
                    target_bitstream.frame_rate = jsonObject.getInt("target_stream.frame_rate");
                    target_bitstream.extend_info = jsonObject.getString("target_stream.bitextend_info");
                    target_audiotrack_lang.lang = jsonObject.getInt("target_stream.lang");
                    target_audiotrack_lang.type = jsonObject.getInt("target_stream.type");
                    target_audiotrack_lang.channel_type = jsonObject.getInt("target_stream.channel_type");
                    target_audiotrack_lang.extend_info = jsonObject.getString("target_stream.extend_info");
                    target_setting.bitstream = target_bitstream;
                    target_setting.audiotrack_lang = target_audiotrack_lang;
                    target_setting.subtitle_lang = jsonObject.getInt("target_stream.subtitle_lang");

                    // The state goes first, then the old and new settings.
                    player_handler.OnNotifyStreamState(state, from_setting, target_setting);
                } catch (JSONException e) {
                    error_msg.append("Error:OnNotifyStreamState,").append(extend_info);
                    e.printStackTrace();

                }
                break;
            }
            // Any other type, for example 7, is dropped without a call.
            default: break;
        }

    }
}
