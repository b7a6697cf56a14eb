/*
 * Declares an empty public class with no fields or methods.
 */
package app.vellanix;

public class VellaNix {
}
