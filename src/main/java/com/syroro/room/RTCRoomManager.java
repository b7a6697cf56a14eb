/*
 * Wraps room-service requests in Android AsyncTasks so that each blocking RoomUtils call runs on a
 * pool thread and its outcome reaches the caller on the main thread through UIResponseCallback.
 * Every public method follows the same path. Its final arguments are captured by an anonymous
 * task, and doInBackground forwards them unchanged to the matching RoomUtils method. onPostExecute
 * then turns the returned string into one callback. In most methods a null or empty string becomes
 * uiCallbackError with the network code, and anything else goes to uiCallback as is. The class
 * keeps no state, so requests are independent and may finish in any order.
 */
package com.syroro.room;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/**
 * Only static methods and constants, so there is nothing to construct or initialise before calling
 * a request method. A new task is created per call, which means calling the same method twice
 * starts two separate requests rather than reusing or cancelling the first.
 */
public class RTCRoomManager {

    public static final String SUB_TAG = "RTCRoomManager";

    /**
     * Error codes are paired with the human-readable message declared on the next line, so a code
     * and its message should be changed together when passed to uiCallbackError.
     */
    public static final String ERR_CODE_PARAMS_ERROR = "SYRORO_PARAM001";
    public static final String ERR_MSG_PARAMS_ERROR = "params error";

    public static final String ERR_CODE_JSON_ERROR = "SYRORO_JSON001";
    public static final String ERR_MSG_JSON_ERROR = "json parse error";

    /**
     * This code and message pair is what the callers receive whenever a RoomUtils call yields no
     * usable result. getPublishUrl reports this code too, but sends its own result text as the
     * message instead of this constant.
     */
    public static final String ERR_CODE_NETWORK_ERROR = "SYRORO_NET001";
    public static final String ERR_MSG_NETWORK_ERROR = "network error";

    public static final String TAG = "SyroRo";

    /******************************************开放房间业务相关*****************************************/

    /**
     * UI回调接口
     */
    public interface UIResponseCallback<Result> {
        /**
         * Receives the same context object that was handed to the request method, plus the raw
         * result string from RoomUtils. onPostExecute invokes it on the main thread, so
         * implementations may touch views directly but should not block.
         */
        void uiCallback(Context ctx, Result result);

        /**
         * Called instead of uiCallback for a failed request, also from onPostExecute on the main
         * thread. errorCode is always ERR_CODE_NETWORK_ERROR in this class, and errorMessage is
         * usually ERR_MSG_NETWORK_ERROR except in getPublishUrl.
         */
        void uiCallbackError(Context ctx, String errorCode, String errorMessage);
    }

    /**
     * 获取开放房间列表
     */
    public static void getMultiRooms(
            final Context context,
            final UIResponseCallback<String> callback) {

        // Type arguments are String params, no progress, String result. executeOnExecutor is
        // called with no arguments, so params is an empty array and the inputs come from the
        // enclosing final parameters instead. Using THREAD_POOL_EXECUTOR lets this task run in
        // parallel with other requests rather than queueing behind them on the serial default
        // executor. The task keeps references to context and callback until it finishes.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 获取开放房间列表
                return RoomUtils.getMultiRooms();
            }

            @Override
            public void onPostExecute(String result) {
                // Treating an empty string like null means RoomUtils signals failure by returning
                // nothing. For example, a result of "" produces uiCallbackError(context,
                // "SYRORO_NET001", "network error"), while a non-empty result goes to uiCallback
                // unchanged.
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 创建开放房间
     */
    public static void createMultiRoom(
            final Context context,
            final String liveRoom,
            final String nackName,
            final String uid,
            final int type,
            final boolean mix,
            final String bizCallback,
            final UIResponseCallback<String> callback) {

        // All six request arguments are forwarded in the same order to RoomUtils.createMultiRoom.
        // Note that mix is a boolean here but an int in updateMultiRoom, so callers must supply
        // each method's own form.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 创建开放房间
                return RoomUtils.createMultiRoom(
                        liveRoom,
                        nackName,
                        uid,
                        type,
                        mix,
                        bizCallback);
            }

            @Override
            public void onPostExecute(String result) {
                // Same null-or-empty rule as every list and room method. The content of a
                // non-empty result is not inspected, so a server-side rejection returned as text
                // still arrives through uiCallback.
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 删除开放房间
     */
    public static void deleteMultiRoom(
            final Context context,
            final String liveRoom,
            final String emqTopic,
            final UIResponseCallback<String> callback) {

        // liveRoom and emqTopic are passed straight through. Neither is checked here for null or
        // emptiness, so validation, if any, happens inside RoomUtils.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 删除开放房间
                return RoomUtils.deleteMultiRoom(
                        liveRoom,
                        emqTopic);
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 更新开放房间
     */
    public static void updateMultiRoom(
            final Context context,
            final String liveRoom,
            final int mix,
            final UIResponseCallback<String> callback) {

        // mix is forwarded as an int, unlike the boolean mix accepted by createMultiRoom. Whatever
        // range RoomUtils.updateMultiRoom expects is not enforced at this layer.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 更新开放房间
                return RoomUtils.updateMultiRoom(
                        liveRoom,
                        mix);
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取推流地址
     */
    public static void getPublishUrl(
            final Context context,
            final String userName,
            final int pushMode,
            final boolean retry,
            final UIResponseCallback<String> callback) {

        // The call goes to RoomUtils.getPushUrl, not a method named getPublishUrl. userName,
        // pushMode and retry are passed unchanged.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 获取推流地址
                return RoomUtils.getPushUrl(
                        userName,
                        pushMode,
                        retry);
            }

            @Override
            public void onPostExecute(String result) {
                // This is the one method with a third failure test: any result containing the text
                // "get push failed" is reported as an error even though it is non-empty. For
                // example, "get push failed: timeout" leads to uiCallbackError(context,
                // "SYRORO_NET001", "get push failed: timeout"). The result itself becomes the
                // message, so for a null or empty result the message is that same null or empty
                // value.
                if (result == null || result.isEmpty() || result.indexOf("get push failed") != -1) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            result);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取开放房间用户播放信息
     */
    public static void getMultiRoomInfo(
            final Context context,
            final String liveRoom,
            final int type,
            final String roomId,
            final UIResponseCallback<String> callback) {

        // liveRoom, type and roomId are passed to RoomUtils.getMultiRoomInfo in that order. The
        // result string reaches the caller without any parsing.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 获取开放房间用户播放信息
                return RoomUtils.getMultiRoomInfo(
                        liveRoom,
                        type,
                        roomId);
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 开启点播混流
     */
    public static void startMultiRoomVod(
            final Context context,
            final String liveRoom,
            final String vodUrl,
            final UIResponseCallback<String> callback) {

        // vodUrl is forwarded untouched alongside liveRoom. This method does not check that the
        // URL is well formed.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 开启点播混流
                return RoomUtils.startMultiRoomVod(
                        liveRoom,
                        vodUrl);
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 点播混流状态变更
     */
    public static void syncMultiRoomVod(
            final Context context,
            final String liveRoom,
            final String action,
            final int timeMs,
            final UIResponseCallback<String> callback) {

        // action and timeMs are forwarded as given. timeMs is an int, so a millisecond position
        // above Integer.MAX_VALUE (about 24.8 days) cannot be expressed by callers of this method.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 点播混流状态变更
                return RoomUtils.syncMultiRoomVod(
                        liveRoom,
                        action,
                        timeMs);
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 关闭点播混流
     */
    public static void stopMultiRoomVod(
            final Context context,
            final String liveRoom,
            final UIResponseCallback<String> callback) {

        // Only liveRoom is sent. The success and failure rules match the other multi-room methods.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 关闭点播混流
                return RoomUtils.stopMultiRoomVod(
                        liveRoom);
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 开放房间混流
     */
    public static void mixMultiRoom(
            final Context context,
            final String liveRoom,
            final String roomId,
            final List<String> uids,
            final UIResponseCallback<String> callback) {

        // The caller's uids list reference is captured by the task and read later on the
        // background thread. This method does not copy it, so the caller should leave the list
        // unchanged until a callback arrives.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 开放房间混流
                return RoomUtils.mixMultiRoom(
                        liveRoom,
                        roomId,
                        uids);
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 开放房间解混流
     */
    public static void unmixMultiRoom(
            final Context context,
            final String liveRoom,
            final List<String> uids,
            final UIResponseCallback<String> callback) {

        // As in mixMultiRoom, the uids list is read on the worker thread after this method
        // returns, so it should not be changed by the caller meanwhile.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 开放房间解混流
                return RoomUtils.unmixMultiRoom(
                        liveRoom,
                        uids);
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /****************************************会议业务**************************************************/

    /**
     * 创建多方通讯房间
     */
    public static void createConferenceRoom(
            final android.content.Context context,
            final int cType,
            final String conferenceName,
            final UIResponseCallback<String> callback) {

        // cType and conferenceName are forwarded in that order. The context parameter is only
        // handed back through the callback and is never used by the task itself.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 创建多方通讯房间
                return RoomUtils.createConferenceRoom(
                        cType,
                        conferenceName
                );
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取多方通讯房间列表
     */
    public static void getConferenceRooms(
            final android.content.Context context,
            final int cType,
            final UIResponseCallback<String> callback) {

        // cType is the only request argument. The list comes back as the raw RoomUtils string.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 获取多方通讯房间列表
                return RoomUtils.getConferenceRooms(cType);
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 离开多方通讯房间
     */
    public static void exitConferenceRoom(
            final android.content.Context context,
            final int cType,
            final String conferenceId,
            final UIResponseCallback<String> callback) {

        // cType and conferenceId are passed through unchanged. An empty reply is reported as a
        // network error, like every other conference call.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 离开多方通讯房间
                return RoomUtils.exitConferenceRoom(
                        cType,
                        conferenceId);
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 解散多方通话房间
     */
    public static void cancelConferenceRoom(
            final android.content.Context context,
            final int cType,
            final String conferenceId,
            final String roomId,
            final UIResponseCallback<String> callback) {

        // Three identifiers are forwarded in the order cType, conferenceId, roomId. Callers must
        // keep that order, because all three are plain values with no names at the call site.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 解散多方通话房间
                return RoomUtils.cancelConferenceRoom(
                        cType,
                        conferenceId,
                        roomId);
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /****************************************pk房间业务**************************************************/

    /**
     * 获取 PK 房间列表
     */
    public static void getPKRooms(
            final android.content.Context context,
            final UIResponseCallback<String> callback) {

        // No request arguments are needed. Only the callback decides what happens with the
        // returned list string.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 获取 PK 房间列表
                return RoomUtils.getPKRooms();
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * PK 房间加入
     */
    public static void joinPKShow(
            final android.content.Context context,
            final String roomId,
            final String pkRoomId,
            final UIResponseCallback<String> callback) {

        // roomId and pkRoomId are both Strings, so swapping them compiles silently. They reach
        // RoomUtils.joinPKShow in the order given here.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // PK 房间加入
                return RoomUtils.joinPKShow(
                        roomId,
                        pkRoomId
                );
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * PK 房间离开
     */
    public static void exitPKShow(
            final android.content.Context context,
            final String roomId,
            final String pkRoomId,
            final UIResponseCallback<String> callback) {

        // Mirrors joinPKShow with the same argument order. The null-or-empty failure rule also
        // applies.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // PK 房间离开
                return RoomUtils.exitPKShow(
                        roomId,
                        pkRoomId
                );
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**************************************语音房间业务**************************************************/

    /**
     * 创建语音房间
     */
    public static void createLiveShowRoom(
            final android.content.Context context,
            final String roomName,
            final UIResponseCallback<String> callback) {

        // roomName is the only argument forwarded to RoomUtils.createLiveShowRoom.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 创建语音房间
                return RoomUtils.createLiveShowRoom(roomName);
            }

            @Override
            public void onPostExecute(String result) {
                // Unlike the other methods, only null counts as failure here. An empty string is
                // passed to uiCallback as a successful result, so callback code must handle ""
                // itself.
                if (result == null) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 删除语音房间
     */
    public static void destroyLiveShowRoom(
            final android.content.Context context,
            final String roomId,
            final UIResponseCallback<String> callback) {

        // roomId is forwarded unchanged. Failure follows the null-or-empty rule again, not the
        // null-only rule of createLiveShowRoom.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 删除语音房间
                return RoomUtils.destroyLiveShowRoom(roomId);
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 语音房间更新成员在麦位上的属性
     */
    public static void updateAudioShowAttrs(
            final android.content.Context context,
            final String liveRoom,
            final String uid,
            final boolean mute,
            final String positionId,
            final UIResponseCallback<String> callback) {

        // Four values are passed in the order liveRoom, uid, mute, positionId. mute is a boolean
        // while positionId is a String, so both go through without any conversion here.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 语音房间更新成员在麦位上的属性
                return RoomUtils.updateAudioShowAttrs(
                        liveRoom,
                        uid,
                        mute,
                        positionId
                );
            }

            @Override
            public void onPostExecute(String result) {
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取语音房间成员的位置及属性信息
     */
    public static void getAudioShowPositionInfo(
            final android.content.Context context,
            final String liveRoom,
            final String roomId,
            final UIResponseCallback<String> callback) {

        // liveRoom and roomId are forwarded in that order. The position and attribute data reach
        // the caller as the unparsed result string.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // 获取语音房间成员的位置及属性信息
                return RoomUtils.getAudioShowPositionInfo(
                        liveRoom,
                        roomId
                );
            }

            @Override
            public void onPostExecute(String result) {
                // An empty or missing reply becomes the fixed network error pair. A non-empty
                // reply is delivered through uiCallback on the main thread.
                if (result == null || result.isEmpty()) {
                    callback.uiCallbackError(
                            context,
                            ERR_CODE_NETWORK_ERROR,
                            ERR_MSG_NETWORK_ERROR);
                } else {
                    callback.uiCallback(context, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
