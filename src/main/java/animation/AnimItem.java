/*
 * Child element drawn inside an AnimGroup: its position and rotation add to the parent's, while
 * its scale and alpha multiply by them.
 */
package animation;

import android.graphics.Canvas;

import util.AnimUtils;

public class AnimItem extends AnimElement {

    // Draws this item relative to the parameters of its parent
    public void draw(Canvas canvas, AnimParameter parent) {
        timeline.prepare(canvas, renderer.getWidth(), renderer.getHeight());
        timeline.apply(params);

        // Alpha example: params.alpha 200, with alphaToFraction(parent.alpha) returning 0.5, gives
        // 100.
        renderer.drawFrame(canvas, params.x + parent.x, params.y + parent.y,
                (int) (params.alpha * AnimUtils.alphaToFraction(parent.alpha)), params.scaleX * parent.scaleX, params.scaleY * parent.scaleY, params.rotation + parent.rotation);
    }

    public Builder createBuilder(FrameRenderer renderer) {
        return builder(renderer);
    }
}
