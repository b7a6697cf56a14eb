/*
 * Callback that receives the failed Request together with its HttpException.
 */
package app.http7;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

public interface ErrorListener {
    void onError(Request<?> request, HttpException exception);
}
