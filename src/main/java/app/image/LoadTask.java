/*
 * Base for image load tasks; by default each task is its own key, and run does nothing.
 */
package app.image;

public abstract class LoadTask implements Runnable {
    public abstract void deliver(ValueHolder<?> result, boolean fromCache);

    public Object getKey() {
        return this;
    }

    public abstract ValueHolder<?> getResult();

    public abstract String getUrl();

    @Override
    public void run() {
    }
}
