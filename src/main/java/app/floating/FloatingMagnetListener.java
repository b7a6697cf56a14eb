package app.floating;

import com.iqiyi.ishow.debug.FloatingMagnetView;

/**
 * Told when the magnet view has moved to an edge.
 */
public interface FloatingMagnetListener {
    void onMagnetViewChanged(FloatingMagnetView magnetView);
}
