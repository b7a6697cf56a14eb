package org.velreren.video.module.api.search;

import android.os.Bundle;

/**
 * Hears a voice recognition: speech starting and ending, audio, partial and final results, and
 * errors.
 */
public interface IVoiceAsrCallback {

    void onBeginningOfSpeech();

    void onBufferReceived(byte[] buffer);

    /** The recognized intent, as the engine's JSON. */
    void onIntent(String data);

    void onEndOfSpeech();

    void onError(int err);

    void onEvent(int eventType, Bundle params);

    void onPartialResults(Bundle partialResults);

    void onReadyForSpeech(Bundle params);

    void onResults(Bundle results);

    void onRmsChanged(float rmsdB);
}
