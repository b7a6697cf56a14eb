/*
 * Beautifies frames given as a GL texture plus an NV21 buffer, using a native face-detection
 * engine and a native effect renderer. The constructor checks the license. loadFaceTracker creates
 * the output texture and effect instance and moves status to kReady. initFaceTracker loads the
 * detection models on a background thread that sets humanActionReady. Each processFrame detects
 * faces, reports the first face to a listener, pushes changed strengths and queued sticker changes
 * from the shared BeautyConfig, then renders into the output texture. release destroys both
 * engines and sets kRelease; a static lock serializes load and release, and humanActionLock plus a
 * generation counter stop a stale model-load thread.
 */
package face.tracking;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.sensetime.stmobile.STMobileEffectNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.STPackagedStateChangeCallback;
import com.sensetime.stmobile.model.STEffectRenderInParam;
import com.sensetime.stmobile.model.STEffectRenderOutParam;
import com.sensetime.stmobile.model.STEffectTexture;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.utils.STLicenseUtils;

import app.beauty.Adjustment;
import app.beauty.BeautyConfig;
import app.beauty.BeautyConfig.StickerUpdate;
import app.beauty.Keyframe;

import callback.ActionChangeListener;
import callback.RotationProvider;
import callback.VirtualCallback;

import app.redpacket.GlTrace;
import app.redpacket.Logger2;

import java.io.File;
import java.nio.ByteBuffer;

public class FaceTracker {
    /**
     * Held by the background model-load thread and by destroyHumanAction, so creating and
     * destroying the native detection instance never overlap.
     */
    public final Object humanActionLock;
    public String tag;
    public STMobileHumanActionNative humanActionNative;
    /**
     * Load is accepted only from kUnInit or kRelease; unload and rendering act only in kReady.
     */
    public TrackerStatus status;

    public enum TrackerStatus {
        kUnInit("UnInit"), kReady("Ready"), kRelease("Release");
        public String label;

        TrackerStatus(String s) {
            label = s;
        }
    }

    /**
     * A license check that throws counts as unlicensed, and load, init, release and processFrame
     * then return early. Both native wrappers are constructed, but neither native instance is
     * created until load or init.
     */
    public FaceTracker(BeautyConfig config, Context context) {
        tag = FaceTracker.class.getSimpleName();
        licensed = false;
        tracking = false;
        faceResult = null;
        effectNative = null;
        humanActionNative = null;
        humanActionReady = false;
        humanActionLock = new Object();
        detectConfig = 0L;
        // Base model-creation flags; initFaceTracker may OR in 512 before the load thread reads
        // them.
        detectFlags = 131568;

        this.stickerConfig = config;
        this.context = context;

        effectNative = new STMobileEffectNative();
        humanActionNative = new STMobileHumanActionNative();

        try {
            licensed = STLicenseUtils.checkLicense(this.context);
        } catch (Exception ex) {
            licensed = false;
        }

        status = TrackerStatus.kUnInit;
    }

    /**
     * Static, so load and release are serialized across every FaceTracker in the process, not just
     * within one.
     */
    public static final Object lock = new Object();
    public int frameWidth;
    public int frameHeight;
    /**
     * Output texture the renderer draws into; 0 means none exists yet or it was deleted on unload.
     */
    public int textureId;

    public boolean licensed;
    /**
     * Static, so setModelDirectory on any tracker changes the model paths for all trackers.
     */
    public static String modelDirectory = "";

    public BeautyConfig stickerConfig;
    public Context context;
    public RotationProvider rotation;
    public boolean tracking;

    public STMobileEffectNative effectNative;
    /**
     * Set by the load thread once the models are added, cleared on destroy; detection and
     * rendering are skipped while it is false.
     */
    public boolean humanActionReady;
    /**
     * Feature mask passed to every detect call, taken from the renderer's own config in
     * createEffectInstance.
     */
    public long detectConfig;
    public int detectFlags;
    /**
     * Incremented on each destroy. A load thread compares the value it captured with this one, so
     * a destroy that happens before the thread runs cancels that load.
     */
    private volatile int humanActionGeneration;

    /**
     * Nothing is loaded when unlicensed, so there is nothing to release.
     */
    public void release() {
        if (!licensed) return;

        synchronized (lock) {
            unloadFaceTracker();
        }
    }

    /**
     * The detector is reset and destroyed first, then the effect, then the output texture, and
     * only then is status set to kRelease so that a later load is accepted. In any other status
     * this method only logs.
     */
    public final void unloadFaceTracker() {
        if (getStatus() != TrackerStatus.kReady) {
            Logger2.e(tag, "SenseMe: unloadFaceTracker failed due to invalid status:" + getStatus().name());
            return;
        }

        if (humanActionNative != null) {
            humanActionNative.reset();
        }

        destroyHumanAction();
        destroyEffect();

        // glDeleteTextures needs the GL context that created textureId to be current on this
        // thread.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }

        tracking = false;
        resultListener = null;
        setStatus(TrackerStatus.kRelease);
    }

    /**
     * Runs every rendered frame. Each adjustment that isDefault reports as changed is sent to the
     * renderer, and its value is then copied into defaultValue.
     */
    public final void applyBeautyStrength() {
        for (Adjustment adjustment : stickerConfig.adjustments.values()) {
            if (!adjustment.isDefault()) {
                effectNative.setBeautyStrength(adjustment.id, adjustment.value);
                adjustment.defaultValue = adjustment.value;
            }
        }
    }

    /**
     * Logs before assigning, so the message reads old -> new.
     */
    public final void setStatus(TrackerStatus x) {
        Logger2.i(tag, "SenseMe tracker change status " + status.label + " -> " + x.label);
        status = x;
    }

    /**
     * Applies queued changes on the render thread by category, then clears the whole queue. Events
     * whose updated flag is false are cleared too, without being applied.
     */
    public final void updateStickers() {
        if (stickerConfig.pendingUpdates.size() < 1) return;

        for (StickerUpdate event : stickerConfig.pendingUpdates) {
            if (!event.updated) continue;

            switch (event.category) {
                case BEAUTY:

                    // A beauty ADD removes every beauty and gift effect and clears both maps, so
                    // stickerNames ends up holding only the new package.
                    if (event.action == StickerUpdate.Action2.ADD) {

                        for (int i = 0; i < stickerConfig.stickerNames.size(); i++) {
                            int id = stickerConfig.stickerNames.keyAt(i);
                            int result = effectNative.removeEffect(id);
                            Logger2.d(tag, "updateSticker beauty remove result: + " + result + " +  id:" + id + " path:" + stickerConfig.stickerNames.valueAt(i));
                        }
                        stickerConfig.stickerNames.clear();

                        // Gift stickers are removed as well before a beauty package is added.
                        for (int i = 0; i < stickerConfig.typeNames.size(); i++) {
                            int id = stickerConfig.typeNames.keyAt(i);
                            int result = effectNative.removeEffect(id);
                            Logger2.d(tag, "updateSticker beauty remove gift result: + " + result + " +  id:" + id + " path:" + stickerConfig.typeNames.valueAt(i));
                        }

                        stickerConfig.typeNames.clear();

                        // The returned id becomes the map key used later to find and remove this
                        // package by its path.
                        int id = effectNative.addPackage(event.stickerPath);
                        Logger2.i("abc", "BEAUTY addPackage id = " + id);

                        stickerConfig.stickerNames.put(id, event.stickerPath);

                    } else if (event.action == StickerUpdate.Action2.REMOVE) {
                        // Stays -1 when no entry has the event's path, and then nothing is dropped
                        // from the map.
                        int targetId = -1;

                        for (int i = 0; i < stickerConfig.stickerNames.size(); i++) {
                            String stringValue = stickerConfig.stickerNames.valueAt(i);
                            if (TextUtils.equals(stringValue, event.stickerPath)) {
                                targetId = stickerConfig.stickerNames.keyAt(i);
                                effectNative.removeEffect(targetId);
                            }
                        }

                        if (targetId > 0) {
                            stickerConfig.stickerNames.remove(targetId);
                        }
                    } else if (event.action == StickerUpdate.Action2.REMOVEALL) {
                        // Only beauty effects are removed; gift and gesture entries stay.
                        for (int i = 0; i < stickerConfig.stickerNames.size(); i++) {
                            int id = stickerConfig.stickerNames.keyAt(i);
                            effectNative.removeEffect(id);
                        }
                        stickerConfig.stickerNames.clear();
                    }

                    Logger2.d(tag, "updateSticker event:" + event + " beautyIdList:" + stickerConfig.stickerNames);

                    break;

                // Gesture packages accumulate: ADD never clears ids, and actions other than ADD
                // and REMOVE are ignored.
                case GESTURE:

                    if (event.action == StickerUpdate.Action2.ADD) {
                        int id = effectNative.addPackage(event.stickerPath);
                        Logger2.i("abc", "GESTURE addPackage id = " + id);
                        stickerConfig.ids.put(id, event.stickerPath);
                    } else if (event.action == StickerUpdate.Action2.REMOVE) {
                        int targetId = -1;

                        for (int i = 0; i < stickerConfig.ids.size(); i++) {
                            String stringValue = stickerConfig.ids.valueAt(i);
                            if (TextUtils.equals(stringValue, event.stickerPath)) {
                                targetId = stickerConfig.ids.keyAt(i);
                                effectNative.removeEffect(targetId);
                            }
                        }
                        if (targetId > 0) {
                            stickerConfig.ids.remove(targetId);
                        }
                    }

                    Logger2.d(tag, "updateSticker event:" + event + " gestureIdList:" + stickerConfig.ids);

                    break;

                // Any gift event, add or remove, first removes every beauty effect and clears
                // stickerNames. typeNames is not cleared, so gift packages stack.
                case GIFT:

                    for (int i = 0; i < stickerConfig.stickerNames.size(); i++) {
                        int id = stickerConfig.stickerNames.keyAt(i);
                        int result = effectNative.removeEffect(id);
                        Logger2.d(tag, "updateSticker gift remove result: + " + result + " +  id:" + id + " path:" + stickerConfig.stickerNames.valueAt(i));
                    }

                    stickerConfig.stickerNames.clear();

                    if (event.action == StickerUpdate.Action2.ADD) {

                        int id = effectNative.addPackage(event.stickerPath);
                        Logger2.i("abc", "GIFT addPackage id = " + id);
                        stickerConfig.typeNames.put(id, event.stickerPath);

                    } else if (event.action == StickerUpdate.Action2.REMOVE) {

                        int targetId = -1;

                        for (int i = 0; i < stickerConfig.typeNames.size(); i++) {
                            String stringValue = stickerConfig.typeNames.valueAt(i);
                            if (TextUtils.equals(stringValue, event.stickerPath)) {
                                targetId = stickerConfig.typeNames.keyAt(i);
                                effectNative.removeEffect(targetId);
                            }
                        }

                        if (targetId > 0) {
                            stickerConfig.typeNames.remove(targetId);
                        }
                    }

                    Logger2.d(tag, "updateSticker event:" + event + " giftIdList:" + stickerConfig.typeNames);
                    break;

                case MAKEUP:

                    // The action is not checked, so every makeup event sets the path; 410 is the
                    // same type renderFromTexture uses when it sets the strength from scale.
                    int id = effectNative.setBeauty(410, event.stickerPath);
                    Logger2.d(tag, "updateMakeup event:" + event + " id:" + id);
                    break;
            }
        }

        stickerConfig.pendingUpdates.clear();
    }

    /**
     * The generation is incremented under the lock, so any load thread that has not yet entered
     * its block will exit. A thread that already finished left humanActionReady true, and its
     * instance is destroyed here.
     */
    public final void destroyHumanAction() {
        synchronized (humanActionLock) {
            humanActionGeneration++;
            if (humanActionReady) {
                humanActionNative.destroyInstance();
                humanActionReady = false;
            }
        }
    }

    /**
     * The package callback is detached before the instance is destroyed, so no packageEnd arrives
     * during teardown. stickerConfig's id maps are left as they are.
     */
    public final void destroyEffect() {
        effectNative.clear();
        effectNative.setPackageStateChangeCallBack(null);
        effectNative.destroyInstance();
    }

    public final STHumanAction detectHumanAction(ByteBuffer nv21Data) {
        STHumanAction humanAction = null;
        if (getStatus() == TrackerStatus.kReady && humanActionReady) {
            // array() throws for a buffer without an accessible backing array. frameWidth and
            // frameHeight describe the buffer, so it must match the size given to loadFaceTracker.
            humanAction = humanActionNative.humanActionDetect(nv21Data.array(), 6, detectConfig, getRotation(), frameWidth, frameHeight);

            // Face results are built only when a listener is set; with no faces, or with no face
            // score, 0 is reported.
            if (humanAction != null && resultListener != null) {
                long faceAction = 0L;
                float alpha = 0.0f;

                if (humanAction != null && humanAction.getFaces() != null && humanAction.getFaces().length > 0) {
                    faceAction = humanAction.getFaces()[0].getFaceAction();

                    if (humanAction.getFaces()[0].getFace() != null) {
                        alpha = humanAction.getFaces()[0].getFace().getScore();
                    }
                }

                // A single Keyframe is created lazily and filled through set on each detection.
                if (faceResult == null) {
                    faceResult = new Keyframe();
                }

                Keyframe result = faceResult.set(faceAction, alpha);
                this.resultListener.onFaceAction(result);
            }
        }
        return humanAction;
    }

    public int getRotation() {
        if (rotation == null) {
            return 0;
        }
        return rotation.getDegrees();
    }

    /**
     * Each path is built from the static directory at call time, so the directory must be set
     * before the load thread runs.
     */
    public static String buildFaceVideoModelPath() {
        return modelDirectory + File.separator + "M_SenseME_Face_Video_7.0.0.model";
    }

    public static String buildFaceExtraModelPath() {
        return modelDirectory + File.separator + "M_SenseME_Face_Extra_Advanced_6.0.11.model";
    }

    public static String buildFacePictureModelPath() {
        return modelDirectory + File.separator + "M_SenseME_Face_Picture_5.3.3.model";
    }

    public static String buildHandModelPath() {
        return modelDirectory + File.separator + "M_SenseME_Hand_5.4.0.model";
    }

    /**
     * Returns true once loading has started, not once it has finished. Frames rendered before the
     * worker sets humanActionReady pass through unchanged.
     */
    public boolean initFaceTracker() {
        Logger2.d(tag, "initFaceTracker " + " License:" + licensed);
        if (!licensed) return false;

        if (stickerConfig != null && stickerConfig.paused) {
            // Nothing in this class clears the bit, so once added it stays for later inits on this
            // tracker.
            detectFlags |= 512;
        }

        initHumanActionModels();
        return true;
    }

    public final void initHumanActionModels() {
        // Captured before the thread starts, so a destroy that runs in between is detected inside
        // the lock.
        final int generation = humanActionGeneration;
        new Thread(new Runnable() {
            public void run() {
                synchronized (humanActionLock) {
                    if (generation != humanActionGeneration) return;
                    int ret = humanActionNative.createInstance(buildFaceVideoModelPath(), detectFlags);
                    Logger2.d(tag, "the result for createInstance for human_action is %d " + ret);
                    // Sub-models are added only when the base instance was created. Their results
                    // are only logged, so humanActionReady becomes true even if one of them fails.
                    if (ret == 0) {
                        // 添加 hand 模型
                        ret = humanActionNative.addSubModel(buildHandModelPath());
                        Logger2.d(tag, "add hand model result: " + ret);
                        humanActionNative.setParam(2, 0.35f);

                        //人脸细致化模型
                        ret = humanActionNative.addSubModel(buildFaceExtraModelPath());
                        Logger2.d(tag, "add face extra model result: " + ret);

                        ret = humanActionNative.addSubModel(buildFacePictureModelPath());
                        Logger2.d(tag, "add face picture model result: " + ret);
                        humanActionReady = true;
                    }
                }
            }
        }).start();
    }

    /**
     * Creates the renderer and installs the package callbacks, then stores the renderer's
     * detection config, with extra bits added, for use by detection. The createInstance result is
     * only logged and is not returned.
     */
    public final void createEffectInstance() {
        int ret = effectNative.createInstance(context, 0);
        effectNative.setPackageStateChangeCallBack(new STPackagedStateChangeCallback() {
            @Override
            public void packageBegin(int packageId) {
                Logger2.i(tag, "packageBegin packageId = " + packageId);
            }

            @Override
            public void packageEnd(int packageId) {
                Logger2.i(tag, "packageEnd packageId = " + packageId);
                // Only packages whose id is found in typeNames lead to follow-up; any other
                // package that ends is only logged. Nothing is queued while stickerListener is
                // null.
                String path = stickerConfig.typeNames.get(packageId, "");
                if (!TextUtils.isEmpty(path) && stickerListener != null) {
                    // A finished gift package is queued for removal.
                    StickerUpdate event = new StickerUpdate();
                    event.category = StickerUpdate.Category2.GIFT;
                    event.updated = true;
                    event.stickerPath = stickerConfig.typeNames.get(packageId, "");
                    event.action = StickerUpdate.Action2.REMOVE;
                    // Applied by the next updateStickers call, which runs before the next render.
                    stickerConfig.pendingUpdates.add(event);
                    stickerListener.onPlaySuccess();
                    Logger2.i(tag, "onPackageEvent onFinished.. " + " remove: id" + packageId  + " event: " + event);
                }
            }

            @Override
            public void packageTerminated(int packageId) {
                Logger2.i(tag, "packageTerminated packageId = " + packageId);
            }
        });

        setDetectConfig(true, effectNative.getHumanActionDetectConfig());
        effectNative.setParam(1, 300.0f);
        Logger2.d(tag, "the result for createInstance for human_action is " + ret +
                " sticker max memory:300");

        Logger2.d(tag, "create makeup Instance result = " + ret);
    }

    /**
     * Creates a GL texture, so the GL context must be current. Returns false when unlicensed or
     * already loaded.
     */
    public boolean loadFaceTracker(int width, int height) {
        Logger2.d(tag, "loadFaceTracker " + width + " X " + height + " License:" + licensed);

        if (!licensed) return false;

        synchronized (lock) {
            return loadFaceTrackerLocked(width, height);
        }
    }

    public final boolean loadFaceTrackerLocked(int width, int height) {
        // A second load without an unload fails here and leaves the first texture and instance in
        // place.
        if (getStatus() != TrackerStatus.kUnInit && getStatus() != TrackerStatus.kRelease) {
            Logger2.e(tag, "SenseMe: loadFaceTracker failed due to invalid status:" + getStatus().name());
            return false;
        }

        this.frameWidth = width;
        this.frameHeight = height;

        textureId = GlTrace.createTexture(frameWidth, frameHeight);
        createEffectInstance();
        // A reloaded effect instance starts fresh, so every current strength is sent to it again.
        if (getStatus() == TrackerStatus.kRelease) {
            for (Adjustment adjustment : stickerConfig.adjustments.values()) {
                effectNative.setBeautyStrength(adjustment.id, adjustment.value);
            }
        }

        setStatus(TrackerStatus.kReady);
        return true;
    }

    /**
     * When unlicensed, the input texture is returned untouched.
     */
    public int processFrame(int texture, ByteBuffer nv21Data) {
        if (!licensed) return texture;

        return renderFromTexture(texture, nv21Data);
    }

    /**
     * Returns the id to draw. That is textureId when render returns 0. Otherwise it is the input
     * texture, and the same happens when the tracker is not ready, the models are not loaded yet,
     * or detection returns null.
     */
    public final int renderFromTexture(int texture, ByteBuffer nv21Data) {
        if (getStatus() != TrackerStatus.kReady || !humanActionReady) {
            Logger2.e(tag, "SenseMe: processFromTexture failed due to invalid status:" + getStatus().name() + "\tmIsCreateHumanActionHandleSucceeded = " + humanActionReady);
            return texture;
        }

        STHumanAction humanAction = detectHumanAction(nv21Data);
        if (humanAction == null) {
            return texture;
        }

        // Strengths and sticker changes are applied just before render, so they take effect in
        // this frame.
        applyBeautyStrength();
        updateStickers();

        // Culling is turned off before render and is not turned back on afterwards.
        if (GLES20.glIsEnabled(GLES20.GL_CULL_FACE)) {
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        }

        STEffectTexture inputTexture = new STEffectTexture(texture, frameWidth, frameHeight, 0);
        STEffectTexture outputTexture = new STEffectTexture(textureId, frameWidth, frameHeight, 0);

        int wh = getRotation();
        // The same rotation is passed for both orientation arguments.
        int back = wh;
        STEffectRenderInParam sTEffectRenderInParam = new STEffectRenderInParam(humanAction, null, wh, back, false, null, inputTexture, null, 0.0);
        STEffectRenderOutParam tmpOut = new STEffectRenderOutParam(outputTexture, null, null);
        // Sent every frame from scale, whatever isDefault says.
        effectNative.setBeautyStrength(410, stickerConfig.scale);
        int renderRet = effectNative.render(sTEffectRenderInParam, tmpOut, false);

        // A nonzero render result falls back to the input, so callers can draw whichever id comes
        // back.
        return renderRet == 0 ? textureId : texture;
    }

    /**
     * The parameter shadows the field. When shouldConfig is true, fixed bits are OR-ed onto the
     * given value, so they can only be added; otherwise the value is stored as given.
     */
    public final void setDetectConfig(boolean shouldConfig, long detectConfig) {
        if (shouldConfig) {
            detectConfig = detectConfig | 1L
                    | 0x410000feff00L
                    | 0xffL
                    | 0x1000000L
                    | 0x200000L
                    | 0x400000L
                    | 0x800000L
                    | 0x10000000000L;
        }
        this.detectConfig = detectConfig;
    }

    public void setStickerListener(VirtualCallback stickerListener) {
        this.stickerListener = stickerListener;
    }

    /**
     * While null, gift packages that end are not queued for removal.
     */
    public VirtualCallback stickerListener;

    public void setRotation(RotationProvider rotation) {
        this.rotation = rotation;
    }

    public Keyframe faceResult = null;

    public void setResultListener(ActionChangeListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Cleared on unload, so it must be set again after a reload.
     */
    public ActionChangeListener resultListener;

    public final TrackerStatus getStatus() {
        return status;
    }

    public void setModelDirectory(String path) {
        modelDirectory = path;
    }
}
