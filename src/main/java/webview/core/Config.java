/*
 * Declares an empty class with no fields or methods.
 */
package webview.core;

public class Config {
}
