/*
 * Base for request argument objects; its listener receives the built Request before it runs.
 */
package net.rentarex;

import app.net.core.RequestFinisher;

public abstract class RequestHolder {
    public RequestFinisher listener;
}
