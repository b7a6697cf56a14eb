/*
 * Static entry point to the native edit engine. initDynamicSo parses the library config, loads the
 * libraries through the shared DynamicSoLoader and checks the engine library's version. initialize
 * then passes the context and parameters to native code once and registers the shared listener
 * bridge. Most other calls reach native code only when both the VideoARRender and EditEngine
 * libraries report loaded; otherwise they do nothing or return null or an empty string. Locks are
 * name strings made unique by intern, so each locked operation serializes only with itself.
 */
package com.iqiyi.nle_editengine.editengine;

import android.content.Context;

import com.iqiyi.nle_editengine.utils.CodecInfo;

import java.util.ArrayList;
import java.util.List;

import tv.BottomView;

public class NLEGlobal {
    /**
     * Every library-loaded check in this class reads this loader.
     */
    public static DynamicSoLoader soLoader = new DynamicSoLoader();
    /**
     * Lock names stored by intern: one entry per distinct name, never removed.
     */
    public static List<String> listItems = new ArrayList<>();
    public static boolean configUpdated = false;
    /**
     * Set by initialize once both libraries are loaded, so a call made while the libraries are
     * not loaded leaves initialization for a later call.
     */
    public static boolean initialized = false;

    /**
     * A single bridge for all engines. initialize hands it to native code, and the editor and
     * encoder register their listeners in a bridge passed to their constructors.
     */
    public static NLEEditEngineListenerBridge listenerBridge = new NLEEditEngineListenerBridge();

    /**
     * 是否支持
     *
     * @return 是否支持
     */
    public static boolean isSupported() {
        return true;
    }

    public static String getSdkVersion() {
        // initDynamicSo compares against the literal "1.1.48", not against this value, so changing
        // one leaves the other as it is.
        return "1.1.48.352";
    }

    // 获取编辑引擎实例
    public static NLEEditEngine createEditEngine() {
        if (!isSupported()) {
            return null;
        }

        new StringBuilder().append("libeditengine.so status = ")
                .append(NLEGlobal.soLoader.isLoaded(DynamicSoLoader.DynamicLoadType.DynamicLoadType_EditEngine));
        // Takes no lock and makes no load check; the handle is wrapped as native code returns it.
        long nativePtr = native_CreateEditEngine();
        NLEEditEngine editor = new NLEEditEngine(nativePtr);
        return editor;
    }

    // 销毁编辑引擎实例
    public static void destroyEditEngine(NLEEditEngine editEngine) {
        // The handle is set to 0 after the native destroy, so the wrapper no longer holds the
        // destroyed value.
        native_DestroyEditEngine(editEngine.getEngineHandle());
        editEngine.setEngineHandle(0);
    }

    public static int initDynamicSo(String soConfigInfo)
    {
        int errCode = -1;
        // Returns an ErrorCode2 ordinal for failures found here, or native_InitDynamicSO's own
        // code once every check passes. A parse failure returns before anything is loaded.
        synchronized (intern("InitDynamicSO")) {
            DynamicSoLoader.ErrorCode2 parseResult = NLEGlobal.soLoader.parseJson(soConfigInfo);
            errCode = parseResult.ordinal();
            if (parseResult == DynamicSoLoader.ErrorCode2.ErrorCode_OK) {
                DynamicSoLoader.ErrorCode2 loadResult = NLEGlobal.soLoader.loadAll();
                errCode = loadResult.ordinal();
                if (loadResult == DynamicSoLoader.ErrorCode2.ErrorCode_OK) {
                    // Both libraries must also report loaded after loadAll succeeds; if either
                    // does not, the result is ErrorCode_InvalidFile.
                    if (NLEGlobal.soLoader.isLoaded(DynamicSoLoader.DynamicLoadType.DynamicLoadType_VideoARRender) &&
                            NLEGlobal.soLoader.isLoaded(DynamicSoLoader.DynamicLoadType.DynamicLoadType_EditEngine)) {
                        if (NLEGlobal.soLoader.getSoInfo(DynamicSoLoader.DynamicLoadType.DynamicLoadType_EditEngine) != null
                                && NLEGlobal.soLoader.isLoaded(DynamicSoLoader.DynamicLoadType.DynamicLoadType_EditEngine)) {
                            String editengine_so_version = native_GetVersion();
                            String editengine_jar_version = getSdkVersion();
                            new StringBuilder().append("InitDynamicSO so version: ").append(editengine_so_version)
                                    .append(", jar version: ").append(editengine_jar_version);

                            // 去掉构建号后的 so 版本须与 jar 的主版本一致
                            int last_index = editengine_so_version.lastIndexOf('.');
                            String so_version_before_build_id = editengine_so_version.substring(0, last_index);
                            if (so_version_before_build_id.compareTo("1.1.48") != 0) {
                                errCode = DynamicSoLoader.ErrorCode2.ErrorCode_InvalidVersion.ordinal();
                                return errCode;
                            }
                        }
                        // The only native call in this method; its code is returned unchanged.
                        errCode = native_InitDynamicSO(soConfigInfo);
                        return errCode;
                    } else {
                        errCode = DynamicSoLoader.ErrorCode2.ErrorCode_InvalidFile.ordinal();
                    }
                }
            }
            return errCode;
        }
    }

    public static void initialize(EditEngine_Struct.GlobalInitializeParam param,
                                  Context context) {
        // initialized is read and set under this lock, so concurrent callers run the native setup
        // at most once.
        synchronized (intern("Initialize/Uninitialize")) {
            if (initialized == false) {
                if (!isSupported()) {
                    return;
                }

                if (NLEGlobal.soLoader.isLoaded(DynamicSoLoader.DynamicLoadType.DynamicLoadType_VideoARRender) &&
                        NLEGlobal.soLoader.isLoaded(DynamicSoLoader.DynamicLoadType.DynamicLoadType_EditEngine)) {
                    // Set before the native calls, so a failure in them is not retried by a later
                    // call.
                    initialized = true;
                    try {
                        // An exception here is printed, and setup continues.
                        native_SetContecxt(context);
                    } catch (Exception e) {
                         e.printStackTrace();
                    }
                    BottomView.setVersion(getSdkVersion());
                    BottomView.setInitializeParam(param);
                    native_Initialize(param);
                    // Registered after native_Initialize.
                    native_SetListenerBridge(listenerBridge);
                }
            }
        }
    }

    public static void updateConfig(EditEngine_Struct.ConfigParam param)
    {
        synchronized (intern("UpdateConfig"))
        {
            if (configUpdated == false)
            {
                // Set before the support and library checks, so a first call made while the
                // libraries are not loaded uses up the one update. Later calls then return without
                // reaching native code.
                configUpdated = true;
                if (!isSupported()) return;

                if (NLEGlobal.soLoader.isLoaded(DynamicSoLoader.DynamicLoadType.DynamicLoadType_VideoARRender) &&
                        NLEGlobal.soLoader.isLoaded(DynamicSoLoader.DynamicLoadType.DynamicLoadType_EditEngine))
                {
                    native_UpdateConfig(param);
                }
            }
        }
    }

    /**
     * Returns the first stored String equal to str, so two separate "UpdateConfig" strings resolve
     * to the same object and the same monitor.
     */
    public static String intern(String str)
    {
        new StringBuilder().append("GetListItem\u3002").append(str);
        // The lookup and the add run under one lock, so two threads adding the same new name
        // store it only once.
        synchronized (listItems)
        {
            int idx = listItems.indexOf(str);
            if (idx == -1)
            {
                listItems.add(str);
                idx = listItems.size() - 1;
            }
            return listItems.get(idx);
        }
    }

    public static void setOutputLogInfo(EditEngine_Struct.OutputLogSetting logSetting)
    {
        synchronized (intern("SetOutputLogInfo"))
        {
            if (NLEGlobal.soLoader.isLoaded(DynamicSoLoader.DynamicLoadType.DynamicLoadType_VideoARRender) &&
                    NLEGlobal.soLoader.isLoaded(DynamicSoLoader.DynamicLoadType.DynamicLoadType_EditEngine))
            {
                native_SetOutputLogInfo(logSetting);
            }
        }
    }

    public static EditEngine_Struct.MediaInfo getMediaInfo(String filePath)
    {
        new StringBuilder().append("GetMediaInfo: ").append(filePath);
        // Takes no lock, and returns null unless both libraries are loaded.
        if (NLEGlobal.soLoader.isLoaded(DynamicSoLoader.DynamicLoadType.DynamicLoadType_VideoARRender) &&
                NLEGlobal.soLoader.isLoaded(DynamicSoLoader.DynamicLoadType.DynamicLoadType_EditEngine))
        {
            EditEngine_Struct.MediaInfo result = native_GetMediaInfo(filePath);
            return result;
        }

        return null;
    }

    public static String getMemoryLog()
    {
        synchronized (intern("GetMemoryLog"))
        {
            // Starts empty, so the result is "" rather than null when the libraries are not
            // loaded.
            String log = "";
            if (NLEGlobal.soLoader.isLoaded(DynamicSoLoader.DynamicLoadType.DynamicLoadType_VideoARRender) &&
                    NLEGlobal.soLoader.isLoaded(DynamicSoLoader.DynamicLoadType.DynamicLoadType_EditEngine))
            {
                log = native_GetMemoryLog();
            }

            return log;
        }
    }

    public static void clearPreloadResource(String directory)
    {
        new StringBuilder().append("ClearPreloadResource:").append(directory);

        // Runs with no lock and no library-loaded check.
        native_ClearPreloadResource(directory);
    }

    public static EditEngine_Struct.CodecInfo getCodecInfo()
    {
        synchronized (intern("GetCodecInfo"))
        {
            // Delegates to CodecInfo under its own named lock, with no library check.
            return CodecInfo.GetCodecInfo();
        }
    }

    private static native void native_ClearPreloadResource(String directory);
    private static native EditEngine_Struct.MediaInfo native_GetMediaInfo(String file_name);
    private static native int native_GetMediaPicture(String file_name, int[] buffers, int width, int height, EditEngine_Enum.VideoPictureType type, int pts);
    private static native void native_CancelGetMediaPicture(int handle);
    private static native String native_GetVersion();

    private static native boolean native_SetContecxt(Context obj);

    private static native boolean native_InitializeDetection(String modelPath, Context context, int beautyLicenseID);

    private static native void native_SetOutputLogInfo(EditEngine_Struct.OutputLogSetting outputLogSetting);

    private static native void native_Uninitialize();

    private static native void native_PreloadResource(String resourcePath, EditEngine_Enum.PreloadResourceType type, boolean repeat, int layerZOrder);

    private static native void native_Wakeup();

    private static native void native_Sleep();

    private static native long native_OpenEncryptMuxer(String path);

    private static native int native_MuxerEncryptData(long handle, byte data[], int length);

    private static native int native_CloseEncryptMuxer(long handle);

    private static native String native_GetMemoryLog();

    private static native long native_CreateEditEngine();

    private static native void native_DestroyEditEngine(long cppEditorPtr);

    private static native boolean native_Initialize(EditEngine_Struct.GlobalInitializeParam globalInitializedParam);

    private static native void native_UpdateConfig(EditEngine_Struct.ConfigParam configParam);

    private static native void native_SetListenerBridge(NLEEditEngineListenerBridge listenerBridge);

    private static native long native_GetPCM(String file_name, int start, int end, float boost_ratio, int boost_mode);
    private static native void native_CancelGetPCM(long handle);

    private static native int native_InitDynamicSO(String soConfigInfo);
}
