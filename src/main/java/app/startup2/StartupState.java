/*
 * Declares StartupState as an interface with no methods to implement.
 */
package app.startup2;

public interface StartupState {
}
