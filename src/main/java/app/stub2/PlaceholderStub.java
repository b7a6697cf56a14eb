/*
 * Declares an empty public class that holds no fields, methods or state.
 */
package app.stub2;

public class PlaceholderStub {
}
