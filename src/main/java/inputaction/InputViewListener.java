package inputaction;

/** What the live room's input bar reports to the dialog that hosts it. */
public interface InputViewListener {

    /** The bar's input status changed (the fast-chat limit it shows with). */
    void onInputStatusChanged(int status);

    /** The text field was tapped: the keyboard is shown, or the panels below are hidden. */
    void onInputClick();

    /** The delete key of the emotion panel: one character or emotion before the caret goes. */
    void onDeleteKey();

    void showKeyboard();

    /** Switch from the keyboard to the emotion panel. */
    void showEmotion();

    void onInputTextChanged();
}
