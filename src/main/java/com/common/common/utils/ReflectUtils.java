/*
 * Lets callers walk object graphs by field name: reflect starts at a class with no instance, so
 * its first field read or write works on a static field. Each read then wraps the value it found
 * for the next lookup.
 */
package com.common.common.utils;

import java.lang.reflect.Field;

/**
 * Reads and replaces (static or instance) fields by name through reflection.
 */
public class ReflectUtils {
    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    /**
     * Loads the class by name and wraps it with a null object, so the fields it reaches must be
     * static.
     */
    public static ReflectUtils reflect(String className) throws ClassNotFoundException {
        return new ReflectUtils(Class.forName(className), null);
    }

    /** The field's value, wrapped. */
    public ReflectUtils field(String name) throws ReflectiveOperationException {
        Object value = find(name).get(object);
        // The next lookup searches the value's runtime class, not the field's declared type. A
        // null value wraps Object.class with a null object, so a further field call then fails
        // with NoSuchFieldException.
        return new ReflectUtils(value == null ? Object.class : value.getClass(), value);
    }

    /** Sets the field and returns this. */
    public ReflectUtils field(String name, Object value) throws ReflectiveOperationException {
        find(name).set(object, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    /**
     * Searches the wrapped class first, then each superclass in turn, so inherited private fields
     * are found too.
     */
    private Field find(String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Thrown only when no class up to the top of the hierarchy declares the name.
        throw new NoSuchFieldException(name);
    }
}
