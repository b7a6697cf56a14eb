package org.velreren.basecore.widget.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import androidx.recyclerview.widget.RecyclerView;
import com.iqiyi.melmetor.LiveApplication;
import com.velreren.share.model.SharePosterActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.QYTips;
import testing.Ground;

/**
 * The loading dialog: its drawable spins, then draws the result mark; the dialog shows the result
 * text on the mark's first frame and closes 800 ms after the mark is whole. The poster page's share waits on it: its
 * words on a card of their own, under a spinner of visible size.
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

    @Test
    @Config(application = LiveApplication.class) // the app's start, which sets up the poster page's pictures
    public void thePosterPagesShareWaitsOnACardUnderAVisibleSpinner() {
        Bundle poster = new Bundle();
        for (String key : new String[] {"post_img", "post_title", "post_tips", "post_tune", "post_code"}) {
            poster.putString(key, key.equals("post_img") ? "http://127.0.0.1:9/p.png" : key.equals("post_tune") ? "#FF336699" : "7");
        }
        ShareBean bean = new ShareBean();
        bean.setPlatform("poster");
        bean.setShareBundle(poster);
        Bundle extras = new Bundle();
        extras.putParcelable("bean", bean);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), SharePosterActivity.class).putExtra("bundle", extras);
        ActivityController<SharePosterActivity> opened = Robolectric.buildActivity(SharePosterActivity.class, page).setup();
        RecyclerView channels = opened.get().findViewById(com.velreren.share.R.id.rcv_platforms);
        channels.getChildAt(0).performClick();

        LoadingDialog waiting = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在处理图片…", waiting.mTintView.getText().toString());
        DisplayMetrics screen = opened.get().getResources().getDisplayMetrics();
        assertEquals("", Ground.unread(Ground.laidOut(waiting.getWindow().getDecorView(), screen.widthPixels, screen.heightPixels)));
        assertTrue(waiting.mLoadingImage.getWidth() + " px", waiting.mLoadingImage.getWidth() >= 24 * screen.density
                && waiting.mLoadingImage.getHeight() >= 24 * screen.density);
        QYTips.dismissDialog(); // as the page does once the poster has gone to the channel
        opened.pause().stop().destroy();
    }
}
