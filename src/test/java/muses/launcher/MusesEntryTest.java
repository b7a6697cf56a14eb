package muses.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.iqiyi.muses.ui.base.MusesLoadingActivity;
import com.iqiyi.muses.ui.init.PageParam;
import com.iqiyi.muses.ui.selectvideo.VideoSelectActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import selectvideo.SelectVideoFragment;

/**
 * The editor's entry opens the select-video page with the host's limits; while the editor's
 * libraries are not loaded, the page hands the same limits to the loading page that loads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusesEntryTest {

    @Test
    public void selectVideoPageOpensWithTheGivenLimits() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageParam.SelectVideo limits = new PageParam.SelectVideo(2, 5, 3000, 60000);

        MusesEntry.launchPage(host, limits);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoSelectActivity.class.getName(), started.getComponent().getClassName());

        // The host has initialised the entry and the user allows reading the album; the
        // libraries are not loaded here.
        MusesEntry.INSTANCE.setInitialized(true);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoSelectActivity page = Robolectric.buildActivity(VideoSelectActivity.class, started).setup().get();

        Intent loading = shadowOf(page).getNextStartedActivity();
        assertEquals(MusesLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(limits, loading.getSerializableExtra("extra_key_jump_params"));
        assertEquals(limits, page.getVideoSelectFragment().getViewModel().getPageParam());
        SelectVideoFragment list = page.getVideoSelectFragment().getPresenter();
        assertNotNull(list.getView());
    }
}
