package previewapi;

import app.export.EncodeListener;
import editor.EffectCommand;

/**
 * A draft's player: it hears each edit command before and after it runs, saves the draft, and
 * reports the playback position and length.
 */
public interface Previewer {

    void onCommandReceived(EffectCommand.CommandInfo commandInfo);

    void onCommandExecuted(EffectCommand.CommandInfo commandInfo);

    void saveDraft(EncodeListener callback);

    int getCurrentPosition();

    int getTotalDuration();
}
