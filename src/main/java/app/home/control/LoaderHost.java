/*
 * Declares a host that binds a LoaderListener, starts, stops and holds a ValueHolder.
 */
package app.home.control;

import app.util.holder.ValueHolder;

public interface LoaderHost {

    void bind(LoaderListener listener);

    void start();

    void stop();

    void setCallback(ValueHolder callback);

    ValueHolder getCallback();
}
