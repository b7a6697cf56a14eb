package com.velreren.baselib.utils;

import java.lang.reflect.Field;

/** Reads and writes a (private) field of an object, looking through its superclasses. */
public final class ReflectionHelper {
    private final Object target;

    private ReflectionHelper(Object target) {
        this.target = target;
    }

    public static ReflectionHelper of(Object target) {
        return new ReflectionHelper(target);
    }

    private Field find(String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The field's value; null when the object has no such field. */
    public Object getField(String name) {
        try {
            return find(name).get(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Sets the field; an object without it is left as it is. */
    public ReflectionHelper setField(String name, Object value) {
        try {
            find(name).set(target, value);
        } catch (ReflectiveOperationException e) {
            // nothing to set
        }
        return this;
    }
}
