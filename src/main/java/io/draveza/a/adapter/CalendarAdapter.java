/*
 * Writes a Calendar as one json number, its getTimeInMillis, so the calendar's own time zone is
 * not kept.
 */
package io.draveza.a.adapter;

import io.draveza.a.json.writer.JsonWriter;

import java.io.IOException;
import java.util.Calendar;

/**
 * Writes a calendar as its epoch milliseconds.
 */
public class CalendarAdapter extends TypeAdapter<Calendar> {
    @Override
    public void serialize(Calendar object, JsonWriter jw) throws IOException {
        jw.value(object.getTimeInMillis());
    }
}
