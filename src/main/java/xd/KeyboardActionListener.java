package xd;

/** Hears the pay keyboard (FinanceKeyboard): action 0 types value, action 1 deletes the last one. */
public interface KeyboardActionListener {

    void onKeyAction(int action, String value);
}
