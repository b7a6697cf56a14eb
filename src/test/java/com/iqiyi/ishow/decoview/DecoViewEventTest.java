package com.iqiyi.ishow.decoview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import series.SeriesItem;
import ui.animation.AnimationConfig;

/**
 * The promotion dialog's ring (ExtensionDialog.playPercentAnimation): a move event waits its delay, then the arc
 * spins to the new value; clearing the ring drops the events still waiting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecoViewEventTest {

    private final DecoView ring = new DecoView(RuntimeEnvironment.getApplication());

    private int addArc() {
        return ring.addSeries(new SeriesItem.Builder(Color.CYAN).setRange(0f, 100f, 0f).setSpinDuration(1500).build());
    }

    @Test
    public void aMoveSpinsTheArcAfterItsDelay() {
        int index = addArc();
        ring.addEvent(new AnimationConfig.Builder(42f).setIndex(index).setDelay(1600).build());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(0f, ring.seriesList.get(index).position, 0f);
        ShadowLooper.idleMainLooper(1700, TimeUnit.MILLISECONDS);
        assertEquals(42f, ring.seriesList.get(index).position, 0.01f);
    }

    @Test
    public void clearingTheRingDropsWaitingMoves() {
        ring.addEvent(new AnimationConfig.Builder(42f).setIndex(addArc()).setDelay(1600).build());
        ring.deleteAll();
        int index = addArc();
        ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS);
        assertEquals(0f, ring.seriesList.get(index).position, 0f);
    }
}
