package io.draveza.service.main.helper;

import android.content.Context;

import io.draveza.service.main.DeviceInfo;
import io.draveza.service.main.model.FlowObjectModel;
import io.draveza.service.main.model.ScreenFlowModel;
import io.draveza.service.main.payload.ScreenInfo;
import io.draveza.service.main.payload.ScreenObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes the screens of a session and keeps the images taken of screens and objects until they are
 * sent. Images are taken in dev mode only, once per screen and object.
 */
public class ScreenshotManager {

    private static ScreenshotManager instance;

    private final Set<String> capturedScreens = new HashSet<String>();
    private final Set<String> capturedObjects = new HashSet<String>();
    private final List<ScreenInfo> screenShots = new ArrayList<ScreenInfo>();
    private final List<ScreenObject> objScreenShots = new ArrayList<ScreenObject>();
    private int screenCount;

    public static synchronized ScreenshotManager getInstance() {
        if (instance == null) {
            instance = new ScreenshotManager();
        }
        return instance;
    }

    /**
     * Starts a session: its first screen is made next.
     */
    public synchronized void init() {
        // Makes the next createScreen report the first screen of the session.
        screenCount = 0;
    }

    /**
     * The screen of an activity, named after its class.
     */
    public ScreenFlowModel getScreen(Context context, int orientation) {
        // A local or anonymous activity class has no canonical name, so the screen name is null.
        return createScreen(context.getClass().getCanonicalName(), "", orientation, false);
    }

    public synchronized ScreenFlowModel createScreen(String name, String tag, int orientation, boolean isSimple) {
        // Synchronized with init, so only the first screen made after init gets the first flag.
        return new ScreenFlowModel(name, tag, orientation, isSimple,
                DeviceInfo.getInstance().getActionTime(), screenCount++ == 0);
    }

    /**
     * A screen known by the name alone, whatever activity shows it.
     */
    public ScreenFlowModel getScreenByName(String name, int orientation) {
        return createScreen(name, "", orientation, true);
    }

    public synchronized boolean isScreenShotAllowed(String screenKey) {
        return isDevMode() && !capturedScreens.contains(screenKey);
    }

    /**
     * @param screenName the screen's full name, which stands for it in every orientation
     */
    public synchronized boolean isObjScreenShotAllowed(String screenName, String objectName) {
        return isDevMode() && !capturedObjects.contains(screenName + "::" + objectName);
    }

    public synchronized void addScreenShot(ScreenFlowModel screen) {
        capturedScreens.add(screen.getKey());
        screenShots.add(new ScreenInfo(screen));
    }

    public synchronized void addObjScreenShot(FlowObjectModel object) {
        // a screen key is the full name followed by "::" and the orientation
        String screenKey = object.getScreenKey();
        // Drops the orientation to match isObjScreenShotAllowed: "com.x.Main::1" with "ok" gives
        // "com.x.Main::ok". A key without "::" throws StringIndexOutOfBoundsException.
        capturedObjects.add(screenKey.substring(0, screenKey.lastIndexOf("::")) + "::" + object.getEventName());
        objScreenShots.add(new ScreenObject(object));
    }

    /**
     * Hands over the screen images taken since the last call.
     */
    public synchronized List<ScreenInfo> takeScreenShots() {
        // Copy, then clear under the lock: images added meanwhile go to the next call, and the
        // caller owns the returned list.
        List<ScreenInfo> taken = new ArrayList<ScreenInfo>(screenShots);
        screenShots.clear();
        return taken;
    }

    public synchronized List<ScreenObject> takeObjScreenShots() {
        List<ScreenObject> taken = new ArrayList<ScreenObject>(objScreenShots);
        objScreenShots.clear();
        return taken;
    }

    private boolean isDevMode() {
        // With no api set yet, no image is taken.
        return DeviceInfo.getInstance().api != null && DeviceInfo.getInstance().api.isDevMode();
    }
}
