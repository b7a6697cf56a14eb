/*
 * Defines lpt1, a CancellationException subclass that carries no message and adds no members.
 */
package androidx.lifecycle

import java.util.concurrent.CancellationException

public class lpt1 : CancellationException() {
}
