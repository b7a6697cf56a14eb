/*
 * Uses GLSurfaceView as its own renderer and paints each frame through a GLCanvasImpl.
 * onSurfaceCreated builds a fresh canvas, onSurfaceChanged sizes it, and onDrawFrame resets its
 * state before handing it to the subclass's draw. The constructor runs configure, so a subclass
 * override of it executes before the subclass's own fields are initialized.
 */
package com.iqiyi.ishow.mp4effect.texture.canvasgl.glview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import canvas.GLCanvas;
import canvas.GLCanvasImpl;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLView extends GLSurfaceView implements GLSurfaceView.Renderer {

  public SizeChangeCallback sizeCallback;
  public GLCanvasImpl renderCore;
  public GL10 gl;

  public GLView(Context context, AttributeSet attrs) {
    super(context, attrs);
    configure();
  }

  public void configure() {
    // The context version and config chooser must be set before setRenderer, and setRenderMode
    // must follow it; otherwise GLSurfaceView fails.
    setZOrderOnTop(true);
    setEGLContextClientVersion(2);
    setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    setPreserveEGLContextOnPause(true);
    getHolder().setFormat(PixelFormat.TRANSLUCENT);
    setRenderer(this);
    setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
  }

  public abstract void draw(GLCanvas c);

  @Override
  public void onDrawFrame(GL10 gl) {
    this.gl = gl;
    renderCore.resetState();
    draw(renderCore);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (sizeCallback != null) {
      sizeCallback.onSizeChange(w, h, oldw, oldh);
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    renderCore.setSize(width, height);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
    renderCore = new GLCanvasImpl();
  }

  public void setOnSizeChangeCallback(SizeChangeCallback sizeCallback) {
    this.sizeCallback = sizeCallback;
  }

  public interface SizeChangeCallback {
    void onSizeChange(int w, int h, int oldw, int oldh);
  }
}
