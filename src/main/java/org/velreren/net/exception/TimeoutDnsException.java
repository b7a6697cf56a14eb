package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * A DNS lookup that gave no address because the lookup took too long.
 */
public class TimeoutDnsException extends UnknownHostException {

    public TimeoutDnsException(String message) {
        super(message);
    }
}
