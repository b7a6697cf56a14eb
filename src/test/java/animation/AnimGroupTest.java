package animation;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AnimGroup draws its children only while it is active. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimGroupTest {
    private int frames;

    @Test
    public void childrenAreDrawnOnlyBetweenUpdateAndStop() {
        AnimItem child = new AnimItem();
        child.builder(new FrameRenderer() {
            @Override
            public void drawFrame(Canvas canvas, float x, float y, int alpha, float scale, float scaleY, float rotation) {
                frames++;
            }

            @Override
            public float getWidth() {
                return 10;
            }

            @Override
            public float getHeight() {
                return 10;
            }
        }).buildNull().build();
        AnimGroup group = new AnimGroup().add(child);
        Canvas canvas = new Canvas();

        group.draw(canvas);
        assertEquals(0, frames);

        group.update(30);
        group.draw(canvas);
        assertEquals(1, frames);

        group.stop();
        group.draw(canvas);
        assertEquals(1, frames);
    }
}
