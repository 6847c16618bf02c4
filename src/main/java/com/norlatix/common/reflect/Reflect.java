/*
 * Reads and writes static fields of a class found by name, wrapping reflection failures in
 * ReflectException.
 */
package com.norlatix.common.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fluent reflection on the static fields of a class; failures throw ReflectException.
 */
public class Reflect {

    private final Class<?> type;

    private Reflect(Class<?> type) {
        this.type = type;
    }

    public static Reflect on(String className) {
        try {
            // Class.forName also initializes the class, which runs its static initializers.
            return new Reflect(Class.forName(className));
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        try {
            // With a null receiver only static fields work; a wrong T fails later, at the caller's
            // assignment, with ClassCastException.
            return (T) field(name).get(null);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public Reflect set(String name, Object value) {
        try {
            Field field = field(name);
            if (Modifier.isFinal(field.getModifiers())) {
                throw new ReflectException("final field " + name);
            }
            field.set(null, value);
            return this;
        } catch (ReflectException e) {
            throw e;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    private Field field(String name) throws NoSuchFieldException {
        // getDeclaredField sees only this class's own fields, not inherited ones, and
        // setAccessible opens private ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
