/*
 * Receives load completion or error notifications once bound through LoaderHost.bind.
 */
package app.home.control;

public interface LoaderListener {
    void onLoaded();

    void onError();
}
