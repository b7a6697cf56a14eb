/*
 * Abstract base whose getPayload returns null unless a subclass overrides it.
 */
package veldanor;

public abstract class Worker {
    public Payload getPayload() {
        return null;
    }
}
