/*
 * Declares an empty abstract base type with no members or behavior.
 */
package app.base;

public abstract class BaseModule {
}
