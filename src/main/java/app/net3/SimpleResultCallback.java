/*
 * Adds nothing to NetworkCallback; subclasses still implement both business hooks.
 */
package app.net3;

public abstract class SimpleResultCallback<T> extends NetworkCallback<T> {

}
