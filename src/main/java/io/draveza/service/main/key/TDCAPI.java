package io.draveza.service.main.key;

/**
 * A TDC project key, used while an app is being set up: screens and objects are captured as
 * images.
 */
public class TDCAPI implements IDravezaAPI {
    private final String key;

    public TDCAPI(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean isDevMode() {
        return true;
    }
}
