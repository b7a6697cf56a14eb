/*
 * Empty abstract class marked deprecated, with no members or state.
 */
package app.payment;

@Deprecated
public abstract class DeprecatedPlaceholder {
}
