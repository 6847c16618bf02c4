/*
 * Unchecked exception carrying an optional message and cause; each constructor passes them
 * unchanged to RuntimeException, so callers need not declare it.
 */
package com.norlatix.common.reflect;

public class ReflectException extends RuntimeException {

    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReflectException() {
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }

    private static final long serialVersionUID = 663038727503637969L;

}
