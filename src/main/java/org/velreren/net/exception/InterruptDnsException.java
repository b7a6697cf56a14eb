package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * A DNS lookup that gave no address because the lookup was interrupted.
 */
public class InterruptDnsException extends UnknownHostException {

    public InterruptDnsException(String message) {
        super(message);
    }
}
