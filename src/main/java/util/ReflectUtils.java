package util;

import java.lang.reflect.Field;

/**
 * Reads fields through reflection: a class's static fields (forName) or an object's fields
 * (wrap), its own or inherited, hidden or not.
 */
public class ReflectUtils {
    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils forName(String className) {
        try {
            return new ReflectUtils(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static ReflectUtils wrap(Object object) {
        if (object == null) {
            throw new ReflectException(new NullPointerException("wrap(null)"));
        }
        return new ReflectUtils(object.getClass(), object);
    }

    /** The field's value (static when this wraps a class). */
    public Object getField(String name) {
        for (Class<?> cls = type; cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                throw new ReflectException(e);
            }
        }
        throw new ReflectException(new NoSuchFieldException(name));
    }

    /** A reflective read that failed. */
    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
