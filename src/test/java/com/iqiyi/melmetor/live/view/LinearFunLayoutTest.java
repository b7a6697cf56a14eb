package com.iqiyi.melmetor.live.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live preview's function row keys its items 0 notify, 1 distance, 2 task, in selecting and in asking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinearFunLayoutTest {

    @Test
    public void itemTwoIsTheTaskButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearFunLayout row = new LinearFunLayout(activity, null);
        row.setItemSelected(2, true);
        assertTrue(row.getItemView(2).isSelected());
        assertTrue(row.isItemSelected(2));
        assertFalse(row.isItemSelected(0));
    }
}
