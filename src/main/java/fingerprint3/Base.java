/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package fingerprint3;

public abstract class Base{
}
