package callback2;

import androidx.fragment.app.nul;

/**
 * Receives a result code together with a nul result for one call.
 */
public interface ResultCallback {
    void onResult(int code,nul result);

}
