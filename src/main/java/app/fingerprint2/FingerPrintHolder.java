/*
 * Holds one shared, replaceable poster; by default it is the new-thread poster.
 */
package app.fingerprint2;

import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;

public class FingerPrintHolder {

    public static IFingerPrintAsyncPost asyncPoster = new FingerPrintAsyncPoster();

}
