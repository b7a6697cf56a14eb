package app.elvavan;

import android.view.Surface;

import app.sdk.SdkBootstrap;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct;
import com.iqiyi.nle_editengine.editengine.NLEEditEngine;
import com.iqiyi.nle_editengine.editengine.NLEEditor;
import com.iqiyi.nle_editengine.editengine.NLEGlobal;

import app.log3.Logger2;
import tv.AppConfigManager;
import tv.BubbleController;
import tv.EngineCallback;
import tv.FramePictureCallback;
import tv.UrlEncoder;

/**
 * Thin wrapper over one engine taken from NLEGlobal. Before initialize succeeds and after
 * uninitialize, every call logs and returns a default: nothing, false, 0 or -1.
 */
public class NleProxy {
    public static final String TAG = "con";

    public NLEEditEngine engine;
    public EditEngine_Struct.MediaInfo mediaInfo;
    /**
     * Volatile so that a change made on one thread is seen by calls on other threads. Every method
     * checks this flag first.
     */
    public volatile boolean initialized = false;
    public static volatile boolean globalInitialized;

    /**
     * Both conditions must hold. initialize sets the engine before the flag, and uninitialize
     * clears the flag before dropping the engine.
     */
    public boolean isReady() {
        return initialized && engine != null;
    }

    public void setVolume(int value, int zOrder, int materialId) {
        Logger2.log(TAG,"setVolume: value=" + value + ",zOrder=" + zOrder);
        if (!initialized){
            return;
        }
        if(engine != null && engine.a() != null){
            engine.a().i(value,zOrder,materialId);
        }
    }

    public void setWindow(Surface surface){
        Logger2.log(TAG,"setWindow");
        if (!initialized){
            return;
        }
        if(engine != null && engine.d() != null){
            engine.d().j(surface);
        }
    }

    public void startPlayback(int startPosition, boolean pause, boolean loop){
        Logger2.log(TAG, "start, startPosition=" + startPosition + ",pause=" + pause + ",loop=" + loop);
        if (!initialized){
            return;
        }
        if(engine != null && engine.d() != null){
            engine.d().k(startPosition,pause,loop);
        }
    }

    /**
     * Returns false when not initialized or when engine.b() is null.
     */
    public boolean startEncode(String path, EditEngine_Struct.MediaInfo mediaInfo, AppConfigManager callback){
        Logger2.log(TAG,"startEncode: path" + path + ",mediaInfo=" + mediaInfo + ",callback=" + callback);
        if (!initialized){
            return false;
        }
        if(engine != null && engine.b() != null){
            return engine.b().a(path,mediaInfo,callback);
        }
        return false;
    }

    public void stopPlayback(){
        Logger2.log(TAG,"stop");
        if (!initialized){
            return;
        }
        if(engine != null && engine.d() != null){
            engine.d().l();
        }
    }

    public void stopEncode(){
        Logger2.log(TAG,"stopEncode");
        if (!initialized){
            return;
        }
        if(engine != null && engine.b() != null){
            engine.b().c();
        }
    }

    public void uninitialize(){
        // A second call, or a call made before initialize, only logs.
        if (!initialized){
            Logger2.log(TAG,"uninitialize");
            return;
        }
        // Cleared before the engine is released, so other methods stop at the flag check instead
        // of using the engine while it is being released.
        initialized = false;
        if(engine != null){
            engine.i();
            // The engine is handed back through releaseGlobalEngine and the field is dropped. A
            // later initialize then fetches one again from getGlobalEngine.
            releaseGlobalEngine(this.engine);
            engine = null;
        }
    }

    /**
     * Returns the engine's material id, or -1 when not initialized or when engine.a() is null. The
     * same holds for the image and video variants below.
     */
    public int addAudioMaterial(String audioPath, int timelinePosStart, int timelinePosEnd,
                                int zOrder, int innerPosStart, int innerPosEnd){
        Logger2.log(TAG,"addAudioMaterial: audioPath=" + audioPath +
                ",timelinePosStart=" + timelinePosStart +
                ",timelinePosEnd=" + timelinePosEnd +
                ",zOrder=" + zOrder +
                ",innerPosStart=" + innerPosStart +
                ",innerPosEnd=" + innerPosEnd);
        if (!initialized){
            return -1;
        }
        if(engine != null && engine.a() != null){
            return engine.a().a(audioPath,timelinePosStart,timelinePosEnd,zOrder,innerPosStart,innerPosEnd);
        }
        return -1;
    }

    public int addImageMaterial(String imagePath, int timelinePosStart, int duration, int zOrder){
        Logger2.log(TAG,"addImageMaterial: imagePath=" + imagePath +
                ",timelinePosStart=" + timelinePosStart +
                ",duration=" + duration +
                ",zOrder=" + zOrder);
        if (!initialized){
            return -1;
        }
        if(engine != null && engine.a() != null){
            return engine.a().c(imagePath,timelinePosStart,duration,zOrder);
        }
        return -1;
    }

    public int addVideoMaterial(String imagePath, int timelinePosStart, int timelinePosEnd,
                                int zOrder, int innerPosStart, int innerPosEnd){
        Logger2.log(TAG,"addVideoMaterial: imagePath=" + imagePath +
                ",timelinePosStart=" + timelinePosStart +
                ",timelinePosEnd=" + timelinePosEnd +
                ",zOrder=" + zOrder +
                ",innerPosStart=" + innerPosStart +
                ",innerPosEnd=" + innerPosEnd);
        if (!initialized){
            return -1;
        }
        if(engine != null && engine.a() != null){
            return engine.a().d(imagePath,timelinePosStart,timelinePosEnd,zOrder,innerPosStart,innerPosEnd);
        }
        return -1;
    }

    public void beginFastSeek(){
        Logger2.log(TAG, "beginFastSeek");
        if (!initialized){
            return;
        }
        if(engine != null && engine.d() != null){
            engine.d().a();
        }
    }

    public void cancelGetFramePicture(int taskId){
        Logger2.log(TAG,"cancelGetFramePicture: taskId=" + taskId);
        if (!initialized){
            return;
        }
        if(engine != null && engine.d() != null){
            engine.d().b(taskId);
        }
    }

    public void endFastSeek(boolean resumeAfterSeek){
        Logger2.log(TAG,"endFaskSeek: resumeAfterSeek=" + resumeAfterSeek);
        if (!initialized){
            return;
        }
        if(engine != null && engine.d() != null){
            engine.d().c(resumeAfterSeek);
        }
    }

    /**
     * Returns 0 when not ready, which cannot be told apart from a real position of 0. getDuration
     * and getFramePicture behave the same way.
     */
    public int getCurrentPosition(){
        if (!initialized){
            return 0;
        }
        if(engine != null && engine.d() != null){
            return engine.d().d();
        }
        return 0;
    }

    /**
     * Checks only the engine, not the initialized flag. EditorWrapper.getEditor adds the readiness
     * check.
     */
    @Deprecated
    public NLEEditor getEditor(){
        if(engine == null){
            return null;
        }
        return engine.a();
    }

    public int getFramePicture(int position, boolean needImage, int width, int height, int quality, EditEngine_Enum.VideoPictureType imageType, FramePictureCallback frameCallback){
        Logger2.log(TAG,"getFramePicture: position=" + position);
        if (!initialized){
            return 0;
        }
        if(engine != null && engine.d() != null){
            return engine.d().e(position,needImage,width,height,quality,imageType,frameCallback);
        }
        return 0;
    }

    public int getDuration(){
        if (!initialized){
            return 0;
        }
        if(engine != null && engine.d() != null){
            return engine.d().f();
        }
        return 0;
    }

    public boolean initialize(EditEngine_Struct.MediaInfo mediaInfo, EditEngine_Struct.PingbackInfo pingbackInfo, EngineCallback callback){
        // Repeat calls return false and keep the current engine. Call uninitialize first in order
        // to initialize again.
        if(initialized){
            Logger2.log(TAG,"NleProxy has been initialized");
            return false;
        }

        // Proceeds when the SDK bootstrap is enabled or the global flag is set. It fails only when
        // both are off.
        if (!SdkBootstrap.getInstance().isEnabled() && !globalInitialized) {
            Logger2.log(TAG, "NleGlobal has not been initialized yet, Global=" + globalInitialized);
            return false;
        }
        Logger2.log(TAG,"NleProxy initialized begin");
        // initialized is still false here, so setMediaInfo only logs and returns. The field is set
        // directly on the next line, and mediaInfo reaches the engine as an argument of f below.
        setMediaInfo(mediaInfo);
        this.mediaInfo = mediaInfo;
        this.engine = getGlobalEngine();
        engine.f(callback,mediaInfo,pingbackInfo);
        // Set last, after f returns, so all other methods stay no-ops until the engine has been
        // handed the callback and media info.
        initialized = true;
        return true;
    }

    public void loadDraft(String draftPath, AppConfigManager params){
        Logger2.log(TAG,"loadDraft: draftPath=" + draftPath + ",callback=" + params);
        if (!initialized){
            return;
        }
        if(engine != null && engine.e() != null){
            engine.e().a(draftPath,params);
        }
    }

    public void resetStoryboard(){
        Logger2.log(TAG,"resetStoryboard");
        if (!initialized){
            return;
        }
        if(engine != null && engine.a() != null){
            engine.a().g();
        }
    }

    public void saveDraft(String draftPath, AppConfigManager callback){
        Logger2.log(TAG,"saveDraft: draftPath=" + draftPath + ",callback=" + callback);
        if (!initialized){
            return;
        }
        if(engine != null && engine.e() != null){
            engine.e().b(draftPath,callback);
        }
    }

    public void seek(int value){
        Logger2.log(TAG,"seek: position=" + value);
        if (!initialized){
            return;
        }
        if(engine != null && engine.d() != null){
            engine.d().g(value);
        }
    }

    public void setEncoderHwDecode(boolean value){
        Logger2.log(TAG,"setEncoderHWDecode " + value);
        if (!initialized){
            return;
        }
        if(engine != null && engine.b() != null){
            engine.b().b(value);
        }
    }

    public void setHwDecode(boolean value){
        Logger2.log(TAG,"setHWDecode: enable=" + value);
        if (!initialized){
            return;
        }
        if(engine != null && engine.d() != null){
            engine.d().h(value);
        }
    }

    public void setLuaUserCallback(UrlEncoder callback){
        Logger2.log(TAG,"setLuaUserCallback");
        if (!initialized){
            return;
        }
        if(engine != null && engine.a() != null){
            engine.a().h(callback);
        }
    }

    public void setMediaInfo(EditEngine_Struct.MediaInfo mediaInfo){
        Logger2.log(TAG,"setMediaInfo");
        // Ignored before initialize. The info given to initialize is stored there directly.
        if (!initialized){
            return;
        }
        this.mediaInfo = mediaInfo;
        if(this.engine != null){
            this.engine.g(mediaInfo);
        }
    }

    public void setPreviewListener(BubbleController listener){
        Logger2.log(TAG,"setPreviewListener");
        if (!initialized){
            return;
        }
        if(engine != null && engine.d() != null){
            engine.d().i(listener);
        }
    }

    public static void initGlobal(String appId) {
        NLEGlobal.a(appId);
    }

    public static NLEEditEngine getGlobalEngine() {
        return NLEGlobal.b();
    }

    public static void releaseGlobalEngine(NLEEditEngine editEngine) {
        NLEGlobal.c(editEngine);
    }

    public static EditEngine_Struct.CodecInfo getCodecInfo() {
        return NLEGlobal.d();
    }

    public static EditEngine_Struct.MediaInfo getGlobalMediaInfo(String type) {
        return NLEGlobal.f(type);
    }
}
