package app.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's events: each reaches the observers of its id once, later, on the main thread; one that left hears none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationCenterTest {

    @Test
    public void anEventReachesItsObserversOnTheMainThreadOnce() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        NotificationCenter.Observer page = (id, args) ->
                heard.add(id + " " + args[0] + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " other"));
        NotificationCenter.Observer left = (id, args) -> heard.add("left " + id);
        NotificationCenter center = NotificationCenter.getInstance();
        center.addObserver(page, 2246);
        center.addObserver(page, 2246);
        center.addObserver(left, 2246);
        center.removeObserver(left, 2246);

        Thread worker = new Thread(() -> center.dispatch(2246, "x"));
        worker.start();
        worker.join();
        center.dispatch(2247, "not theirs");
        assertEquals("[]", heard.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[2246 x main]", heard.toString());
        center.removeObserver(page, 2246);
    }
}
