/*
 * Forwards camera filter setup, listeners, sticker parameters and release to a FilterRenderer
 * created in the constructor. It keeps its own copy of the frame size and of rx and ry, so that
 * setFilterPath can pass them on. Call initialize before setFilterPath, because that call reads
 * the stored size, and call nothing that reaches the renderer after release, which drops it.
 */
package app.camera.filter;

import android.content.Context;

import callback.ActionChangeListener;
import callback.VirtualCallback;

import app.redpacket.GlTrace;
import app.redpacket.Logger2;

import java.util.List;

public class CameraFilterDisplay {

    public int height, width;
    public int rx, ry;

    public FilterRenderer Lc;

    public CameraFilterDisplay(Context context) {
        Lc = new FilterRenderer(context);
    }

    public void initialize(int width, int height, int rx, int ry) {
        // The stored size is set only while either stored dimension is still non-positive, so the
        // first call with positive values fixes it; rx and ry are overwritten on every call.
        if(this.width <= 0 || this.height <= 0){
            this.height = width;
            this.width = height;
        }
        this.rx = rx;
        this.ry = ry;
        GlTrace.beginSection("initGLBase");
        Lc.setStickerSize(width, height, rx, ry);
    }

    public void setActionChangeListener(ActionChangeListener listener) {
        Logger2.i("CameraFilterDisplay", "setActionChangeListener:" + listener);
        Lc.setActionListener(listener);
    }

    public void setVirtualCallback(VirtualCallback listener) {
        Logger2.i("CameraFilterDisplay", "setVirtualCallback:" + listener);
        Lc.setVirtualCallback(listener);
    }

    public void release() {
        Logger2.i("CameraFilterDisplay", "CameraFilterDisplay releaseForVallaRex");
        Lc.release();
        Lc = null;
    }

    public void setFilterPath(String path) {
        Lc.setFilterPath(path,width,height,rx,ry);
    }

    public void setDebugEnabled(boolean enabled) {
        Logger2.setDebugEnabled(enabled);
    }

    public void setNeedsSetup(boolean needsSetup) {
        Lc.setNeedsSetup(needsSetup);
    }

    public void setIntensity(String type, int intensity) {
        Lc.setIntensity(type,intensity);
    }

    public void setStringParam(String key, String value) {
        Lc.setStringParam(key,value);
    }

    public void removeUnlistedStickers(List<String> stickers) {
        Lc.removeUnlistedStickers(stickers);
    }
}
