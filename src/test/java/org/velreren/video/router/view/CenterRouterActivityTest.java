package org.velreren.video.router.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A qycenter link reaches CenterRouterActivity, which opens the page of the route that the code declares. */
@RunWith(RobolectricTestRunner.class)
public class CenterRouterActivityTest {

    @Test
    public void aQycenterLinkOpensItsRoutesPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qycenter://com.iqiyi.melmetor/router/passport/lite?rpage=share"));
        assertEquals(CenterRouterActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        assertTrue(Robolectric.buildActivity(CenterRouterActivity.class, link).create().get().isFinishing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("org.velreren.android.video.ui.account.lite.LiteAccountActivity", page.getComponent().getClassName());
        assertEquals("share", page.getStringExtra("rpage"));
    }
}
