/*
 * Runs the OpenGL side of a camera filter: initialize allocates vertex and texture-coordinate
 * buffers, a GlRenderer, an offscreen framebuffer and a FaceTracker, then loads the sticker filter
 * for the current path. In renderFilteredFrame the camera texture is drawn and read into
 * pixelBuffer, then passed to the face tracker, then drawn by the sticker filter into the
 * offscreen framebuffer, whose texture is returned; renderBaseFrame stops after the first stage.
 * The setters write into the BeautyConfig given to the tracker. The static needsSetup flag, shared
 * by all instances, makes the next frame recompute geometry and buffers.
 */
package app.camera.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import app.beauty.Adjustment;
import app.beauty.BeautyConfig;

import callback.ActionChangeListener;
import callback.MirrorPolicy;
import callback.RotationProvider;
import callback.VirtualCallback;

import face.tracking.FaceTracker;

import render.GlRenderer;
import render.StickerFilter;

import app.redpacket.GlGeometry;
import app.redpacket.ImageRotation;
import app.redpacket.Logger2;
import app.redpacket.OffscreenFramebuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

public class FilterRenderer {


    /**
     * Needed to build the sticker filter, renderer and face tracker; with a null context,
     * setFilterPath records the path but loads no filter.
     */
    public Context context;

    /**
     * Four x, y vertex pairs in normalized device coordinates for a 270 degree camera;
     * QUAD_VERTICES_90 negates every coordinate, which turns the same quad half a turn.
     */
    public static final float[] QUAD_VERTICES_270 = {-1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f};
    public static final float[] QUAD_VERTICES_90   = {1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f, 1.0f};



    /**
     * Direct, native-order float buffers created in initGlResources and overwritten during each
     * setup pass; both are handed to the renderer on every frame.
     */
    public FloatBuffer vertexBuffer, texCoordBuffer;
    /**
     * Receives the rendered frame at 4 bytes per pixel, so 720 by 1280 gives 3,686,400 bytes; it
     * is dropped on setup and reallocated at the next frame's size.
     */
    public ByteBuffer pixelBuffer;

    public StickerFilter stickerFilter;
    public FaceTracker senseMeFilter = null;


    /**
     * Passed to the FaceTracker constructor in initialize; the intensity and sticker setters write
     * only into this object.
     */
    public BeautyConfig filterState = new BeautyConfig();

    public GlRenderer baseRenderer;

    public OffscreenFramebuffer framebuffer = null;



    /**
     * The path the sticker filter should use; renderFilteredFrame reloads the filter whenever the
     * loaded filter's path differs from this or no filter is loaded.
     */
    public String currentFilterPath = "";

    //设置当前镜头旋转角度
    public RotationProvider rotation = new RotationProvider() {
        @Override
        public int getDegrees() {
            // Default provider, replaced by setRotation; the face tracker receives whichever
            // provider is set at the next setup pass, if it is non-null.
            return DisplayRotation.ROTATE_90.degrees;
        }
    };

    /**
     * With no policy, setup mirrors horizontally for every angle and vertically only for a 270
     * degree camera.
     */
    public MirrorPolicy mirrorPolicy = null;
    /**
     * Whether the next rendered frame rebuilds the size and orientation setup.
     */
    public static boolean needsSetup = true;



    public ActionChangeListener actionListener;
    /**
     * Attached to the face tracker as its sticker listener in initialize and again in each setup
     * pass.
     */
    public VirtualCallback virtualCallback;
    /**
     * Static, so a model directory set before any tracker exists is applied to the tracker that
     * initialize creates later.
     */
    public static String sensePath = "";

    public FilterRenderer(Context context) {
        this.context = context;
    }

    public void setRotation(RotationProvider rotation) {
        this.rotation = rotation;
    }

    public void setNeedsSetup(boolean needsSetup) {
        FilterRenderer.needsSetup = needsSetup;
    }


    public void setMirrorPolicy(MirrorPolicy mirrorPolicy) {
        this.mirrorPolicy = mirrorPolicy;
    }

    public void setActionListener(ActionChangeListener listener) {
        this.actionListener = listener;
    }

    public void setVirtualCallback(VirtualCallback listener) {
        this.virtualCallback = listener;
    }

    /**
     * Queues a gesture sticker removal for each id in filterState.ids that is absent from the
     * given list; for ids {a, b} and list [b], only a is removed. A null or empty list returns
     * without removing anything, so this cannot clear every sticker.
     */
    public void removeUnlistedStickers(List<String> filterPaths) {
        if (filterPaths == null || filterPaths.size() < 1) {
            return;
        }
        if (filterState.ids == null || filterState.ids.size() < 1) {
            return;
        }

        for (int i = 0; i < filterState.ids.size(); i++) {
            String id = filterState.ids.valueAt(i);
            if (!filterPaths.contains(id)) {
                setStringParam("removeGestureStickerPath", id);
            }
        }
    }



    /**
     * Percent values become fractions, so 75 becomes 0.75. filterstrength sets offset, which
     * renderFilteredFrame later uses as the sticker intensity; makeupstrength sets scale; any
     * other name goes to the adjustment with that name, and a name with no adjustment is ignored.
     */
    public void setIntensity(String type, int intensity) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "filterstrength": {
                filterState.offset = intensity / 100.0f;
                break;
            }
            case "makeupstrength": {
                filterState.scale = (intensity) / 100.0f;
                break;
            }
            default: {
                setIntensityByName(type,intensity);
                return;
            }
        }
    }

    public final void setIntensityByName(String type, int intensity) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        Adjustment adjustment = filterState.adjustments.get( type);
        if(adjustment == null){
            return;
        }
        adjustment.value = intensity / 100.0f;
    }

    /**
     * Keys match exactly and case-sensitively, and the removal keys are cased differently from the
     * add keys. Each sticker key appends to pendingUpdates a StickerUpdate naming a category, a
     * path and an add or remove, rather than acting at once. The gesture keys leave the updated
     * flag at its default, while the other sticker keys set it.
     */
    public void setStringParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (key) {
            case "removegiftStickerPath":{
                BeautyConfig.StickerUpdate stickerUpdate = new BeautyConfig.StickerUpdate();
                stickerUpdate.updated = true;
                stickerUpdate.category = BeautyConfig.StickerUpdate.Category2.GIFT;
                stickerUpdate.stickerPath = value;
                stickerUpdate.action = BeautyConfig.StickerUpdate.Action2.REMOVE;
                filterState.pendingUpdates.add(stickerUpdate);
                break;
            }
            case "removeStickerPath": {
                BeautyConfig.StickerUpdate stickerUpdate = new BeautyConfig.StickerUpdate();
                stickerUpdate.updated = true;
                stickerUpdate.category = BeautyConfig.StickerUpdate.Category2.BEAUTY;
                stickerUpdate.stickerPath = value;
                stickerUpdate.action = BeautyConfig.StickerUpdate.Action2.REMOVE;
                filterState.pendingUpdates.add(stickerUpdate);
                break;
            }
            case "stickerpath": {
                filterState.selectedPath = value;
                BeautyConfig.StickerUpdate stickerUpdate = new BeautyConfig.StickerUpdate();
                stickerUpdate.updated = true;
                stickerUpdate.category = BeautyConfig.StickerUpdate.Category2.BEAUTY;
                stickerUpdate.stickerPath = value;
                stickerUpdate.action = BeautyConfig.StickerUpdate.Action2.ADD;
                filterState.pendingUpdates.add(stickerUpdate);
                Logger2.d("lang_","set stickPath:" + value + "stack:\n " + Log.getStackTraceString(new Exception()));
                Logger2.d("lang_","setString event:" + stickerUpdate);
                break;
            }
            case "giftstickerpath":{
                BeautyConfig.StickerUpdate stickerUpdate = new BeautyConfig.StickerUpdate();
                stickerUpdate.updated = true;
                stickerUpdate.category = BeautyConfig.StickerUpdate.Category2.GIFT;
                stickerUpdate.stickerPath = value;
                stickerUpdate.action = BeautyConfig.StickerUpdate.Action2.ADD;
                filterState.pendingUpdates.add(stickerUpdate);

                Logger2.d("lang_","setString event:" + stickerUpdate);
                break;
            }
            case "gesturestickerpath":{
                BeautyConfig.StickerUpdate stickerUpdate = new BeautyConfig.StickerUpdate();
                stickerUpdate.category = BeautyConfig.StickerUpdate.Category2.GESTURE;
                stickerUpdate.stickerPath = value;
                stickerUpdate.action = BeautyConfig.StickerUpdate.Action2.ADD;
                filterState.pendingUpdates.add(stickerUpdate);
                break;
            }
            case "removeGestureStickerPath":{
                BeautyConfig.StickerUpdate stickerUpdate = new BeautyConfig.StickerUpdate();
                stickerUpdate.category = BeautyConfig.StickerUpdate.Category2.GESTURE;
                stickerUpdate.stickerPath = value;
                stickerUpdate.action = BeautyConfig.StickerUpdate.Action2.REMOVE;
                filterState.pendingUpdates.add(stickerUpdate);
                break;
            }
            case "makeuppath": {
                BeautyConfig.StickerUpdate stickerUpdate = new BeautyConfig.StickerUpdate();
                stickerUpdate.updated = true;
                stickerUpdate.category = BeautyConfig.StickerUpdate.Category2.MAKEUP;
                stickerUpdate.stickerPath = value;
                stickerUpdate.action = BeautyConfig.StickerUpdate.Action2.ADD;
                filterState.pendingUpdates.add(stickerUpdate);
                break;
            }
            // Applied at once to an existing tracker and kept in the static field for trackers
            // created later.
            case "sensemepath": {
                if (senseMeFilter != null) {
                    senseMeFilter.setModelDirectory(value);
                }
                sensePath = value;
                break;
            }
            default:
                break;
        }
    }

    public void setCurrentFilterPath(String currentFilterPath) {
        this.currentFilterPath = currentFilterPath;
    }

    /**
     * Always releases the previous filter first, so an empty path leaves no filter. The path is
     * recorded even when no filter was created, so with a non-empty path and a null context
     * renderFilteredFrame retries the load on every frame.
     */
    public void setFilterPath(String filterPath,int width ,int height,int rx, int ry) {
        if (stickerFilter != null) {
            stickerFilter.release();
        }
        stickerFilter = null;
        if (!TextUtils.isEmpty(filterPath)) {
            if (context != null) {
                stickerFilter = new StickerFilter(context, filterPath);
                stickerFilter.init();
                updateStickerSize(width,height,rx,ry);
            }
        }
        currentFilterPath = filterPath;
    }

    /**
     * Runs the same setup pass as renderFilteredFrame, but without framebuffer sizing or face
     * tracker work, and returns the renderer's texture after reading the frame into pixelBuffer.
     * It requires initGlResources to have run, since it dereferences both buffers and
     * baseRenderer.
     */
    public int renderBaseFrame(int textureId, int cameraAngle, int width, int height){
        if (needsSetup) {
            baseRenderer.setFrameSize(width, height);
            needsSetup = false;
            boolean flipHorizontal = true;
            boolean flipVertical = true;
            ImageRotation rotation = ImageRotation.ROTATION_270;
            try {
                // Only an angle of exactly 270 selects the 270 geometry; every other angle,
                // including 0 and 180, uses the 90 degree quad and rotation.
                if (cameraAngle == 270) {
                    rotation = ImageRotation.ROTATION_270;
                    flipVertical =  mirrorPolicy == null || mirrorPolicy.isMirrorY(cameraAngle);
                    vertexBuffer.clear();
                    vertexBuffer.put(QUAD_VERTICES_270).position(0);
                } else {
                    rotation = ImageRotation.ROTATION_90;
                    flipVertical = mirrorPolicy != null && mirrorPolicy.isMirrorY(cameraAngle);
                    vertexBuffer.clear();
                    vertexBuffer.put(QUAD_VERTICES_90).position(0);
                }
            } catch (IllegalStateException e) {
                Logger2.e("LangLiveFilter", "get camera angle failed! " + e.getMessage());
                rotation = ImageRotation.ROTATION_270;
            }

            // Computed outside the try block, so an IllegalStateException from isMirrorX reaches
            // the caller.
            flipHorizontal = mirrorPolicy == null || mirrorPolicy.isMirrorX(cameraAngle);
            float[] textureCoords = GlGeometry.getTextureCoordinates(rotation,flipHorizontal,flipVertical);

            texCoordBuffer.clear();
            texCoordBuffer.put( textureCoords).position(0);
            pixelBuffer = null;
        }

        if(pixelBuffer == null){
            pixelBuffer = ByteBuffer.allocate(width * height * 4);
        }
        pixelBuffer.rewind();

        return baseRenderer.renderToBuffer(textureId, vertexBuffer, texCoordBuffer, pixelBuffer);
    }

    /**
     * Requires initialize first, because the setup pass dereferences framebuffer and senseMeFilter
     * without null checks. The result is the camera texture after the base pass and the face
     * tracker, and, when a sticker filter is loaded, the offscreen framebuffer's texture.
     */
    public int renderFilteredFrame(int textureId, int cameraAngle, int width, int height) {
        if (needsSetup) {
            baseRenderer.setFrameSize(width, height);
            needsSetup = false;
            framebuffer.bind();
            framebuffer.setSize(width, height);
            framebuffer.unbind();
            boolean flipHorizontal = true;
            boolean flipVertical = true;
            ImageRotation rotation = ImageRotation.ROTATION_270;
            try {
                if (cameraAngle == 270) {
                    rotation = ImageRotation.ROTATION_270;
                    flipVertical =  mirrorPolicy == null || mirrorPolicy.isMirrorY(cameraAngle);
                    vertexBuffer.clear();
                    vertexBuffer.put(QUAD_VERTICES_270).position(0);
                } else {
                    rotation = ImageRotation.ROTATION_90;
                    flipVertical = mirrorPolicy != null && mirrorPolicy.isMirrorY(cameraAngle);
                    vertexBuffer.clear();
                    vertexBuffer.put(QUAD_VERTICES_90).position(0);
                }
            } catch (IllegalStateException e) {
                Logger2.e("LangLiveFilter", "get camera angle failed! " + e.getMessage());
                rotation = ImageRotation.ROTATION_270;
            }

            flipHorizontal = mirrorPolicy == null || mirrorPolicy.isMirrorX(cameraAngle);
            float[] textureCoords = GlGeometry.getTextureCoordinates(rotation,flipHorizontal,flipVertical);

            texCoordBuffer.clear();
            texCoordBuffer.put( textureCoords).position(0);
            // On every setup pass the tracker is loaded at the frame size and given the listener
            // and rotation provider again.
            senseMeFilter.loadFaceTracker(width,height);
            senseMeFilter.setStickerListener(virtualCallback);

            if (this.rotation != null) {
                senseMeFilter.setRotation(this.rotation);
            }
            pixelBuffer = null;
        }

        if(pixelBuffer == null){
            pixelBuffer = ByteBuffer.allocate(width * height * 4);
        }
        pixelBuffer.rewind();

        int targetTextureId = textureId;
        targetTextureId = baseRenderer.renderToBuffer(targetTextureId, vertexBuffer, texCoordBuffer, pixelBuffer);
        baseRenderer.finish();

        if(senseMeFilter != null){
            senseMeFilter.setResultListener(actionListener);
            targetTextureId = senseMeFilter.processFrame(targetTextureId, pixelBuffer);
        }

        int frameBufferId = framebuffer.getFramebufferId();
        int frameTextureId = framebuffer.getTextureId();

        if (stickerFilter != null) {

            // A changed path reloads the filter, passing the frame width and height for both the
            // size and the offset pairs; the reload can leave no filter, hence the second null
            // check.
            if (!TextUtils.equals(stickerFilter.getPath() , currentFilterPath)) {
                setFilterPath(currentFilterPath, width, height, width, height);
            }
            if (stickerFilter != null) {
                // Draw the sticker filter into the offscreen framebuffer and return its texture.
                GLES20.glViewport(0, 0, width, height);
                // Binding the offscreen framebuffer sends the sticker draw there; rebinding 0
                // returns to the default framebuffer, and the framebuffer's texture becomes the
                // result.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
                stickerFilter.intensity = filterState.offset;
                stickerFilter.draw(targetTextureId);

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                targetTextureId = frameTextureId;
            }

        } else if(!TextUtils.isEmpty(currentFilterPath)) {
            // No filter is loaded but a path is set, so it is loaded now and first drawn on the
            // next frame.
            setFilterPath(currentFilterPath,width, height,  width, height);
        }

        return targetTextureId;
    }

    /**
     * Allocates 4 bytes per float and fills both buffers with the default quad and texture
     * coordinates. It then replaces any existing GlRenderer and sets needsSetup, so the next frame
     * rewrites both buffers for the camera angle. An UnsatisfiedLinkError during allocation is
     * printed and the method continues.
     */
    public void initGlResources() {
        try {
            vertexBuffer = ByteBuffer.allocateDirect( GlGeometry.QUAD_VERTICES.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            vertexBuffer.put(GlGeometry.QUAD_VERTICES).position(0);
            texCoordBuffer = ByteBuffer.allocateDirect(GlGeometry.TEXTURE_COORDS.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            texCoordBuffer.put(GlGeometry.TEXTURE_COORDS).position(0);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        if (baseRenderer != null) {
            baseRenderer.release();
        }
        baseRenderer = new GlRenderer(context);
        baseRenderer.init();
        needsSetup = true;
    }

    /**
     * setSize receives rx and ry, while setOffset receives width and height; nothing happens when
     * no filter is loaded.
     */
    public void updateStickerSize(int width, int height, int rx, int ry){
        if (stickerFilter != null) {
            stickerFilter.setSize(rx, ry);
            stickerFilter.setOffset(width, height);
        }
    }

    /**
     * The order of steps: the old framebuffer is released, GL buffers and the renderer are
     * rebuilt, a new framebuffer is made, and only then is the sticker filter reloaded. The face
     * tracker is created once and reused across calls, with its sticker listener attached again
     * each time.
     */
    public void initialize(int width, int height, int rx, int ry) {
        if (framebuffer != null) {
            framebuffer.bind();
            framebuffer.release();
            framebuffer.unbind();
        }
        this.initGlResources();

        framebuffer = new OffscreenFramebuffer();
        if(senseMeFilter == null){
            senseMeFilter = new FaceTracker(filterState,context);
            senseMeFilter.setModelDirectory(sensePath);
            senseMeFilter.initFaceTracker();
        }
        senseMeFilter.setStickerListener(virtualCallback);

        setFilterPath(currentFilterPath,width,height,rx,ry);
    }

    public void setStickerSize(int width, int height, int rx, int ry) {
        updateStickerSize(width, height, rx, ry);
    }

    /**
     * Each resource is released and nulled behind a null check, so a second call does nothing; the
     * Java buffers and listeners are kept.
     */
    public void release() {
        if (senseMeFilter != null) {
            senseMeFilter.release();
            senseMeFilter = null;
        }

        if(stickerFilter != null){
            stickerFilter.release();
            stickerFilter = null;
        }
        if(baseRenderer != null){
            baseRenderer.release();
            baseRenderer = null;
        }

        if (framebuffer != null) {
            framebuffer.bind();
            framebuffer.release();
            framebuffer.unbind();
            framebuffer = null;
        }
    }

    /**
     * Each constant's degrees field holds its constructor argument, which equals its ordinal.
     */
    public enum DisplayRotation {
        ROTATE_0(0),
        ROTATE_90(1),
        ROTATE_180(2),
        ROTATE_270(3);

        public int degrees;

        DisplayRotation(int degrees) {
            this.degrees = degrees;
        }
    }
}
