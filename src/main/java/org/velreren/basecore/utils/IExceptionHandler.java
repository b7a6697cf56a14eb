package org.velreren.basecore.utils;

/**
 * Sees each error that ExceptionUtils handles, before it is logged.
 */
public interface IExceptionHandler {

    void handle(String name, String extraInfo, Throwable throwable, boolean fixed);
}
