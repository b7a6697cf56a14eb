package app.net3;

import retrofit2.Callback;

/**
 * This adds nothing to Callback, so subclasses implement both methods.
 */
public abstract class ApiCallback<T> implements Callback<T> {


}
