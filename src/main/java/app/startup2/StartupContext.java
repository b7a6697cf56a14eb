/*
 * Declares StartupContext as a class with no fields or methods.
 */
package app.startup2;

public class StartupContext {
}
