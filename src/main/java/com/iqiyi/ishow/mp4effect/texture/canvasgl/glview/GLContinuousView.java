/*
 * Makes a GLView redraw continuously; super.configure runs first because it installs the renderer
 * that setRenderMode requires.
 */
package com.iqiyi.ishow.mp4effect.texture.canvasgl.glview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public abstract class GLContinuousView extends GLView {

  public GLContinuousView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void configure() {
    super.configure();
    setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
  }
}
