/*
 * Declares a single no-argument completion hook, onFinished, for implementers to fill in.
 */
package callback;

public interface Callback2
{

    public abstract void onFinished();
}
