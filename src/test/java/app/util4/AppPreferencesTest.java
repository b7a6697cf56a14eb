package app.util4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first-entry flag that the splash reads, and the stored mock map that the config falls back on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPreferencesTest {

    @Test
    public void deviceFirstEnterOnlyOnceAndMockListRoundTrip() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.init(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isDeviceFirstEnter());
        assertFalse(prefs.isDeviceFirstEnter());

        assertTrue(prefs.getMockList().isEmpty());
        HashMap<String, String> map = new HashMap<>();
        map.put("host", "127.0.0.1");
        prefs.saveMockList(map);
        assertEquals("127.0.0.1", prefs.getMockList().get("host"));
    }
}
