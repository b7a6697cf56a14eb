/*
 * Request argument type that also carries a payload, which RequestInvoker sets as the body only
 * for POST.
 */
package net.rentarex;

import app.payload.PayloadSpec;

public abstract class BodyRequest extends RequestHolder {
    public PayloadSpec body;
}
