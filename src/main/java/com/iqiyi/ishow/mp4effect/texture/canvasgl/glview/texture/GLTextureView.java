/*
 * Starts GL rendering when the texture surface becomes available. It creates the GL thread only if
 * none exists yet, so a surface that returns later reuses the existing thread.
 */
package com.iqiyi.ishow.mp4effect.texture.canvasgl.glview.texture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

public abstract class GLTextureView extends BaseGLCanvasTextureView {
  public GLTextureView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GLTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    super.onSurfaceTextureAvailable(surface, width, height);
    if (glThread == null) {
      createGLThread();
    }
  }
}
