package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * A DNS lookup that gave no address because the lookup failed to run.
 */
public class ExecuteDnsException extends UnknownHostException {

    public ExecuteDnsException(String message) {
        super(message);
    }
}
