/*
 * Sends internal failures as ValueModel messages of kind 16 through DravezaCore. Exceptions are
 * compressed by a shared table that maps each distinct exception string to a small index;
 * logException sends only that index, and popErrorTable hands the whole table out once and clears
 * it, so indexes restart from 0 afterwards.
 */
package io.draveza.service.main.util;

import io.draveza.service.main.DravezaCore;
import io.draveza.service.main.model.ValueModel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * Reports internal failures and exceptions as values.
 */
public class ErrorReporter {

    /**
     * error table
     */
    private static HashMap<String, Integer> errorIndexes = null;

    /**
     * clear error table
     */
    public static void clearErrorIndexes() {
        if (errorIndexes != null) errorIndexes.clear();
    }

    /**
     * send failure
     */
    public static void sendFailure(int code, String message) {
        try {
            // The content is the message and code joined by "::", e.g. "timeout::504".
            String content = message + "::" + code;
            ValueModel value = new ValueModel("SEND_FAIL_TYPE", content);
            DravezaCore.getInstance().sendMessage(16, value);
        } catch (Exception e) {

        }
    }

    /**
     * log exception, sending only its index in the error table
     */
    public static void logException(String title, Exception exception) {
        try {
            // Nothing is recorded or sent unless the core state is 1, so exceptions before that
            // never enter the table.
            if (DravezaCore.getState() != 1) return;
            String name = exception.toString();

            if (errorIndexes == null) errorIndexes = new HashMap<String, Integer>();

            String key = "";

            if (errorIndexes.containsKey(name)) {
                key = String.valueOf(errorIndexes.get(name));
            } else {
                // A new name gets the current table size as its index: the first distinct
                // exception gets 0, the second 1, and a repeat of the first sends 0 again.
                int count = errorIndexes.size();
                errorIndexes.put(name, count);
                key = String.valueOf(count);
            }

            ValueModel value = new ValueModel(title, key);
            DravezaCore.getInstance().sendMessage(16, value);
        } catch (Exception e) {

        }
    }

    /**
     * log critical error with its stack trace
     */
    public static void logCriticalError(Throwable ex) {

        try {
            final StringWriter result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);
            printWriter.close();
            String errMsg = result.toString();

            // The trace is escaped for use inside a JavaScript string; it is built even when the
            // state is not 1, and only sending is skipped.
            errMsg = CommonUtils.escapeJs(errMsg);
            ValueModel value = new ValueModel("CRITICAL_ERROR", errMsg);

            if (DravezaCore.getState() == 1) {
                DravezaCore.getInstance().sendMessage(16, value);
            }
        } catch (Exception e) {

        }

    }

    /**
     * pop error table
     * @return error table
     */
    public static ValueModel popErrorTable() {
        ValueModel ret = null;
        try {
            if (errorIndexes == null || errorIndexes.isEmpty()) {
                ret = null;
            } else {
                // Null when the table is absent or empty; otherwise the map's toString form, after
                // which the table is cleared.
                String value = errorIndexes.toString();
                ret = new ValueModel("TABLE", value);
                errorIndexes.clear();
            }

        } catch (Exception e) {

        } catch (Throwable t) {

        }

        return ret;
    }


}
