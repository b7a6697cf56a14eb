/*
 * Single-method callback that receives a string result.
 */
package passport.mdevice;

public interface StringCallback {
    void onSuccess(String string);
}
