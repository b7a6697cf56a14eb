/*
 * Callbacks that create, resize and draw a GL canvas.
 */
package com.iqiyi.ishow.mp4effect.texture.canvasgl.glview.texture;

public interface GLCanvasRenderer {
  void createCanvas();

  void resizeCanvas(int width, int height);

  void renderFrame();
}
