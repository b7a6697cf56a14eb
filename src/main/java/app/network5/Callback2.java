/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package app.network5;

public interface Callback2 {
}
