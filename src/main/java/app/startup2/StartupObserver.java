/*
 * Declares StartupObserver as an interface with no methods to implement.
 */
package app.startup2;

public interface StartupObserver {
}
