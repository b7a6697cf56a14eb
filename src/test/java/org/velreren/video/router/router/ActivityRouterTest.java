package org.velreren.video.router.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.video.router.callback.IRouteCallBack;

/** A route url opens the activity its rule names, with the rule's typed path keys and the query as extras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityRouterTest {

    private final List<String> events = new ArrayList<>();

    private final IRouteCallBack callback = new IRouteCallBack() {
        public void beforeOpen(Context context, String url) {
            events.add("before");
        }

        public void afterOpen(Context context, String url) {
            events.add("after");
        }

        public void notFound(Context context, String url) {
            events.add("notFound");
        }

        public void error(Context context, String url, Throwable e) {
            events.add("error");
        }
    };

    private Application routerWithTable() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityRouter router = ActivityRouter.getInstance();
        router.init(app);
        router.initActivityRouterTable(table -> {
            table.put("iqiyi://router/room/:i{id}", "x.RoomActivity");
            table.put("iqiyi://router/pair/:s{a}/:s{a}", "x.PairActivity");
        });
        return app;
    }

    @Test
    public void aMatchingUrlOpensTheRuleActivityWithTypedExtras() {
        Application app = routerWithTable();
        ActivityRouter.getInstance().start(app, "iqiyi://router/room/42?from=home", callback);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("x.RoomActivity", next.getComponent().getClassName());
        assertEquals(42, next.getIntExtra("id", 0));
        assertEquals("home", next.getStringExtra("from"));
        assertEquals("[before, after]", events.toString());
    }

    @Test
    public void anUnknownUrlIsNotFoundAndARuleWithARepeatedKeyIsDropped() {
        Application app = routerWithTable();
        assertFalse(ActivityRouter.getInstance().getRouteTable().containsKey("iqiyi://router/pair/:s{a}/:s{a}"));
        ActivityRouter.getInstance().start(app, "iqiyi://router/pair/1/2", callback);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[notFound]", events.toString());
    }
}
