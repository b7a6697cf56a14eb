/*
 * Adapts the GLCanvasRenderer callbacks to a GLCanvas: createCanvas builds it, resizeCanvas sizes
 * it, and renderFrame prepares it with textureId before the subclass draws. resizeCanvas and
 * renderFrame need createCanvas to have run, since canvas is null until then. pause tolerates that
 * case.
 */
package com.iqiyi.ishow.mp4effect.texture.canvasgl.glview.texture;

import android.content.Context;
import android.util.AttributeSet;

import canvas.GLCanvas;
import canvas.GLCanvasImpl;

abstract class BaseGLCanvasTextureView extends BaseGLTextureView implements GLCanvasRenderer {

  public int textureId = 0;
  public GLCanvas canvas;

  public BaseGLCanvasTextureView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseGLCanvasTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public abstract void drawCanvas(GLCanvas canvas);

  @Override
  public void createCanvas() {
    canvas = new GLCanvasImpl();
  }

  @Override
  public void resizeCanvas(int width, int height) {
    canvas.setSize(width, height);
  }

  @Override
  public void renderFrame() {
    canvas.prepareFrame(textureId);
    drawCanvas(canvas);
  }

  @Override
  public void start() {
    super.start();
    setRenderer(this);
  }

  @Override
  public void pause() {
    super.pause();
    if (canvas != null) {
      canvas.pause();
    }
  }
}
