package com.iqiyi.muses.ui.selectcover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.bootstrap.MusesHost;
import app.widget.DensityUtils;
import com.iqiyi.muses.ui.R;
import com.iqiyi.muses.ui.init.CoverConfig;
import com.iqiyi.muses.ui.init.PageParam;
import com.iqiyi.muses.ui.publish.PublishVideoActivity;
import java.io.File;
import java.io.FileOutputStream;
import muses.launcher.MediaType2;
import muses.launcher.MusesEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import testing.Ground;
import testing.InWindow;

/** The publish page's 选择封面 opens the cover picker; a cover taken from a photo opens on 本地照片 with that photo, and its button takes the user back to the photos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectCoverActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the native decoder can't open a file on this JDK
    public void aPhotoCoverShowsItsChangeButtonWhichReopensThePhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DensityUtils.init(app);
        MusesHost.install(app); // the app's side of the editor, as its start hands it
        File photo = new File(app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PageParam.PublishVideo param = new PageParam.PublishVideo();
        param.setVideoPath(new File(app.getCacheDir(), "joined.mp4").getPath());
        param.setCoverConfig(new CoverConfig(MediaType2.IMAGE, 0, photo.getPath())); // the cover picked from a photo before
        ActivityController<Activity> caller = Robolectric.buildActivity(Activity.class).setup();
        MusesEntry.INSTANCE.launchPage(caller.get(), param);
        ActivityController<PublishVideoActivity> publish = Robolectric.buildActivity(PublishVideoActivity.class,
                shadowOf(caller.get()).getNextStartedActivity()).setup();
        InWindow.tap(publish.get().findViewById(R.id.selectCover));
        ActivityController<SelectCoverActivity> picker = Robolectric.buildActivity(SelectCoverActivity.class,
                shadowOf(publish.get()).getNextStartedActivity()).setup().visible();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) picker.get().findViewById(R.id.viewPager)).getCurrentItem()); // 本地照片
        View photos = picker.get().findViewById(R.id.mediaList);
        assertEquals("the photo shown, the photos put away", View.GONE, photos.getVisibility());
        ViewGroup change = InWindow.check(picker.get().findViewById(R.id.changeImage));
        assertTrue("a finger's height", change.getHeight() >= DensityUtils.dp2px(app, 48));
        assertEquals("更换照片", ((TextView) change.getChildAt(0)).getText().toString());
        assertEquals("", Ground.unread(change));
        InWindow.tap(change);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals("the photos over the page", Ground.at(picker.get().findViewById(R.id.viewPager)), Ground.at(photos));
        picker.pause().stop().destroy();
        publish.pause().stop().destroy();
        caller.pause().stop().destroy();
    }
}
