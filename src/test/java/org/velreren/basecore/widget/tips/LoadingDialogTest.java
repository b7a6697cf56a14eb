package org.velreren.basecore.widget.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The loading dialog: its drawable spins, then draws the result mark; the dialog shows the result
 * text on the mark's first frame and closes 800 ms after the mark is whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingDialogTest {

    private LoadingDialog showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity, "Loading");
        dialog.show();
        return dialog;
    }

    @Test
    public void successShowsTextThenCloses() {
        LoadingDialog dialog = showDialog();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(dialog.isShowing());

        dialog.loadSuccess("Done");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Done", dialog.mTintView.getText().toString());
        assertTrue(dialog.isShowing());

        ShadowLooper.idleMainLooper(400 + 800, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failureWithoutAutoDismissStaysOpen() {
        LoadingDialog dialog = showDialog();
        dialog.loadFail("Failed", false);
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertEquals("Failed", dialog.mTintView.getText().toString());
        assertTrue(dialog.isShowing());
    }
}
