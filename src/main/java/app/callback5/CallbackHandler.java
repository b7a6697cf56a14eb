package app.callback5;

import android.content.Context;

import outcome.ApiResponse;

/**
 * Abstract callback contract with no behavior of its own; DefaultCallbackHandler gives empty
 * bodies for every method.
 */
public abstract class CallbackHandler {
    public abstract void onAccountChanged(String token, String params, String checkEnvCode);

    public abstract void onAttach(Context address);

    public abstract void onCancel();

    public abstract void onPayResult(String checkEnvCode, String respCode, ApiResponse scannedData);

    public abstract void onRelease();

    public abstract void onReset();

    /** A line of the live log (tag, module, text), as the callers name it: handed to onAccountChanged. */
    public void log(String tag, String module, String message) {
        onAccountChanged(tag, module, message);
    }
}
