/*
 * Runs the SDK under Robolectric through the SdkRun helper. The first test starts a session and
 * waits for the fake API to receive "/i" and the device's "/s/<deviceId>/1". It then stops the
 * activity and checks the uploaded actions for a screen action naming the activity and an action
 * of type 4097, and that the core reaches state 2. The second test removes the API key from the
 * manifest metadata and expects the start to be refused.
 */
package io.draveza.service;

import android.content.pm.PackageManager;

import io.draveza.service.main.DravezaCore;
import me.velritix.dev.AppRun;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DravezaSessionTest {

    @Test
    public void aStartedSessionIsUploadedWhenTheAppStops() throws Exception {
        SdkRun run = new SdkRun();
        Draveza.start(run.activity);
        run.show();
        // await waits up to 5000 ms for requests on the path and returns what arrived; an empty
        // result means none came.
        assertFalse(run.api.await("/i", 5000).isEmpty());
        assertFalse(run.api.await("/s/" + io.draveza.service.main.DeviceInfo.getInstance().deviceId + "/1", 5000).isEmpty());

        Draveza.activityStop(run.activity);
        List<JSONObject> actions = run.uploaded();
        // The screen action is found by its type number, 4353, the same type the serializer test
        // uses for screen actions.
        JSONObject screen = SdkRun.find(actions, 4353);
        assertNotNull(screen);
        assertEquals("android.app.Activity", screen.getJSONObject("screen").getString("name"));
        assertNotNull(SdkRun.find(actions, 4097));
        // The quit event posts the upload before it sets state 2, on another thread.
        AppRun.waitFor(() -> DravezaCore.getState() == 2);
        // Fails the test if the state had not reached 2 by the time waitFor returned.
        assertEquals(2, DravezaCore.getState());
    }

    @Test
    public void withoutAKeyInTheManifestTheStartIsRefused() throws Exception {
        SdkRun run = new SdkRun();
        PackageManager pm = run.activity.getPackageManager();
        // Editing the shadow package info means start reads the app's metadata without the key.
        shadowOf(pm).getInternalMutablePackageInfo(run.activity.getPackageName())
                .applicationInfo.metaData.remove("dravezaApiKey");
        Draveza.start(run.activity);
        // A refused start leaves the core uninitialized.
        assertFalse(DravezaCore.isInitialized());
    }
}
