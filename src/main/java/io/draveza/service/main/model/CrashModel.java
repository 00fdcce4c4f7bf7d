/*
 * Turns a throwable into text when it is built: its toString as the message, its full printed
 * stack trace, and the current action time from DeviceInfo. CrashModelAdapter writes these, and an
 * ActionFlowModel built from a crash takes this time as its own.
 */
package io.draveza.service.main.model;

import io.draveza.service.main.DeviceInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * An uncaught exception with its stack trace, taken at the session time it happened.
 */
public class CrashModel {
    private String errorMessage;
    private String stackTrace;
    private long time;

    public CrashModel(Throwable ex) {
        this.errorMessage = ex.toString();
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        this.stackTrace = trace.toString();
        this.time = DeviceInfo.getInstance().getActionTime();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public long getTime() {
        return time;
    }
}
