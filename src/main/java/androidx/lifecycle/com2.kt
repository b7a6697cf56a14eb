/*
 * Declares com2, a public class with no members or state of its own.
 */
package androidx.lifecycle

public class com2
