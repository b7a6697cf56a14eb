/*
 * A WeakLoginCallback whose weakly held reference is typed as Object.
 */
package login;

public abstract class ObjectLoginCallback extends WeakLoginCallback<Object> {

}
