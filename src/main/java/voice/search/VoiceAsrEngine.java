/*
 * Contract for a voice engine: started with a context, a callback and a stopImmediate flag, then
 * ended with stopListening or cancel.
 */
package voice.search;

import android.content.Context;

import org.velreren.video.module.api.search.IVoiceAsrCallback;

public interface VoiceAsrEngine {
    void start(Context context, IVoiceAsrCallback callback, boolean stopImmediate);
    void stopListening();
    void cancel();
}
