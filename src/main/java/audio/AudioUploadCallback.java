/*
 * Second step of an audio upload: when onToken delivers a token, it starts the prepared
 * UploadRequest with that access token and ignores progress. It passes the outcome to an
 * UploadResultCallback, which reads the manager, listener and file held here.
 */
package audio;

import com.iqiyi.ishow.beans.video.AccessToken;
import com.iqiyi.ishow.upload.UploadRequest;

import java.io.File;

import app.account.TokenListener2;

public class AudioUploadCallback implements TokenListener2 {

    public final AudioManager2 audioManager;
    public final UploadRequest request;
    public final AudioManager2.UploadListener listener;
    public final File file;

    public AudioUploadCallback(AudioManager2 audioManager, UploadRequest request, AudioManager2.UploadListener listener, File file) {
        this.audioManager = audioManager;
        this.request = request;
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void onToken(String s, AccessToken accessToken) {
        request.upload(AudioUploadCallback::onProgress, new UploadResultCallback(this), accessToken.getAccess_token());
    }

    public static void onProgress(int progressIndex, long offset, boolean state) {
        // Upload progress is ignored
    }
}
