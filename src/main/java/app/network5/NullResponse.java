/*
 * Empty class with no fields or methods beyond the default constructor.
 */
package app.network5;

public class NullResponse {
}
