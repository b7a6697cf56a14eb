/*
 * Single-method callback that receives a request to finish.
 */
package app.net.core;

import org.velreren.net.Request;

public interface RequestFinisher {
    void finish(Request<?> request);
}
