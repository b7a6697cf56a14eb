package engine;

import tv.AppConfigManager;

/**
 * The edit engine's progress listener (tv.AppConfigManager) as EditController writes it: the
 * engine's OnProgress and OnEnd reach onProgress and onEnd.
 */
public interface EngineCallback extends AppConfigManager {

    void onProgress(int progress);

    void onEnd(boolean success);

    @Override
    default void OnProgress(int progress) {
        onProgress(progress);
    }

    @Override
    default void OnEnd(boolean success) {
        onEnd(success);
    }
}
