/*
 * Joins the counting queue contract with Disposable, adding no members.
 */
package queue;

import app.disposable.Disposable;

public interface ExtendedQueue<T> extends CountableQueue<T>, Disposable {
}
