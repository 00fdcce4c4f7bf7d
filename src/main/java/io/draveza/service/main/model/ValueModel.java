package io.draveza.service.main.model;

/**
 * A named value, such as an error report.
 */
public class ValueModel {
    private String name;
    private String value;

    /**
     * Name and value are kept as given; the adapter writes them under those keys.
     */
    public ValueModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
