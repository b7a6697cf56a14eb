package callback2;

import androidx.fragment.app.DialogFragment;

/**
 * Receives a result code together with a DialogFragment result for one call.
 */
public interface ResultCallback {
    void onResult(int code,DialogFragment result);

}
