/*
 * Reports success with any number of untyped values, or a bare failure.
 */
package app.lottery2;

public interface ResultCallback {

    void onSuccess(Object ... objects);

    void onFail();
}
