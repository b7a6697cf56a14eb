package app.pagestack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page stack's id index follows pushes and pops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageStackTest {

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
}
