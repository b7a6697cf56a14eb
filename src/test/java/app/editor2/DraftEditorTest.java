package app.editor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.imageeffect.BaseEffect;
import app.imageeffect.ImageEffect2;
import app.imageeffect.MediaClip;
import app.imageeffect.ResourceEffect;
import app.nle.convert.TimelineConverter;
import com.google.gson.Gson;
import model2.EffectItem;
import model2.Segment;
import model2.TimeRange;
import model2.VideoItem;
import org.junit.Test;
import timeline.SegmentMediator;

/**
 * The editor's draft, as EditController.getClip reads it: clips added to track 0 follow each
 * other, are found again by track and position with their linked audio, and convert back to the
 * engine's clip with their timeline range.
 */
public class DraftEditorTest {

    private static Segment segment(String videoId, int trackDuration, int sourceDuration) {
        Segment s = new Segment();
        s.resId = videoId;
        s.trackTimerange = new TimeRange();
        s.trackTimerange.duration = trackDuration;
        s.resTimerange = new TimeRange();
        s.resTimerange.duration = sourceDuration;
        return s;
    }

    @Test
    public void addedClipsAreFoundWithTheirAudioAndConvertBack() {
        DraftEditor editor = new DraftEditor(0, true, false, false);
        VideoItem video = new VideoItem();
        video.id = "video_1";
        video.path = "/sdcard/a.mp4";
        video.itemType = 1;
        video.audioIndex = 1;
        Segment first = segment("video_1", 0, 3000);
        Segment second = segment("video_1", 2000, 2000);
        editor.addVideoSegment(0, new SegmentMediator.VideoMediator(video, first));
        editor.addVideoSegment(0, new SegmentMediator.VideoMediator(video, second));

        // The first clip takes its source length, the second starts where it ends; track 0's
        // orders come from the core counter.
        assertEquals(3000, first.getTrackEnd());
        assertEquals(3000, second.getTrackStart());
        assertEquals(5000L, editor.getTotalDuration());
        assertEquals(0, first.getOrder());
        assertEquals(1, second.getOrder());

        SegmentMediator.VideoMediator found = editor.findVideoMediator(0, 1);
        assertSame(second, found.getSegment());
        assertSame(video, found.getVideo());
        assertNull(editor.findVideoMediator(0, 2));

        SegmentMediator.AudioMediator audio = editor.findAudioForSegment(0, 1);
        assertEquals("/sdcard/a.mp4", audio.getAudio().path);
        assertEquals(3000, audio.getSegment().getTrackStart());
        assertEquals(5000, audio.getSegment().getTrackEnd());

        MediaClip clip = TimelineConverter.instance.toClip(0, found);
        assertEquals("/sdcard/a.mp4", clip.filePath);
        assertEquals(0, clip.mediaType);
        assertEquals(3000, clip.getTrackStart());
        assertEquals(5000, clip.getTrackEnd());
    }

    /** A draft's image effect of type 21 reads back as an image effect, as the other types do. */
    @Test
    public void anImageEffectOfType21ReadsBack() {
        EffectItem effect = new Gson().fromJson("{\"type\":\"image_effect\",\"effect_type\":21}", EffectItem.class);
        assertTrue(effect instanceof ImageEffect2);
        assertEquals(21, effect.effectType);
    }

    /** A draft's audio effect reads back as an effect of its own kind. */
    @Test
    public void anAudioEffectReadsBack() {
        EffectItem effect = new Gson().fromJson("{\"type\":\"audio_effect\",\"effect_type\":1}", EffectItem.class);
        assertEquals("audio_effect", effect.type);
        assertEquals(1, effect.effectType);
    }

    /** An engine effect of a code with no class of its own (17) reads back as a resource effect. */
    @Test
    public void anEngineEffectOfAnUnlistedCodeReadsBack() {
        BaseEffect effect = new Gson().fromJson("{\"effect_type\":17}", BaseEffect.class);
        assertTrue(effect instanceof ResourceEffect);
        assertEquals(17, effect.effectType);
    }
}
