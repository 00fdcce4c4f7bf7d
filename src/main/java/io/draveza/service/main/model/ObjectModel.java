package io.draveza.service.main.model;

/**
 * A content tag and its content, set by the app.
 */
public class ObjectModel {
    private String name;
    private String value;

    /**
     * The tag is the name and the content the value; both are kept as given.
     */
    public ObjectModel(String name, String value) {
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
