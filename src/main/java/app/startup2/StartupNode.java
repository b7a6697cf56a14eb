/*
 * Declares StartupNode as a class with no fields or methods.
 */
package app.startup2;

public class StartupNode {
}
