package app.p7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.pagestack.PageFragment;
import app.pagestack.PageStack;
import app.util4.AppPreferences;
import app.widget.DensityUtils;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P7's own rules: the page stack's id index, the first-entry flag and stored map, image proportions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P7UtilsTest {

    private static PageFragment page(int id) {
        PageFragment page = new PageFragment();
        page.setPageId(id);
        return page;
    }

    @Test
    public void pageStackForgetsPoppedPagesById() {
        PageStack stack = new PageStack();
        stack.push(page(1));
        stack.push(page(2));
        assertEquals(1, stack.positionFromTop(2));
        stack.pop();
        assertFalse(stack.pagesById.containsKey(2));
        assertEquals(-1, stack.positionFromTop(2));
        assertEquals(0, stack.positionFromTop(1));
        stack.pop();
        assertNull(stack.peek());
    }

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

    @Test
    public void scaleByImageSizeKeepsTheFileNamesProportions() {
        assertEquals(40, DensityUtils.scaleByImageSize("http://img.example/a/level_120_48.png?x=1", 16));
        assertEquals(32, DensityUtils.scaleByImageSize("http://img.example/a/badge_64x32.webp", 16));
        assertEquals(16, DensityUtils.scaleByImageSize("http://img.example/a/plain.png", 16));
        assertEquals(16, DensityUtils.scaleByImageSize(null, 16));
    }
}
