package me.velritix.dev;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava reads the Android version from android.os.Build through the system class loader, where
 * Build is the plain, uninstrumented class and can't start; under Robolectric it reads it here.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        // Under Robolectric this is the SDK level the running test is configured for.
        return android.os.Build.VERSION.SDK_INT;
    }
}
