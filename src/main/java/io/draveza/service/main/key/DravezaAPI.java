package io.draveza.service.main.key;

/**
 * An app's API key: sessions are recorded without images.
 */
public class DravezaAPI implements IDravezaAPI {
    private final String key;

    public DravezaAPI(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean isDevMode() {
        return false;
    }
}
