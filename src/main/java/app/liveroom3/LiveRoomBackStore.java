/*
 * Keeps, in the app's preference store, the current room name and the details of a room that may
 * keep playing in the background: its id, anchor id, name and avatar URL. Each setter and getter
 * is a single string write or read under a fixed key, so values survive until overwritten or
 * cleared.
 */
package app.liveroom3;

import android.content.Context;

import device.util.PreferenceStore;

public class LiveRoomBackStore {

    //当前房间名称
    private static final String CURRENT_ROOMNAME_KEY = "live_room_current_room_name";
    //可播放的后台房间名称
    private static final String BACK_ROOMNAME_KEY = "live_room_back_room_name";
    //可播放的后台房间ID
    private static final String BACK_ROOMID_KEY = "live_room_back_room_id";
    //可播放的后台房间主播ID
    private static final String BACK_ANCHORID_KEY = "live_room_back_anchor_id";
    //可播放的后台房间主播头像
    private static final String BACK_AVTAR_URL_KEY = "live_room_back_avtar_URL";

    public static boolean backEnabled = true;
    public static boolean backPending = false;

    public static void setCurrentRoomName(Context context, String roomName) {
        PreferenceStore.getInstance(context).putString(LiveRoomBackStore.CURRENT_ROOMNAME_KEY, roomName);
    }
    public static String getCurrentRoomName(Context context) {
        return PreferenceStore.getInstance(context).getString(LiveRoomBackStore.CURRENT_ROOMNAME_KEY);
    }

    public static void setBackRoomName(Context context, String roomName) {
        PreferenceStore.getInstance(context).putString(LiveRoomBackStore.BACK_ROOMNAME_KEY, roomName);
    }

    /**
     * Writes empty strings to all five keys, including the current room name, instead of removing
     * them, so the getters afterwards return empty strings from the store.
     */
    public static void clearBackRoom(Context context){
        PreferenceStore.getInstance(context).putString(LiveRoomBackStore.BACK_ROOMID_KEY, "");
        PreferenceStore.getInstance(context).putString(LiveRoomBackStore.BACK_ANCHORID_KEY, "");
        PreferenceStore.getInstance(context).putString(LiveRoomBackStore.CURRENT_ROOMNAME_KEY,"");
        PreferenceStore.getInstance(context).putString(LiveRoomBackStore.BACK_ROOMNAME_KEY, "");
        PreferenceStore.getInstance(context).putString(LiveRoomBackStore.BACK_AVTAR_URL_KEY, "");
    }

    /**
     * Stores id, anchor id and avatar only; the background room name is written separately through
     * setBackRoomName.
     */
    public static void saveBackRoom(Context context, String roomId, String anchorId, String avatar){
        PreferenceStore.getInstance(context).putString(LiveRoomBackStore.BACK_ROOMID_KEY, roomId);
        PreferenceStore.getInstance(context).putString(LiveRoomBackStore.BACK_ANCHORID_KEY, anchorId);
        PreferenceStore.getInstance(context).putString(LiveRoomBackStore.BACK_AVTAR_URL_KEY, avatar);
    }

    public static String getBackAnchorId(Context context){
        return PreferenceStore.getInstance(context).getString(LiveRoomBackStore.BACK_ANCHORID_KEY);
    }

    public static String getBackAvatarUrl(Context context){
        return PreferenceStore.getInstance(context).getString(LiveRoomBackStore.BACK_AVTAR_URL_KEY);
    }

    public static String getBackRoomId(Context context){
        return PreferenceStore.getInstance(context).getString(LiveRoomBackStore.BACK_ROOMID_KEY);
    }




}
