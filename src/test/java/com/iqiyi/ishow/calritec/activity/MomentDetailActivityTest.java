package com.iqiyi.ishow.calritec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import app.moment.MomentDetailFragment;
import com.iqiyi.ishow.beans.calritec.BaseMomentItem;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testing.AppServer;

/** A moment opens its detail page, which shows the moment that the server gives for its id. */
@RunWith(RobolectricTestRunner.class)
public class MomentDetailActivityTest {

    private String asked;

    @Rule
    public final AppServer server = new AppServer().handle("/v2/feed/get_feed_detail.json", exchange -> {
        asked = form(exchange);
        answer(exchange, "{\"code\":\"A00000\",\"data\":{\"moment_detail_id\":\"55\",\"nick_name\":\"Ann\"}}");
    });

    @Test
    public void aMomentOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toMomentDetailAty(feed, null, new BaseMomentItem.MomentDetailIntent("55", ""), false, 103);
        Intent intent = shadowOf(app).getNextStartedActivity();

        MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class, intent).setup().get();
        MomentDetailFragment page = (MomentDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> page.getFeedItem() != null);
        assertTrue(asked, asked.contains("feed_id=55"));
        assertEquals("55", page.getFeedItem().getMomentDetailId());
    }
}
