package app.editor;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.editor2.DraftEditor;
import app.imageeffect.MediaClip;
import app.info2.AppContextHolder;
import model2.Segment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import timeline.SegmentMediator;

/**
 * The editor's clip insert: each appended clip goes through the insert command and the history
 * onto track 0 after the one before, and the merge slot effect is added once and then refreshed
 * with every clip's filter id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditControllerTest {

    private static MediaClip still(String path) {
        MediaClip clip = new MediaClip.MediaClipBuilder(path).setMediaType(1).build();
        clip.imageExtType = 1;
        clip.origDuration = 2000;
        return clip;
    }

    @Test
    public void appendedClipsFollowEachOtherAndShareOneMergeSlot() {
        AppContextHolder.INSTANCE.bindAppContext(RuntimeEnvironment.getApplication());
        EditController controller = new EditController();
        controller.appendClip(still("/sdcard/a.png"));
        controller.appendClip(still("/sdcard/b.png"));

        DraftEditor editor = controller.getDraftEditor();
        SegmentMediator.VideoMediator second = editor.findVideoMediator(0, 1);
        assertEquals("/sdcard/b.png", second.getVideo().path);
        assertEquals(2000, second.getSegment().getTrackStart());
        assertEquals(4000L, editor.getTotalDuration());
        assertEquals(2, controller.getNavigationHistory().backStack.size());

        int slots = 0;
        for (Segment s : editor.getMainTrack().segments) {
            if (s.getOrder() == 550000) slots++;
        }
        assertEquals(1, slots);
        assertEquals(2, editor.findSecondaryDummySegment().getSegment().getMaterialIds().length);
    }
}
