package app.cachesize;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** CacheSizeCollector reports a folder's total with its largest file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheSizeCollectorTest {

    @Test
    public void putFingerprintNamesTheLargestFileOfTheFolder() throws Exception {
        JSONObject json = new JSONObject("{\"totalSize\":\"300\",\".fingerprintqiyi\":"
                + "{\"totalSize\":\"300\",\"a.db\":\"100\",\"b.db\":\"200\"}}");
        Map<String, String> map = new HashMap<>();

        CacheSizeCollector.putFingerprint(map, "fp", json);

        assertEquals("300,b.db,200", map.get("fp"));
    }
}
