package in.co.ophio.secure.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;

/**
 * Stand-in for the KeyStoreKeyGenerator library: makes an AES key once and keeps it, encoded, in
 * the app's private preferences under the given name.
 */
public class KeyStoreKeyGenerator {

    private final SharedPreferences preferences;

    private KeyStoreKeyGenerator(Context context, String name) {
        preferences = context.getSharedPreferences(name + ".keys", Context.MODE_PRIVATE);
    }

    public static KeyStoreKeyGenerator get(Context context, String name) {
        return new KeyStoreKeyGenerator(context, name);
    }

    public String loadOrGenerateKeys() throws GeneralSecurityException, IOException {
        String keys = preferences.getString("keys", null);
        if (keys == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            keys = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            preferences.edit().putString("keys", keys).apply();
        }
        return keys;
    }
}
