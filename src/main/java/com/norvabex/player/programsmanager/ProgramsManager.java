/*
 * Java front end to a native programs manager. The factory wraps a handler in a bridge and hands
 * it to native code, which returns a handle kept in program_manager_instance. Each operation
 * builds a JSON object holding that handle as instance_addr plus its own arguments, and passes it
 * to one native entry point selected by an integer index. Movie and user details are first
 * serialized to JSON text and embedded as a string value, so the native side receives them doubly
 * encoded. Only GetStatus returns the native reply, and JSON errors are printed and swallowed.
 * DestoryMctoProgramsManager passes the handle back to native code through its destroy call.
 */
package com.norvabex.player.programsmanager;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.json.JSONException;
import org.json.JSONStringer;

public class ProgramsManager implements IMctoProgramsManager {
	/**
	 * Native handle returned at creation; zero until the constructor stores it, and sent as
	 * instance_addr with every request.
	 */
	private long program_manager_instance = 0;

	/**
	 * Private so instances come only through the factory, which supplies the bridge that native
	 * code is given.
	 */
	private ProgramsManager(ProgramsManagerHandlerBridge programs_manager_handler) {
		program_manager_instance = native_CreateMctoProgramsManager(programs_manager_handler);
	}

	/**
	 * Wraps the caller's handler so that callbacks arrive through ProgramsManagerHandlerBridge's
	 * integer dispatch; the result is typed as the interface.
	 */
	public static IMctoProgramsManager CreateMctoProgramsManager(IMctoProgramsManagerHandler programs_manager_handler) {
		ProgramsManagerHandlerBridge programs_manager_handler_bridge = new ProgramsManagerHandlerBridge(
				programs_manager_handler);
		IMctoProgramsManager programs_manager = new ProgramsManager(programs_manager_handler_bridge);
		return programs_manager;
	}

	/**
	 * Every operation funnels through here, and the int index is widened to the native long
	 * parameter. Indices used in this class: 2 PushBack, 3 PushFront, 4 Delete, 6 GetStatus, 7
	 * SetMax, 8 PausePreLoad, 9 ResumePreLoad, 10 Login, 11 Logout.
	 */
	private String InvokeMethod(int index, String json_params) {
		return native_InvokeNativeMethod(index, json_params);
	}

	/**
	 * Flattens the movie params and their nested player_movie_setting (bitstream fields, audio
	 * track language fields, subtitle language) into one flat object. The bitstream's and audio
	 * track's extend_info become bitstream_extend_info and lang_extend_info, so they don't clash
	 * with the top-level extend_info key.
	 */
	private JSONStringer MakeMctoPlayerMovieParamsJson(MctoPlayerMovieParams movie_params) {
		JSONStringer stringer = new JSONStringer();
		try {
			stringer.object().key("type").value(movie_params.type).key("tvid").value(movie_params.tvid).key("vid")
					.value(movie_params.vid).key("cupid_vvid").value(movie_params.cupid_vvid).key("start_time")
					.value(movie_params.start_time).key("filename").value(movie_params.filename).key("is_charge")
					.value(movie_params.is_charge).key("is_video_offline").value(movie_params.is_video_offline)
					.key("vrs_param").value(movie_params.vrs_param).key("vrs_vd_data").value(movie_params.vrs_vd_data)
					.key("extend_info").value(movie_params.extend_info).key("bitstream")
					.value(movie_params.player_movie_setting.bitstream.bitstream).key("hdr_type")
					.value(movie_params.player_movie_setting.bitstream.hdr_type).key("frame_rate")
					.value(movie_params.player_movie_setting.bitstream.frame_rate).key("bitstream_extend_info")
					.value(movie_params.player_movie_setting.bitstream.extend_info).key("lang")
					.value(movie_params.player_movie_setting.audiotrack_lang.lang).key("lang_type")
					.value(movie_params.player_movie_setting.audiotrack_lang.type).key("channel_type")
					.value(movie_params.player_movie_setting.audiotrack_lang.channel_type).key("lang_extend_info")
					.value(movie_params.player_movie_setting.audiotrack_lang.extend_info).key("subtitle_lang")
					.value(movie_params.player_movie_setting.subtitle_lang).endObject();
		} catch (JSONException e) {
			// On a JSON error the partly built stringer is still returned to the caller.
			e.printStackTrace();
		}
		return stringer;
	}

	/**
	 * Same pattern for user details: five fields go into one object.
	 */
	private JSONStringer MakeMctoPlayerUserInfoJson(MctoPlayerUserInfo user_info) {
		JSONStringer stringer = new JSONStringer();
		try {
			stringer.object().key("user_type").value(user_info.user_type).key("passport_cookie")
					.value(user_info.passport_cookie).key("passport_id").value(user_info.passport_id).key("user_mail")
					.value(user_info.user_mail).key("extend_info").value(user_info.extend_info).endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stringer;
	}

	/**
	 * Serializes the movie params to text, nests that text as the string value of movie_params
	 * beside the handle, and sends it as index 4; the native reply is discarded. Like every public
	 * operation here it is synchronized on the instance, so its native call is serialized with the
	 * others on the same manager.
	 */
	@Override
	public synchronized void Delete(MctoPlayerMovieParams movie_params) throws ProgramsManagerInvalidException {
		JSONStringer stringer = new JSONStringer();
		try {
			String movie_params_json = MakeMctoPlayerMovieParamsJson(movie_params).toString();
			String json_params = stringer.object().key("movie_params").value(movie_params_json).key("instance_addr")
					.value(program_manager_instance).endObject().toString();
			if (!json_params.isEmpty()) {
				String jsonResult = InvokeMethod(4, json_params);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the native reply text unchanged. If building the request throws JSONException, it
	 * returns an empty string without calling native code.
	 */
	@Override
	public synchronized String GetStatus() throws ProgramsManagerInvalidException {
		JSONStringer stringer = new JSONStringer();
		try {
			String json_params = stringer.object().key("instance_addr").value(program_manager_instance).endObject()
					.toString();
			String jsonResult = InvokeMethod(6, json_params);
			return jsonResult;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * A null user_info returns early with no native call. Otherwise the user JSON text is embedded
	 * as the user_info string value and sent as index 10.
	 */
	@Override
	public synchronized void Login(MctoPlayerUserInfo user_info) throws ProgramsManagerInvalidException {
		if (user_info == null) {
			return;
		}
		JSONStringer stringer = new JSONStringer();
		try {
			String user_info_json = MakeMctoPlayerUserInfoJson(user_info).toString();
			String json_params = stringer.object().key("user_info").value(user_info_json).key("instance_addr")
					.value(program_manager_instance).endObject().toString();
			if (!json_params.isEmpty()) {
				String jsonResult = InvokeMethod(10, json_params);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the handle, as index 11, with none of the user data that Login carries.
	 */
	@Override
	public synchronized void Logout() throws ProgramsManagerInvalidException {
		JSONStringer stringer = new JSONStringer();
		try {
			String json_params = stringer.object().key("instance_addr").value(program_manager_instance).endObject()
					.toString();
			String jsonResult = InvokeMethod(11, json_params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pausing and resuming preload carry only the handle and differ only in index, 8 and 9.
	 */
	@Override
	public synchronized void PausePreLoad() throws ProgramsManagerInvalidException {
		JSONStringer stringer = new JSONStringer();
		try {
			String json_params = stringer.object().key("instance_addr").value(program_manager_instance).endObject()
					.toString();
			String jsonResult = InvokeMethod(8, json_params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request shape as Delete, sent as index 2; PushFront uses 3.
	 */
	@Override
	public synchronized void PushBack(MctoPlayerMovieParams movie_params) throws ProgramsManagerInvalidException {
		JSONStringer stringer = new JSONStringer();
		try {
			String movie_params_json = MakeMctoPlayerMovieParamsJson(movie_params).toString();
			String json_params = stringer.object().key("movie_params").value(movie_params_json).key("instance_addr")
					.value(program_manager_instance).endObject().toString();
			if (!json_params.isEmpty()) {
				String jsonResult = InvokeMethod(2, json_params);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void PushFront(MctoPlayerMovieParams movie_params) throws ProgramsManagerInvalidException {
		JSONStringer stringer = new JSONStringer();
		try {
			String movie_params_json = MakeMctoPlayerMovieParamsJson(movie_params).toString();
			String json_params = stringer.object().key("movie_params").value(movie_params_json).key("instance_addr")
					.value(program_manager_instance).endObject().toString();
			if (!json_params.isEmpty()) {
				String jsonResult = InvokeMethod(3, json_params);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void ResumePreLoad() throws ProgramsManagerInvalidException {
		JSONStringer stringer = new JSONStringer();
		try {
			String json_params = stringer.object().key("instance_addr").value(program_manager_instance).endObject()
					.toString();
			String jsonResult = InvokeMethod(9, json_params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the int under key value beside the handle. For example, SetMax(5) sends
	 * {"instance_addr":<handle>,"value":5} as index 7.
	 */
	@Override
	public synchronized void SetMax(int max) throws ProgramsManagerInvalidException {
		JSONStringer stringer = new JSONStringer();
		try {
			String json_params = stringer.object().key("instance_addr").value(program_manager_instance).key("value")
					.value(max).endObject().toString();
			String jsonResult = InvokeMethod(7, json_params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Casts to ProgramsManager to reach the stored handle, so an instance of any other
	 * implementation throws ClassCastException.
	 */
	public static void DestoryMctoProgramsManager(IMctoProgramsManager programs_manager) {
		native_DestoryMctoProgramsManager(((ProgramsManager) programs_manager).program_manager_instance);
	}

	private native static long native_CreateMctoProgramsManager(ProgramsManagerHandlerBridge programs_manager_handler);

	private native static void native_DestoryMctoProgramsManager(long programs_manager_instance);

	/**
	 * Single native dispatcher: the index chooses the operation and the JSON text carries its
	 * arguments.
	 */
	private native static String native_InvokeNativeMethod(long index, String json_params);
}
