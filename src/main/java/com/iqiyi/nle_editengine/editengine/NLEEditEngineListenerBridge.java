/*
 * Routes callbacks from native code to Java listener objects by integer id. A caller registers a
 * listener with AddListener and passes the returned id to native code;
 * NLEEditor.setLuaUserCallback and NLEEncoder.encode both do this. Native code later calls a
 * dispatch method with that id. The method looks the listener up, casts it to the type that
 * callback expects and forwards the arguments, after turning format and state codes into enums.
 * The id counter and the id-to-listener map are the only state, shared by every listener, and an
 * id with no entry makes a dispatch do nothing.
 */
package com.iqiyi.nle_editengine.editengine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.AppConfigManager;
import tv.BasePlugin;
import tv.BubbleController;
import tv.ChargeInterceptor;
import tv.FlowKt;
import tv.FrameGetterListener;
import tv.NLEErrorHandler;
import tv.UrlEncoder;

/**
 * 由 native 层回调，按监听器 ID 分发到对应的 Java 监听器
 */
public class NLEEditEngineListenerBridge {
    /**
     * Last id handed out: ids start at 1 and go up by one, so 0 never names a stored listener and
     * can mean "none".
     */
    private int listener_id = 0;
    /**
     * ConcurrentHashMap lets callback threads read while other threads add or remove entries. It
     * rejects null values, which is why AddListener stores nothing for a null listener.
     */
    private Map<Integer, Object> id_listener_map = new ConcurrentHashMap<>();

    public int AddListener(Object listener) {
        int id = 0;
        if (listener != null) {
            synchronized (this) {
                // The increment runs under the lock so two concurrent registrations never get the
                // same id; the put can follow outside the lock because the map is concurrent.
                id = ++listener_id;
            }
            id_listener_map.put(id, listener);
        }
        // A null listener gets 0 back and no entry.
        return id;
    }

    public void RemoveListenerID(int id) {
        if (id_listener_map.containsKey(id)) {
            id_listener_map.remove(id);
        }
    }

    public void ClearListener() {
        id_listener_map.clear();
    }

    /**
     * Every dispatch method has this shape. The null check after get covers an entry removed
     * between containsKey and get, and an entry of another type makes the cast throw
     * ClassCastException.
     */
    public void INLEErrorHandler_OnError(int id, int error, String message) {
        if (id_listener_map.containsKey(id)) {
            NLEErrorHandler errorHandler = (NLEErrorHandler) id_listener_map.get(id);
            if (errorHandler != null) {
                errorHandler.OnError(error, message);
            }
        }
    }

    /**
     * The picture is built before the listener lookup, and the plane and stride arrays are stored
     * by reference, not copied. frame_id goes to the listener beside the picture, not inside it.
     */
    public void INLEFrameGetterListener_OnGotFramePicture(int id, byte[][] data, int[] stride_arr, int width, int height,
                                                          int pts, int format, int zorder, int frame_id) {
        EditEngine_Struct.VideoFramePicture picture = new EditEngine_Struct.VideoFramePicture();
        picture.Data = data;
        picture.LineSize = stride_arr;
        picture.Width = width;
        picture.Height = height;
        picture.Pts = pts;
        picture.Track_Zorder = zorder;

        // Format codes 1 to 4 map to YUV420P, RGB32, RGB565 and RGBA32; any other code, such as 0
        // or 5, keeps VideoPictureType_NONE.
        EditEngine_Enum.VideoPictureType videoPictureType = EditEngine_Enum.VideoPictureType.VideoPictureType_NONE;
        switch (format) {
            case 1:
                videoPictureType = EditEngine_Enum.VideoPictureType.VideoPictureType_YUV420P;
                break;
            case 2:
                videoPictureType = EditEngine_Enum.VideoPictureType.VideoPictureType_RGB32;
                break;
            case 3:
                videoPictureType = EditEngine_Enum.VideoPictureType.VideoPictureType_RGB565;
                break;
            case 4:
                videoPictureType = EditEngine_Enum.VideoPictureType.VideoPictureType_RGBA32;
                break;
        }
        picture.Video_Type = videoPictureType;

        if (id_listener_map.containsKey(id)) {
            FrameGetterListener listener = (FrameGetterListener) id_listener_map.get(id);
            if (listener != null) {
                listener.OnGotFramePicture(picture, frame_id);
            }
        }
    }

    /**
     * All four PCM callbacks go to a ChargeInterceptor under the id and pass frame_id on as a
     * long.
     */
    public void INLEPCMGetterListener_OnGetPCMCancel(int id, long frame_id) {
        if (id_listener_map.containsKey(id)) {
            ChargeInterceptor listener = (ChargeInterceptor) id_listener_map.get(id);
            if (listener != null) {
                listener.OnGetPCMCancel(frame_id);
            }
        }
    }

    public void INLEPCMGetterListener_OnGetPCMData(int id, long frame_id, byte[] data, int size, int pts, int index) {
        if (id_listener_map.containsKey(id)) {
            ChargeInterceptor listener = (ChargeInterceptor) id_listener_map.get(id);
            if (listener != null) {
                listener.OnGetPCMData(frame_id, data, size, pts, index);
            }
        }
    }

    public void INLEPCMGetterListener_OnGetPCMEnd(int id, long frame_id, int error) {
        if (id_listener_map.containsKey(id)) {
            ChargeInterceptor listener = (ChargeInterceptor) id_listener_map.get(id);
            if (listener != null) {
                listener.OnGetPCMEnd(frame_id, error);
            }
        }
    }

    public void INLEPCMGetterListener_OnGetPCMStart(int id, long frame_id) {
        if (id_listener_map.containsKey(id)) {
            ChargeInterceptor listener = (ChargeInterceptor) id_listener_map.get(id);
            if (listener != null) {
                listener.OnGetPCMStart(frame_id);
            }
        }
    }

    public void INLEPreloadListener_OnPreloadEnd(int id, boolean result, String path) {
        if (id_listener_map.containsKey(id)) {
            BasePlugin listener = (BasePlugin) id_listener_map.get(id);
            if (listener != null) {
                listener.OnPreloadEnd(result, path);
            }
        }
    }

    public void INLEPreviewerListener_OnStateChanged(int id, int state) {
        // States 0 to 3 map to Prepared, Playing, Pause and Complete, and any other value, such as
        // -1 or 4, keeps this Stop default. For example, state 2 arrives as PreviewerState_Pause.
        EditEngine_Enum.PreviewerState previewerState = EditEngine_Enum.PreviewerState.PreviewerState_Stop;
        switch (state) {
            case 0:
                previewerState = EditEngine_Enum.PreviewerState.PreviewerState_Prepared;
                break;
            case 1:
                previewerState = EditEngine_Enum.PreviewerState.PreviewerState_Playing;
                break;
            case 2:
                previewerState = EditEngine_Enum.PreviewerState.PreviewerState_Pause;
                break;
            case 3:
                previewerState = EditEngine_Enum.PreviewerState.PreviewerState_Complete;
                break;
        }

        if (id_listener_map.containsKey(id)) {
            BubbleController listener = (BubbleController) id_listener_map.get(id);
            if (listener != null) {
                listener.OnStateChanged(previewerState);
            }
        }
    }

    /**
     * Uses the same BubbleController type as OnStateChanged, so one id serves both previewer
     * callbacks.
     */
    public void INLEPreviewerListener_OnWaiting(int id, boolean status) {
        if (id_listener_map.containsKey(id)) {
            BubbleController listener = (BubbleController) id_listener_map.get(id);
            if (listener != null) {
                listener.OnWaiting(status);
            }
        }
    }

    /**
     * Serves the id that NLEEditor.setLuaUserCallback registered.
     */
    public void INLELuaUserCallBack_OnEvent(final int id, final int arg1, final String msg) {
        if (id_listener_map.containsKey(id)) {
            UrlEncoder listener = (UrlEncoder) id_listener_map.get(id);
            if (listener != null) {
                listener.OnEvent(arg1, msg);
            }
        }
    }

    /**
     * These three go to an AppConfigManager, the type NLEEncoder.encode registers, so an encode's
     * start, progress and end reach the listener given to that call.
     */
    public void INLEProgressListener_OnStart(int id) {
        if (id_listener_map.containsKey(id)) {
            AppConfigManager listener = (AppConfigManager) id_listener_map.get(id);
            if (listener != null) {
                listener.OnStart();
            }
        }
    }

    public void INLEProgressListener_OnProgress(int id, int arg1) {
        if (id_listener_map.containsKey(id)) {
            AppConfigManager listener = (AppConfigManager) id_listener_map.get(id);
            if (listener != null) {
                listener.OnProgress(arg1);
            }
        }
    }

    public void INLEProgressListener_OnEnd(int id, boolean arg1) {
        if (id_listener_map.containsKey(id)) {
            AppConfigManager listener = (AppConfigManager) id_listener_map.get(id);
            if (listener != null) {
                listener.OnEnd(arg1);
            }
        }
    }

    /**
     * Reverse-video callbacks expect a FlowKt under the id; OnEnd passes the boolean and both
     * strings in native order.
     */
    public void INLEReverseVideoProgressListener_OnStart(int id) {
        if (id_listener_map.containsKey(id)) {
            FlowKt listener = (FlowKt) id_listener_map.get(id);
            if (listener != null) {
                listener.OnStart();
            }
        }
    }

    public void INLEReverseVideoProgressListener_OnEnd(int id, boolean arg1, String arg2, String arg3) {
        if (id_listener_map.containsKey(id)) {
            FlowKt listener = (FlowKt) id_listener_map.get(id);
            if (listener != null) {
                listener.OnEnd(arg1, arg2, arg3);
            }
        }
    }
}
