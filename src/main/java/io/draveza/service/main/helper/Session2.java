/*
 * Holds one session's folder, its number and its start time. Actions are appended one json line
 * each to actions.json through the ActionWriter. createGzipFile then copies that file into
 * actions.gz, and once the gzip exists getFileWriter returns null, so the gzip marks the session
 * as closed. Writing and compressing lock the same session object, so they never overlap.
 */
package io.draveza.service.main.helper;

import android.os.SystemClock;

import io.draveza.serializer.JsonMapper;
import io.draveza.service.main.model.ActionFlowModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.GZIPOutputStream;

/**
 * One session: its actions are written as json lines to a file, gzipped when the session ends.
 */
public class Session2 {

    private final File folder;
    private final int sessionIndex;
    /**
     * elapsedRealtime counts from boot, including sleep, so changes to the wall clock don't shift
     * it.
     */
    private final long elapsedStart;
    private final ActionWriter fileWriter = new ActionWriter();

    /**
     * Creates the session folder if it is missing.
     */
    Session2(File folder, int sessionIndex) {
        this.folder = folder;
        this.sessionIndex = sessionIndex;
        this.elapsedStart = SystemClock.elapsedRealtime();
        folder.mkdirs();
    }

    public long getElapsedStart() {
        return elapsedStart;
    }

    public int getSessionIndex() {
        return sessionIndex;
    }

    File getActionFile() {
        return new File(folder, "actions.json");
    }

    public File getGzipFile() {
        return new File(folder, "actions.gz");
    }

    public boolean hasGzipFile() {
        return getGzipFile().exists();
    }

    /**
     * Compresses the actions written so far; no action is written after it.
     */
    public synchronized void createGzipFile() throws IOException {
        File actions = getActionFile();
        OutputStream out = new GZIPOutputStream(new FileOutputStream(getGzipFile()));
        try {
            if (actions.exists()) {
                InputStream in = new FileInputStream(actions);
                try {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the file, which stops the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            // Closing writes the gzip trailer; without it the file could not be decompressed.
            out.close();
        }
    }

    public ActionWriter getFileWriter() {
        // Returns null once the gzip exists, so callers must check for null before writing.
        return hasGzipFile() ? null : fileWriter;
    }

    public class ActionWriter {
        public void write(ActionFlowModel action) throws IOException {
            synchronized (Session2.this) {
                // Opens the file in append mode for each action and closes it in the finally
                // below, so every write that returns has left complete lines on disk.
                Writer writer = new OutputStreamWriter(new FileOutputStream(getActionFile(), true), "UTF-8");
                try {
                    writer.write(JsonMapper.serialize(action));
                    writer.write('\n');
                } finally {
                    writer.close();
                }
            }
        }
    }
}
