package callback;

import editor.EffectCommand;

/**
 * Hears each edit command that the history runs: resume before it, pause after it (EditController
 * saves the draft there).
 */
public interface EditLifecycleListener {

    void onActivityPause(EffectCommand.CommandInfo info);

    void onActivityResume(EffectCommand.CommandInfo info);

    default void beforeExecute(EffectCommand.CommandInfo info) {
        onActivityResume(info);
    }

    default void afterExecute(EffectCommand.CommandInfo info) {
        onActivityPause(info);
    }
}
