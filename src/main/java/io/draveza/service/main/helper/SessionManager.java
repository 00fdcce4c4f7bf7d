package io.draveza.service.main.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Creates the sessions of the app, numbered on from the last one stored, each with its folder in
 * the SDK's cache.
 */
public class SessionManager {

    private static SessionManager instance;

    private File cacheDir;
    private SharedPreferences preferences;
    private Session2 currentSession;
    private Session2 lastSession;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * @return false when the cache folder can't be made
     */
    public boolean init(Context context) {
        // Must run before createSession, which reads preferences.
        cacheDir = new File(context.getCacheDir(), "draveza");
        preferences = context.getSharedPreferences("draveza", Context.MODE_PRIVATE);
        return cacheDir.isDirectory() || cacheDir.mkdirs();
    }

    /**
     * Starts the next session; the one before becomes the last session.
     */
    public Session2 createSession() {
        // A stored index of 4 gives session 5 in folder "session_5"; the first run starts at 1.
        // apply saves in the background.
        int index = preferences.getInt("session_index", 0) + 1;
        preferences.edit().putInt("session_index", index).apply();
        // Only the session before, within this process; null until the second createSession.
        lastSession = currentSession;
        currentSession = new Session2(new File(cacheDir, "session_" + index), index);
        return currentSession;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public boolean isReady() {
        return currentSession != null;
    }

    public Session2 getCurrentSession() {
        return currentSession;
    }

    public Session2 getLastSession() {
        return lastSession;
    }
}
