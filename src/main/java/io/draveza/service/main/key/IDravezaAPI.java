package io.draveza.service.main.key;

/**
 * The key a session is recorded under.
 */
public interface IDravezaAPI {
    String getKey();

    /**
     * In dev mode screens and objects are captured as images.
     */
    boolean isDevMode();
}
