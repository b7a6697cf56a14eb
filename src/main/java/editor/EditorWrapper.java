/*
 * Turns timeline segment mediators for audio, video and effects into calls on NleProxy or its
 * NLEEditor, and writes each returned material id back onto the Segment. Later calls such as
 * refreshVolume, updateClip and removeClip reuse that stored id, so a segment first goes through
 * applyVolume, appendClip or applyEffect. Effect types are integers: most become engine effect
 * names through effectNames, while flip (type 23), type 19 and type 14 effects are given a
 * resource file path instead. Segment volumes are doubled before they reach setVolume.
 */
package editor;

import app.info2.AppContextHolder;
import app.imageeffect.ImageEffect2;
import app.log3.Logger2;
import app.media.NlePropertyUtils;
import app.elvavan.NleProxy;
import app.prefs.MusesPaths;
import com.iqiyi.nle_editengine.editengine.NLEEditor;
import model2.Segment;
import model2.VideoItem;
import timeline.SegmentMediator;

import java.io.File;
import java.util.HashMap;

public class EditorWrapper {

    /**
     * Keyed by effectType; 15 and 21 share "cut", 18 and 24 share "merge", and a type with no key
     * gives null from get, which applyEffect then passes on as the effect name.
     */
    public static HashMap<Integer, String> effectNames = new HashMap<Integer, String>() {
        {
            put(0, "jitter");
            put(2, "badSignal");
            put(13, "burr");
            put(7, "animation");
            put(1, "fourSquares");
            put(5, "scale");
            put(3, "whirligig");
            put(4, "mirror");
            put(6, "oldFilm");
            put(10, "flyIn");
            put(9, "zoom");
            put(8, "multiGrid");
            put(12, "seniorTransition");
            put(11, "badTV");
            put(14, "background");
            put(15, "cut");
            put(16, "transform");
            //闪烁
            put(18, "merge");
            //模糊
            put(20, "smudge");
            //定格
            put(21, "cut");
            //辅助效果
            put(22, "colorAdjustment");
            //羽化
            put(24, "merge");
            //蒙版
            put(25,"mask");
            put(26,"keyFrameAnimation");
        }
    };

    public static HashMap<Integer, String> aeEffectNames = new HashMap<Integer, String>() {
        {
            put(0, "ae_fade");
        }
    };
    /**
     * Captured once in the constructor, so it is null if the proxy had no engine at that point;
     * getEditor() reads the editor from the proxy on each call instead of using this field.
     */
    @Deprecated
    public NLEEditor editor;
    public NleProxy proxy;

    public EditorWrapper(NleProxy proxy) {
        this.proxy = proxy;
        this.editor = proxy.getEditor();
    }

    public void applyVolume(SegmentMediator.AudioMediator audioMediator) {
        if (!isEditorReady() || audioMediator == null || audioMediator.getAudio() == null || audioMediator.getSegment() == null) {
            return;
        }
        Segment segment = audioMediator.getSegment();
        int materialId = proxy.addAudioMaterial(audioMediator.getAudio().path, segment.getTrackStart(), segment.getTrackEnd(), segment.zOrder, segment.getResStart(), segment.getResEnd());
        // Doubles the volume in float math and truncates to int: a volume of 50 becomes 100, and
        // 100 becomes 200.
        int percentVolume = (int) (segment.volume / 100.000f * 200.000f);
        proxy.setVolume(percentVolume, segment.zOrder, materialId);
        // Stored after setVolume; the id is -1 when the engine had no editor, and refreshVolume
        // later passes that same -1.
        segment.materialId = materialId;
    }


    /**
     * Total milliseconds spent in appendClip across calls; calls that return early add nothing,
     * because the sum is taken only at the end.
     */
    public int appendTime = 0;

    public void appendClip(SegmentMediator.VideoMediator mediator) {
        long beginTime = System.currentTimeMillis();
        if (!isEditorReady()) {
            return;
        }
        if (mediator == null || mediator.getSegment() == null || mediator.getVideo() == null) {
            return;
        }
        VideoItem videoItem = mediator.getVideo();
        Segment segment = mediator.getSegment();
        // itemType 1 is added as a video with both a timeline range and an inner range; every
        // other item type goes in as an image, using the path from
        // NlePropertyUtils.getResourceJson and the track duration instead of an end position.
        if (mediator.getVideo().itemType == 1) {
            int id = proxy.addVideoMaterial(videoItem.path, segment.getTrackStart(),
                    segment.getTrackEnd(),segment.zOrder,segment.getResStart(),
                    segment.getResEnd());
            segment.materialId = id;
        } else {
            String firstFragmentPath = NlePropertyUtils.getResourceJson(videoItem);
            segment.materialId = proxy.addImageMaterial(firstFragmentPath, segment.getTrackStart(),segment.trackTimerange.duration,segment.zOrder);
        }
        long endTime = System.currentTimeMillis();
        appendTime += endTime - beginTime;
        Logger2.log("EditorWrapper", String.format("appendClip, timeline: [%s, %s] %s, inner: [%s, %s] %s", segment.getTrackStart(),
                segment.getTrackEnd(), segment.trackTimerange.duration, segment.getResStart(),
                segment.getResEnd(), segment.resTimerange.duration));
    }

    public void applyEffect(SegmentMediator.EffectMediator effectMediator) {
        if (effectMediator == null || effectMediator.getEffect() == null || effectMediator.getSegment() == null) {
            return;
        }
        String effectName = "";
        // Type 23 is cast to ImageEffect2.Flip and mapped to a bundled zip in the baseline effect
        // resource directory: flip type 0 picks effect_flip_horizontal.zip, and any other value
        // picks the vertical one.
        if (effectMediator.getEffect().effectType == 23) {
            ImageEffect2.Flip flip = (ImageEffect2.Flip) effectMediator.getEffect();
            boolean isFlipHorizontal = flip.getFlipType() == 0;
            String effectFileName = isFlipHorizontal ?
                "effect_flip_horizontal.zip" : "effect_flip_vertical.zip";
            File flipResource = new File(MusesPaths.getBaselineNleEffectResourceDir(AppContextHolder.INSTANCE.getAppContext()),
                effectFileName);
            effectName = flipResource.getAbsolutePath();
        }else if (effectMediator.getEffect().effectType == 19) {
            effectName = effectMediator.getEffect().path;
        } else if (effectMediator.getEffect().effectType == 14) {
            effectName = effectMediator.getEffect().path;
        } else {
            effectName = effectNames.get(effectMediator.getEffect().effectType);
        }
        app.log3.Logger2.i("EditorWrapper", "effectName: " + effectName);
        String properties = NlePropertyUtils.getEffectProperties(effectMediator);
        app.log3.Logger2.i("EditorWrapper", "properties: " + properties);
        int trackStart = effectMediator.getSegment().getTrackStart();
        int trackEnd = effectMediator.getSegment().getTrackEnd();
        int layerIndex = effectMediator.getSegment().zOrder;
        app.log3.Logger2.i("EditorWrapper", "order: " + layerIndex);
        int materialOrder = effectMediator.getSegment().targetOrder;
        app.log3.Logger2.i("EditorWrapper", "videoOrder: " + materialOrder);
        int materialID = effectMediator.getSegment().videoMaterialId;
        app.log3.Logger2.i("EditorWrapper", "videoMaterialId: " + materialID);

        app.log3.Logger2.i("EditorWrapper", "timelineStart: " + trackStart);
        app.log3.Logger2.i("EditorWrapper", "timelineEnd: " + trackEnd);
        app.log3.Logger2.i("EditorWrapper", "applyImageEffect: " + effectName + ", " + properties + ", " + trackStart + ", " + trackEnd + ", " + layerIndex + ", " + materialOrder);
        // Unlike applyVolume there is no readiness check at entry; getEditor returns null when the
        // proxy is not ready, and the segment's materialId is then left unchanged.
        if (getEditor() != null) {
            int materialId = getEditor().b(effectName,
                properties, trackStart, trackEnd,
                layerIndex, materialOrder, materialID);
            // updateClip and removeClip act only when this stored id is positive.
            effectMediator.getSegment().materialId = materialId;
        }
    }

    @Deprecated
    public final NLEEditor getEditor() {
        if (!proxy.isReady()) {
            return null;
        }
        return proxy.getEditor();
    }

    /**
     * 视频效果直接Reset就是提供了一个结束时间就可以完成reset效果
     */
    public void updateClip(SegmentMediator.EffectMediator effectMediator, boolean reset) {
        // Nothing is sent unless the segment holds a positive materialId and the effect is an
        // ImageEffect2.
        if (effectMediator == null || effectMediator.getEffect() == null || effectMediator.getSegment() == null || effectMediator.getSegment().materialId <= 0
                || !(effectMediator.getEffect() instanceof ImageEffect2)) {
            return;
        }

        String properties = NlePropertyUtils.getEffectProperties(effectMediator);
        if (getEditor() != null) {
            // With reset, the call passes the segment's videoMaterialId and the range 0 to -1;
            // without it, -1 takes the videoMaterialId place and the segment's track start and end
            // are passed. Both branches send the freshly built properties.
            if (reset) {
                getEditor().e(effectMediator.getSegment().materialId, effectMediator.getSegment().zOrder,effectMediator.getSegment().targetOrder,effectMediator.getSegment().videoMaterialId, 0,
                        -1, properties);
            } else {
                getEditor().e(effectMediator.getSegment().materialId, effectMediator.getSegment().zOrder,effectMediator.getSegment().targetOrder,-1, effectMediator.getSegment().getTrackStart(),
                        effectMediator.getSegment().getTrackEnd(),
                        properties);
            }
        }
    }

    public void removeClip(SegmentMediator.EffectMediator effectMediator) {
        if (effectMediator == null || effectMediator.getEffect() == null || effectMediator.getSegment() == null || effectMediator.getSegment().materialId <= 0 ||
                !(effectMediator.getEffect() instanceof ImageEffect2)) {
            return;
        }
        if (getEditor() != null) {
            getEditor().f(effectMediator.getSegment().materialId,effectMediator.getSegment().zOrder,effectMediator.getSegment().targetOrder,effectMediator.getSegment().videoMaterialId);
        }
        // Cleared to -1 even when no editor was available, so later updateClip and removeClip
        // calls for this segment stop at their guard.
        effectMediator.getSegment().materialId = -1;
    }


    public void refreshVolume(SegmentMediator.AudioMediator mediator) {
        if (!isEditorReady()) {
            return;
        }
        if (mediator == null || mediator.getSegment() == null) {
            return;
        }
        // Same doubling as applyVolume, sent with the materialId stored there; no material is
        // added, so this only changes the volume of one added earlier.
        int percentVolume = (int) (mediator.getSegment().volume / 100.000f * 200.000f);
        proxy.setVolume(percentVolume, mediator.getSegment().zOrder, mediator.getSegment().materialId);
    }

    // The commands' names for the two above.
    public void applyVideo(SegmentMediator.VideoMediator mediator) {
        appendClip(mediator);
    }

    public void applyAudio(SegmentMediator.AudioMediator audioMediator) {
        applyVolume(audioMediator);
    }

    /**
     * Also false when no proxy was given to the constructor.
     */
    public final boolean isEditorReady() {
        return proxy != null && proxy.isReady();
    }
}
