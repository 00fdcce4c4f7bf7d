package io.draveza.service.main.c;

/**
 * Fails fast on bad input: null yields IllegalArgumentException, a false condition yields
 * AssertionError.
 */
class Preconditions {
    // Throw IllegalArgumentException when obj is null
    public static <T> T checkNotNull(final T obj, final String message) {
        if (obj == null) {
            throw new IllegalArgumentException(message + " should not be null!");
        }
        // Returns the checked value so the call can be used inline in an assignment.
        return obj;
    }

    // Throw AssertionError when expect is false
    public static void checkArgument(final boolean expect, final String message) {
        if (!expect) {
            throw new AssertionError(message);
        }
    }
}
