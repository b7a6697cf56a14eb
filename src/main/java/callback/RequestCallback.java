package callback;

import app.lottery2.ResultCallback;

/**
 * Hears a request's answer: onSuccess with its results, or onFail.
 */
public interface RequestCallback extends ResultCallback {
}
