package app.startup;

import static org.junit.Assert.assertEquals;

import app.account2.ValueHolder;
import app.account2.VideoFeedCallback;
import com.iqiyi.ishow.beans.shortvideo.BaseVideoBean;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/** The home's short-video preload queue (set by the home, fed by the short-video player): each video from the played one on, once, in order. */
public class PreLoadManagerTest {

    private static List<BaseVideoBean> videos(String... ids) {
        List<BaseVideoBean> list = new ArrayList<>();
        for (String id : ids) {
            BaseVideoBean video = new BaseVideoBean();
            video.setVideoId(id);
            list.add(video);
        }
        return list;
    }

    @After
    public void release() {
        PreLoadManager.getInstance().release();
    }

    @Test
    public void queuesEachVideoFromThePlayedOneOnOnce() {
        ValueHolder.getInstance().setValue(PreLoadManager.getInstance());
        List<String> pushed = new ArrayList<>();
        VideoFeedCallback.ProgramPushListener player = pushed::add;
        VideoFeedCallback feed = ValueHolder.getInstance().getValue();
        feed.setProgramListener(new SoftReference<>(player));

        feed.addVideos(videos("a", "b", "c"), 1);
        feed.addVideos(videos("b", "c", "d"), 0);
        assertEquals(Arrays.asList("b", "c", "d"), pushed);

        // a new list replaces the queue, so its videos are pushed again
        feed.refreshVideos(videos("c", "e"), 0, 0);
        assertEquals(Arrays.asList("b", "c", "d", "c", "e"), pushed);
    }
}
