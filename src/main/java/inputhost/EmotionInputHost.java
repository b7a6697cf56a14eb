package inputhost;

import android.widget.EditText;

import util.state.DefaultState;

/**
 * The text input that an emotion panel types into: its edit text, and its current state (text,
 * cursor, limit) when an emotion is picked.
 */
public interface EmotionInputHost {
    DefaultState getStatus();

    EditText getInputEditText();
}
