/*
 * OkHttp EventListener.Factory that builds a new CompositeEventListener for each call, filled with
 * one listener from each registered factory in registration order.
 */
package network2;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.EventListener;

public class CompositeEventListenerFactory implements EventListener.Factory {
    public ArrayList<EventListener.Factory> factories = new ArrayList();

    @Override
    public EventListener create(Call call) {

        CompositeEventListener listener = new CompositeEventListener();

        // With no factories the call still gets a composite, which then only records pingback
        // timestamps.
        if (!factories.isEmpty()) {
            for (EventListener.Factory factory : factories) {
                listener.addListener(factory.create(call));
            }
        }
        return listener;
    }

    public void addFactory(EventListener.Factory factory) {
        factories.add(factory);
    }
}
