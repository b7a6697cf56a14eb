package seek;

import com.iqiyi.melmetor.ui.beauty.seekBar.IndicatorSeekBar;

/**
 * Hears an IndicatorSeekBar: each move while it is dragged, and the touch that starts and ends
 * the drag.
 */
public interface SeekChangeListener {

    void onSeeking(SeekEvent seekParams);

    void onStartTouch(IndicatorSeekBar seekBar);

    void onStopTouch(IndicatorSeekBar seekBar);
}
