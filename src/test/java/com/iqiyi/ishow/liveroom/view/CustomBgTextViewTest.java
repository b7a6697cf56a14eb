package com.iqiyi.ishow.liveroom.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A label as wide as its words widens for longer words set after it was laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // words measured as on a phone
public class CustomBgTextViewTest {

    @Test
    public void longerWordsWidenALaidOutLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomBgTextView label = new CustomBgTextView(activity, null);
        label.setText("PK");
        FrameLayout box = new FrameLayout(activity);
        box.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(box);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int before = label.getWidth();

        label.setText("PK rank 3, rising");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue(before + " then " + label.getWidth(), before > 0 && label.getWidth() > before);
    }
}
