/*
 * Owns and wires a danmaku rendering pipeline. The constructor builds a DanmakuRenderer surface, a
 * DanmakuQueue, a DrawThread that draws from that surface, and a RenderController that links the
 * queue and the surface. resize and setListener push the same dimensions or config to both queue
 * and surface, addNode hands nodes to the controller, and draw renders one frame through the
 * thread. start is guarded by the running flag; stop clears that flag, stops thread and
 * controller, and nulls the surface, so surface-using calls belong before stop.
 */
package render;

import android.content.Context;
import android.graphics.Canvas;

import cache.CacheCallback;
import danmaku.render.DanmakuQueue;
import danmaku.render.DanmakuRenderer;
import danmaku.render.DrawThread;
import danmaku.render.RenderController;
import view.DanmuRenderer;
import app.window.SlotIndex;
import app.window.WindowConfig;

public class AnimationController {
    public SlotIndex listener;
    public DanmakuRenderer surface;
    public DrawThread animator;
    public RenderController controller;
    public DanmakuQueue drawer;
    public boolean running;

    public AnimationController(Context context, DanmuRenderer danmuRenderer) {
        this.surface = new DanmakuRenderer(context);
        this.drawer = new DanmakuQueue(context);
        // The draw thread gets the same surface that resize, setListener and setMirrored
        // configure, together with the caller's DanmuRenderer.
        this.animator = new DrawThread(this.surface, danmuRenderer);
        this.controller = new RenderController(this.drawer, this.surface);
    }

    public void resize(int width, int height) {
        this.drawer.initSlots(width, height);
        this.surface.initSlots(width, height);
    }

    public void stop() {
        this.running = false;
        this.animator.stopThread();
        this.controller.release();
        this.surface = null;
    }

    public void setListener(SlotIndex config) {
        this.listener = config;
        this.surface.setConfig(config);
        this.drawer.setConfig(config);
    }

    public void addNode(int index, WindowConfig node) {
        this.controller.sendDrawTask(index, node);
    }

    public void draw(Canvas canvas) {
        this.animator.drawFrame(canvas);
    }

    public void setMirrored(boolean mirrored) {
        this.surface.setEnabledAll(mirrored);
    }

    public void setEventListener(CacheCallback cacheCallback) {
        this.drawer.setCacheCallback(cacheCallback);
    }

    public void start() {
        // The flag makes repeated start calls do nothing while running. After stop clears it, a
        // later start reaches animator.start() again on the same DrawThread object.
        if (!this.running) {
            this.running = true;
            this.animator.start();
            this.controller.startHandler();
        }
    }
}
