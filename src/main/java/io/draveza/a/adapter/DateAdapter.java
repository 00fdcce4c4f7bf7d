package io.draveza.a.adapter;

import io.draveza.a.json.writer.JsonWriter;

import java.io.IOException;
import java.util.Date;

/**
 * Writes a date as its epoch milliseconds.
 */
public class DateAdapter extends TypeAdapter<Date> {
    /**
     * A null date throws NullPointerException; ObjectSerializer writes null before reaching any
     * adapter.
     */
    @Override
    public void serialize(Date object, JsonWriter jw) throws IOException {
        jw.value(object.getTime());
    }
}
