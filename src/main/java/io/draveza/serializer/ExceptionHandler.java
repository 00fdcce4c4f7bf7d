package io.draveza.serializer;

import java.io.IOException;

/**
 * Thrown when no serializer exists for a class.
 */
public class ExceptionHandler extends IOException {
    /**
     * An IOException, so it passes through the serialize methods unwrapped.
     */
    public ExceptionHandler(Class clazz) {
        super("No serializer found for " + clazz.getName());
    }
}
