package pingback;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.pingback9.PingbackStorageAdapter;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.pingback.Pingback;

/** The pingback manager's SQLite store keeps a pingback through PingbackContentProvider (the manifest's) and loads it back when it is due. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingbackStoreTest {

    @Test
    public void aStoredPingbackIsReadBackThroughTheProvider() {
        PingbackStorageAdapter store = new PingbackStorageAdapter(RuntimeEnvironment.getApplication());
        Pingback pingback = Pingback.obtain().addParam("t", "20");
        pingback.setUrl("http://127.0.0.1/b");

        assertEquals(1, store.insertAll(Collections.singletonList(pingback)));
        List<Pingback> due = store.loadPage(-1, 10, System.currentTimeMillis());
        assertEquals(1, due.size());
        assertEquals("http://127.0.0.1/b", due.get(0).getUrl());
        assertEquals("20", due.get(0).getParams().get("t"));

        store.deleteList(due);
        assertEquals(0, store.count());
    }
}
