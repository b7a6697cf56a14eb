/*
 * Declares an empty final class with no members.
 */
package text2;

public final class Holder {}
