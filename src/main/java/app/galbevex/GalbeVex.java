/*
 * Declares an empty public class with no fields or methods.
 */
package app.galbevex;

public class GalbeVex {
}
