package muses.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.iqiyi.muses.ui.R;
import com.iqiyi.muses.ui.base.MusesLoadingActivity;
import com.iqiyi.muses.ui.init.PageParam;
import com.iqiyi.muses.ui.selectvideo.VideoSelectActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import selectvideo.SelectVideoFragment;
import testing.Ground;
import testing.InWindow;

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
        ActivityController<VideoSelectActivity> opened = Robolectric.buildActivity(VideoSelectActivity.class, started).setup();
        VideoSelectActivity page = opened.get();

        Intent loading = shadowOf(page).getNextStartedActivity();
        assertEquals(MusesLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(limits, loading.getSerializableExtra("extra_key_jump_params"));
        assertEquals(limits, page.getVideoSelectFragment().getViewModel().getPageParam());
        SelectVideoFragment list = page.getVideoSelectFragment().getPresenter();
        assertNotNull(list.getView());
        ImageView back = InWindow.check(page.getVideoSelectFragment().requireView().findViewById(R.id.iv_back));
        assertNotNull(back.getDrawable()); // a picture, which closes the page
        InWindow.tap(back);
        assertTrue(page.isFinishing());
        opened.pause().stop().destroy(); // as the phone ends a finished page, which a later night mode change would recreate
    }

    /** The album list's view made again, as on coming back from the back stack, shows its tabs once. */
    @Test
    public void theAlbumListMadeAgainShowsItsTabsOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MusesEntry.launchPage(host, new PageParam.SelectVideo(2, 5, 3000, 60000));
        MusesEntry.INSTANCE.setInitialized(true);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<VideoSelectActivity> opened =
                Robolectric.buildActivity(VideoSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        SelectVideoFragment list = opened.get().getVideoSelectFragment().getPresenter();
        int tabs = ((ViewPager) list.requireView().findViewById(R.id.video_select_page)).getAdapter().getCount();

        list.getParentFragmentManager().beginTransaction().detach(list).commitNow();
        list.getParentFragmentManager().beginTransaction().attach(list).commitNow();
        assertEquals(tabs, ((ViewPager) list.requireView().findViewById(R.id.video_select_page)).getAdapter().getCount());
        opened.pause().stop().destroy();
        MusesEntry.INSTANCE.setInitialized(false);
    }

    /** Off Wi-Fi, 继续 loads the editor's parts under 创作组件加载中……, on a card of its own under a spinner of visible size. */
    @Test
    public void goingOnOffWifiWaitsOnACardUnderAVisibleSpinner() {
        ActivityController<MusesLoadingActivity> opened = Robolectric.buildActivity(MusesLoadingActivity.class).setup();
        InWindow.tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_text));

        Dialog waiting = ShadowDialog.getLatestDialog();
        TextView words = waiting.findViewById(R.id.small_loading_dialog_tint);
        assertEquals("创作组件加载中……", words.getText().toString());
        DisplayMetrics screen = opened.get().getResources().getDisplayMetrics();
        assertEquals("", Ground.unread(Ground.laidOut(waiting.getWindow().getDecorView(), screen.widthPixels, screen.heightPixels)));
        View spinner = waiting.findViewById(R.id.small_loading_dialog_image);
        assertTrue(spinner.getWidth() + "x" + spinner.getHeight() + " px",
                spinner.getWidth() >= 24 * screen.density && spinner.getHeight() >= 24 * screen.density);
        opened.get().dismissLoading();
        opened.pause().stop().destroy();
    }

    private static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /** Off Wi-Fi the loading page first asks: its title and message stand above 放弃 | 继续 on a card that they read on, and 放弃 leaves the page. */
    @Test
    public void offWifiTheLoadingPageAsksBeforeLoading() {
        ActivityController<MusesLoadingActivity> opened = Robolectric.buildActivity(MusesLoadingActivity.class).setup();
        MusesLoadingActivity page = opened.get();
        Dialog alert = ShadowDialog.getLatestDialog();
        TextView title = alert.findViewById(R.id.title_text);
        TextView message = alert.findViewById(R.id.content_text);
        TextView giveUp = InWindow.check(alert.findViewById(R.id.left_text));
        TextView goOn = InWindow.check(alert.findViewById(R.id.right_text));
        assertEquals("提示 放弃 继续", title.getText() + " " + giveUp.getText() + " " + goOn.getText());
        assertTrue(at(title)[1] < at(message)[1] && at(message)[1] + message.getHeight() <= at(giveUp)[1]);
        assertTrue(at(giveUp)[1] == at(goOn)[1] && at(giveUp)[0] + giveUp.getWidth() <= at(goOn)[0]);
        assertEquals("", Ground.unread(alert.getWindow().getDecorView()));
        InWindow.tap(giveUp);
        assertTrue(page.isFinishing());
        opened.pause().stop().destroy();
    }
}
