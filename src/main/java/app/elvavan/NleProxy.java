/*
 * Wraps one NLEEditEngine obtained from NLEGlobal and forwards playback, editing, encoding and
 * draft calls to its previewer, editor, encoder and projector. initialize must succeed first: it
 * obtains the engine, hands it the media info, pingback info and error handler, and sets the
 * initialized flag. Apart from getEditor, the instance methods that forward calls check that flag
 * and null-check the engine part they use. When a check fails the call is dropped, and
 * value-returning methods give -1, 0 or false instead. uninitialize clears the flag and destroys
 * the engine, and frame picture task ids are kept in a set so they can be cancelled together.
 */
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
import tv.FrameGetterListener;
import tv.NLEErrorHandler;
import tv.UrlEncoder;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NleProxy {
    public static final String TAG = "con";

    /**
     * Null until initialize takes an engine from getGlobalEngine, and set back to null by
     * uninitialize after that engine is destroyed.
     */
    public NLEEditEngine engine;
    /**
     * Holds the media info from the last initialize, or from setMediaInfo once the proxy is
     * initialized.
     */
    public EditEngine_Struct.MediaInfo mediaInfo;
    /**
     * Volatile, so a change made on one thread is seen by the guards on other threads; it is set
     * by a successful initialize and cleared at the start of uninitialize's teardown.
     */
    public volatile boolean initialized = false;
    /** The surface given to setWindow, which enablePreview(true) hands back to the previewer. */
    public Surface window;
    /** Frame picture requests that getFramePicture started, for cancelAllGetFramePicture. */
    public final Set<Integer> framePictureTasks = new CopyOnWriteArraySet<>();
    /**
     * Static, so it is shared by every proxy; initialize proceeds when this is true or when
     * SdkBootstrap reports enabled.
     */
    public static volatile boolean globalInitialized;

    /**
     * EditorWrapper gates its editor calls on this through isEditorReady and getEditor.
     */
    public boolean isReady() {
        return initialized && engine != null;
    }

    public void setVolume(int value, int zOrder, int materialId) {
        Logger2.log(TAG,"setVolume: value=" + value + ",zOrder=" + zOrder);
        // materialId is the id returned by the add*Material methods; EditorWrapper passes the id
        // it stored on the segment.
        if (!initialized){
            return;
        }
        if(engine != null && engine.getEditor() != null){
            engine.getEditor().setVolume(value,zOrder,materialId);
        }
    }

    public void setWindow(Surface surface){
        Logger2.log(TAG,"setWindow");
        if (!initialized){
            return;
        }
        // The surface is remembered only when initialized, so a surface passed before initialize
        // is not restored later by enablePreview(true).
        window = surface;
        if(engine != null && engine.getPreviewer() != null){
            engine.getPreviewer().setWindow(surface);
        }
    }

    public void startPlayback(int startPosition, boolean pause, boolean loop){
        Logger2.log(TAG, "start, startPosition=" + startPosition + ",pause=" + pause + ",loop=" + loop);
        if (!initialized){
            return;
        }
        if(engine != null && engine.getPreviewer() != null){
            engine.getPreviewer().start(startPosition,pause,loop);
        }
    }

    /**
     * Returns false when not initialized or when the engine has no encoder.
     */
    public boolean startEncode(String path, EditEngine_Struct.MediaInfo mediaInfo, AppConfigManager callback){
        Logger2.log(TAG,"startEncode: path" + path + ",mediaInfo=" + mediaInfo + ",callback=" + callback);
        if (!initialized){
            return false;
        }
        if(engine != null && engine.getEncoder() != null){
            // The encoder's own result is returned as is, so false can also come from the encoder
            // after all guards pass.
            return engine.getEncoder().encode(path,mediaInfo,callback);
        }
        return false;
    }

    public void stopPlayback(){
        Logger2.log(TAG,"stop");
        if (!initialized){
            return;
        }
        if(engine != null && engine.getPreviewer() != null){
            engine.getPreviewer().stop();
        }
    }

    public void stopEncode(){
        Logger2.log(TAG,"stopEncode");
        if (!initialized){
            return;
        }
        if(engine != null && engine.getEncoder() != null){
            engine.getEncoder().stop();
        }
    }

    public void uninitialize(){
        if (!initialized){
            Logger2.log(TAG,"uninitialize");
            return;
        }
        // The flag is cleared before teardown, so methods gated on it stop forwarding to the
        // engine that is being destroyed.
        initialized = false;
        if(engine != null){
            // The engine is uninitialized, passed to NLEGlobal for destruction, then dropped;
            // after that initialize can run again and obtain an engine through getGlobalEngine.
            engine.uninitialize();
            releaseGlobalEngine(this.engine);
            engine = null;
        }
    }

    /**
     * Returns the engine's material id, or -1 when not initialized or when the engine has no editor. The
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
        if(engine != null && engine.getEditor() != null){
            return engine.getEditor().addAudioMaterial(audioPath,timelinePosStart,timelinePosEnd,zOrder,innerPosStart,innerPosEnd);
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
        if(engine != null && engine.getEditor() != null){
            // Images go through the editor's four-argument addVideoMaterial overload, which takes
            // a duration instead of an end position and has no inner range.
            return engine.getEditor().addVideoMaterial(imagePath,timelinePosStart,duration,zOrder);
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
        if(engine != null && engine.getEditor() != null){
            return engine.getEditor().addVideoMaterial(imagePath,timelinePosStart,timelinePosEnd,zOrder,innerPosStart,innerPosEnd);
        }
        return -1;
    }

    public void beginFastSeek(){
        Logger2.log(TAG, "beginFastSeek");
        if (!initialized){
            return;
        }
        if(engine != null && engine.getPreviewer() != null){
            engine.getPreviewer().beginFastSeek();
        }
    }

    public void cancelGetFramePicture(int taskId){
        Logger2.log(TAG,"cancelGetFramePicture: taskId=" + taskId);
        if (!initialized){
            return;
        }
        if(engine != null && engine.getPreviewer() != null){
            engine.getPreviewer().cancelGetFramePicture(taskId);
        }
        // The id leaves the set even when the previewer is null, but not when uninitialized,
        // because the method returns before reaching this line.
        framePictureTasks.remove(taskId);
    }

    public void cancelAllGetFramePicture(){
        Logger2.log(TAG,"cancelAllGetFramePicture: " + framePictureTasks);
        // The copy-on-write set is iterated over a snapshot, so the removals that
        // cancelGetFramePicture makes inside the loop do not disturb it; when not initialized each
        // call returns early and the ids stay in the set.
        for (Integer taskId : framePictureTasks) {
            cancelGetFramePicture(taskId);
        }
    }

    /**
     * false takes the window from the previewer, so it stops drawing; true gives back the window of
     * the last setWindow.
     */
    public void enablePreview(boolean enabled){
        Logger2.log(TAG,"enablePreview: " + enabled);
        if (!initialized){
            return;
        }
        if(engine != null && engine.getPreviewer() != null){
            // If setWindow never stored a surface, window is null, and enablePreview(true) also
            // leaves the previewer without one.
            engine.getPreviewer().setWindow(enabled ? window : null);
        }
    }

    public void endFastSeek(boolean resumeAfterSeek){
        Logger2.log(TAG,"endFaskSeek: resumeAfterSeek=" + resumeAfterSeek);
        if (!initialized){
            return;
        }
        if(engine != null && engine.getPreviewer() != null){
            engine.getPreviewer().endFastSeek(resumeAfterSeek);
        }
    }

    public int getCurrentPosition(){
        if (!initialized){
            return 0;
        }
        if(engine != null && engine.getPreviewer() != null){
            // 0 is also what comes back when not ready, so a zero position alone does not show
            // that playback is at the start.
            return engine.getPreviewer().getTime();
        }
        return 0;
    }

    @Deprecated
    public NLEEditor getEditor(){
        // Unlike the other instance methods, initialized is not checked: the editor comes back
        // whenever an engine exists, and null before initialize or after uninitialize.
        if(engine == null){
            return null;
        }
        return engine.getEditor();
    }

    public int getFramePicture(int position, boolean needImage, int width, int height, int quality, EditEngine_Enum.VideoPictureType imageType, FrameGetterListener frameCallback){
        Logger2.log(TAG,"getFramePicture: position=" + position);
        if (!initialized){
            return 0;
        }
        if(engine != null && engine.getPreviewer() != null){
            // The previewer's task id is recorded before it is returned, so
            // cancelAllGetFramePicture can reach it; when not ready no task starts and 0 is
            // returned.
            int taskId = engine.getPreviewer().getFramePicture(position,needImage,width,height,quality,imageType,frameCallback);
            framePictureTasks.add(taskId);
            return taskId;
        }
        return 0;
    }

    public int getDuration(){
        if (!initialized){
            return 0;
        }
        if(engine != null && engine.getPreviewer() != null){
            // As with getCurrentPosition, a duration of 0 can also mean the proxy is not ready.
            return engine.getPreviewer().getDuration();
        }
        return 0;
    }

    public boolean initialize(EditEngine_Struct.MediaInfo mediaInfo, EditEngine_Struct.PingbackInfo pingbackInfo, NLEErrorHandler callback){
        // A second initialize on a live proxy is refused with false, and the existing engine stays
        // in place.
        if(initialized){
            Logger2.log(TAG,"NleProxy has been initialized");
            return false;
        }

        // Refuses only when both the SDK bootstrap is disabled and globalInitialized is false;
        // either one being true lets initialization go on.
        if (!SdkBootstrap.getInstance().isEnabled() && !globalInitialized) {
            Logger2.log(TAG, "NleGlobal has not been initialized yet, Global=" + globalInitialized);
            return false;
        }
        Logger2.log(TAG,"NleProxy initialized begin");
        // initialized is still false here, so setMediaInfo only logs; the field is assigned on the
        // next line, and the engine gets the media info through engine.initialize.
        setMediaInfo(mediaInfo);
        this.mediaInfo = mediaInfo;
        this.engine = getGlobalEngine();
        // initialized becomes true only after the engine's initialize returns, so the forwarding
        // methods stay inert until then.
        engine.initialize(callback,mediaInfo,pingbackInfo);
        initialized = true;
        return true;
    }

    public void loadDraft(String draftPath, AppConfigManager params){
        Logger2.log(TAG,"loadDraft: draftPath=" + draftPath + ",callback=" + params);
        if (!initialized){
            return;
        }
        if(engine != null && engine.getProjector() != null){
            engine.getProjector().loadDraft(draftPath,params);
        }
    }

    public void resetStoryboard(){
        Logger2.log(TAG,"resetStoryboard");
        if (!initialized){
            return;
        }
        if(engine != null && engine.getEditor() != null){
            engine.getEditor().resetStoryboard();
        }
    }

    public void saveDraft(String draftPath, AppConfigManager callback){
        Logger2.log(TAG,"saveDraft: draftPath=" + draftPath + ",callback=" + callback);
        if (!initialized){
            return;
        }
        if(engine != null && engine.getProjector() != null){
            engine.getProjector().saveDraft(draftPath,callback);
        }
    }

    public void seek(int value){
        Logger2.log(TAG,"seek: position=" + value);
        if (!initialized){
            return;
        }
        if(engine != null && engine.getPreviewer() != null){
            engine.getPreviewer().seek(value);
        }
    }

    public void setEncoderHwDecode(boolean value){
        Logger2.log(TAG,"setEncoderHWDecode " + value);
        if (!initialized){
            return;
        }
        if(engine != null && engine.getEncoder() != null){
            engine.getEncoder().setHWDecode(value);
        }
    }

    public void setHwDecode(boolean value){
        Logger2.log(TAG,"setHWDecode: enable=" + value);
        if (!initialized){
            return;
        }
        if(engine != null && engine.getPreviewer() != null){
            engine.getPreviewer().setHWDecode(value);
        }
    }

    public void setLuaUserCallback(UrlEncoder callback){
        Logger2.log(TAG,"setLuaUserCallback");
        if (!initialized){
            return;
        }
        if(engine != null && engine.getEditor() != null){
            engine.getEditor().setLuaUserCallback(callback);
        }
    }

    public void setMediaInfo(EditEngine_Struct.MediaInfo mediaInfo){
        Logger2.log(TAG,"setMediaInfo");
        // Before initialize this only logs and keeps nothing, so the first media info has to
        // arrive through initialize.
        if (!initialized){
            return;
        }
        this.mediaInfo = mediaInfo;
        if(this.engine != null){
            this.engine.setMediaInfo(mediaInfo);
        }
    }

    public void setPreviewListener(BubbleController listener){
        Logger2.log(TAG,"setPreviewListener");
        if (!initialized){
            return;
        }
        if(engine != null && engine.getPreviewer() != null){
            engine.getPreviewer().setPreviewerListener(listener);
        }
    }

    public static void initGlobal(String appId) {
        // Only clears preloaded resources for appId through NLEGlobal; globalInitialized is not
        // changed here.
        NLEGlobal.clearPreloadResource(appId);
    }

    public static NLEEditEngine getGlobalEngine() {
        // Each successful initialize takes its engine from here, and uninitialize gives it back
        // through releaseGlobalEngine.
        return NLEGlobal.createEditEngine();
    }

    public static void releaseGlobalEngine(NLEEditEngine editEngine) {
        NLEGlobal.destroyEditEngine(editEngine);
    }

    public static EditEngine_Struct.CodecInfo getCodecInfo() {
        return NLEGlobal.getCodecInfo();
    }

    public static EditEngine_Struct.MediaInfo getGlobalMediaInfo(String type) {
        return NLEGlobal.getMediaInfo(type);
    }
}
