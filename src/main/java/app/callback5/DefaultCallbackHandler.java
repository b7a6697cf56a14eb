/*
 * Handler whose every callback does nothing. CallbackRegistry installs it in an empty slot, so the
 * inherited log, which forwards to onAccountChanged, has no effect either.
 */
package app.callback5;

import android.content.Context;

import outcome.ApiResponse;

public class DefaultCallbackHandler extends CallbackHandler {
    @Override
    public void onAccountChanged(String token, String params, String checkEnvCode) {
    }

    @Override
    public void onAttach(Context address) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onPayResult(String checkEnvCode, String respCode, ApiResponse scannedData) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onReset() {
    }
}
