package dynamic;

import com.iqiyi.ishow.liveroom.emotion.EmotionItem;

/** Told which dynamic emotion (a special effect) the user picked in the emotion panel. */
public interface DynamicEmotionListener {

    /** The panel's tap on an item; hands on to onEmotionSelected. */
    default void onEmotionClick(EmotionItem item) {
        onEmotionSelected(item);
    }

    void onEmotionSelected(EmotionItem item);
}
