/*
 * Declares no methods; implementers gain only this type, nothing to override.
 */
package app.events;

public interface EventListener2 {
}
