/*
 * Receives a string result and encrypts a code together with a path.
 */
package app.view;

public interface InputCallback {

    void onResult(String music);

    String encrypt(String code, String path);
}
