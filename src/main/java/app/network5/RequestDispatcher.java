/*
 * Both methods do nothing: execute returns null without throwing, navigate ignores its arguments,
 * and enabled is never read here.
 */
package app.network5;

import android.net.Uri;

import app.http5.ConnectionInfo;

import org.velreren.net.Request;

public class RequestDispatcher {
    public boolean enabled;

    public ConnectionInfo execute(Request request) throws NetworkException {
        return null;
    }

    public void navigate(Uri uri, String extra) {
    }
}
