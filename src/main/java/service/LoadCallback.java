/*
 * Receives the outcome of a load: a string on success or an exception on failure.
 */
package service;

public interface LoadCallback {
    void onLoaded(String str);
    void onFailed(Exception exc);
}
