/*
 * Keeps components in a map keyed by id. initialize must run before addComponent or
 * removeComponent, which otherwise throw NotReadyException.
 */
package registry;

import java.util.Hashtable;

import component.Component;
import component.NotReadyException;

/**
 * 组件注册器
 */
public class ComponentRegistry implements AutoCloseable {

    /**
     * Hashtable rejects null ids and components with a NullPointerException, and putting an
     * existing id replaces its component.
     */
    public Hashtable<String, Component> components;


    public final void checkInitialized() throws NotReadyException {
        if (components == null) {
            throw new NotReadyException();
        }
    }

    @Override
    public void close() {
        // The map is emptied but kept, so the registry stays usable after close.
        if (components != null) {
            components.clear();
        }
    }

    public void removeComponent(String id) throws NotReadyException {
        checkInitialized();
        components.remove(id);
    }

    public void addComponent(String id, Component component) throws NotReadyException {
        checkInitialized();
        components.put(id, component);
    }

    public void initialize() {
        components = new Hashtable<>();
    }
}
