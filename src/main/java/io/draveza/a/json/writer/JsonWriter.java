/*
 * Writes json tokens straight to the Writer as they are called, with no buffer of its own. Each
 * begin pushes a scope flag and each end pops one. Every value and name first passes through
 * beforeValue, which decides from the top flag whether a comma is due.
 */
package io.draveza.a.json.writer;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;

/**
 * Streams json to a writer; commas and name separators are placed from a stack of open scopes.
 */
public class JsonWriter {

    private final Writer out;
    /** One entry per open array or object: true once it holds an element. */
    private final ArrayDeque<Boolean> scopes = new ArrayDeque<Boolean>();
    /**
     * Set by name so that the value after it skips the comma step, which name already took.
     */
    private boolean afterName = false;

    public JsonWriter(Writer out) {
        this.out = out;
    }

    /**
     * The array is itself one value of its parent, so the separator step runs before the bracket;
     * only then is a new empty scope pushed.
     */
    public void beginArray() throws IOException {
        beforeValue();
        out.write('[');
        scopes.push(false);
    }

    /**
     * Pops whatever scope is on top without checking its kind; with no scope open, ArrayDeque.pop
     * throws NoSuchElementException.
     */
    public void endArray() throws IOException {
        scopes.pop();
        out.write(']');
    }

    public void beginObject() throws IOException {
        beforeValue();
        out.write('{');
        scopes.push(false);
    }

    public void endObject() throws IOException {
        scopes.pop();
        out.write('}');
    }

    public void name(String name) throws IOException {
        beforeValue();
        string(name);
        out.write(':');
        afterName = true;
    }

    public void nullValue() throws IOException {
        beforeValue();
        out.write("null");
    }

    public void value(String value) throws IOException {
        if (value == null) {
            nullValue();
            return;
        }
        beforeValue();
        string(value);
    }

    public void value(long value) throws IOException {
        beforeValue();
        out.write(Long.toString(value));
    }

    /**
     * Json has no NaN or infinity, so those become null; large values keep Java's exponent form,
     * e.g. 1e21 as 1.0E21.
     */
    public void value(double value) throws IOException {
        beforeValue();
        out.write(Double.isNaN(value) || Double.isInfinite(value) ? "null" : Double.toString(value));
    }

    public void value(boolean value) throws IOException {
        beforeValue();
        out.write(value ? "true" : "false");
    }

    /**
     * Flushes the underlying writer but leaves it open.
     */
    public void close() throws IOException {
        out.flush();
    }

    /**
     * Trace for [1,2]: the first value pops false, writes no comma and pushes true; the second
     * pops true and writes the comma. With no scope open nothing is written, so top-level values
     * run together.
     */
    private void beforeValue() throws IOException {
        if (afterName) {
            afterName = false;
            return;
        }
        if (!scopes.isEmpty()) {
            if (scopes.pop()) {
                out.write(',');
            }
            scopes.push(true);
        }
    }

    private void string(String value) throws IOException {
        out.write('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': out.write("\\\""); break;
                case '\\': out.write("\\\\"); break;
                case '\n': out.write("\\n"); break;
                case '\r': out.write("\\r"); break;
                case '\t': out.write("\\t"); break;
                default:
                    if (c < 0x20) {
                        out.write(String.format("\\u%04x", (int) c));
                    } else {
                        out.write(c);
                    }
            }
        }
        out.write('"');
    }
}
