/*
 * Final step of an audio upload: only a blank result with a non-null response reaches the
 * listener, which gets the share URL and inner URL parsed from the response plus the file's hash.
 * Other outcomes are dropped silently.
 */
package audio;

import app.account.StringPairListener;
import app.util4.HashUtils;

import com.iqiyi.ishow.utils.StringUtils;

public class UploadResultCallback implements StringPairListener {
    public final AudioUploadCallback audioCallback;

    public UploadResultCallback(AudioUploadCallback audioCallback) {
        this.audioCallback = audioCallback;
    }

    @Override
    public void onResult(String result, String response) {
        if (StringUtils.isBlank(result)) {
            if (response == null)
                return;

            final AudioManager2.UploadListener listener = audioCallback.listener;
            if (listener != null)
                listener.onUploaded(audioCallback.audioManager.parseShareUrl(response), audioCallback.audioManager.parseHttpInnerUrl(response), HashUtils.computeFileHash(audioCallback.file));
        }
    }
}
