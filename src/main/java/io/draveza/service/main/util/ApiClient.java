package io.draveza.service.main.util;

import android.content.Context;
import android.content.SharedPreferences;

import io.draveza.service.main.c.SyncRequestHandler;
import io.draveza.service.main.c.TextResponseHandler;
import io.draveza.service.main.e.TransferStrategy;
import io.draveza.service.main.key.IDravezaAPI;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.cookie.DateUtils;

/**
 * Keeps the SDK's state in SharedPreferences and sends its data to ApiEndpoints.
 */
public class ApiClient {

    private static ApiClient instance;

    private final Context context;
    private final SharedPreferences preferences;
    private IDravezaAPI api;
    private TransferStrategy transferStrategy;
    /** Server clock minus this clock, from the Date header of the last answer. */
    private long serverTimeOffset;

    private ApiClient(Context context) {
        this.context = context;
        // Private to this app; all state below lives in the "draveza" preferences.
        this.preferences = context.getSharedPreferences("draveza", Context.MODE_PRIVATE);
    }

    /**
     * The first call needs a context; later ones may pass null.
     */
    public static synchronized ApiClient getInstance(Context context) {
        // Returns null when the first call passes a null context.
        if (instance == null && context != null) {
            // The application context is kept, so the singleton holds no activity.
            instance = new ApiClient(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void setApi(IDravezaAPI api) {
        this.api = api;
    }

    public IDravezaAPI getApi() {
        return api;
    }

    public void saveReferrer(String referrer, long timestamp) {
        preferences.edit().putString("referrer", referrer).putLong("referrer_time", timestamp).apply();
    }

    public String getReferrer() {
        return preferences.getString("referrer", null);
    }

    public void saveSession(TransferStrategy strategy) {
        // A null strategy leaves the stored one in place; loadSession then reads it back.
        if (strategy != null) {
            preferences.edit().putString("strategy", strategy.getStrategyText())
                    .putInt("strategy_type", strategy.getType())
                    .putLong("strategy_remaining", strategy.getRemaining()).apply();
        }
    }

    /**
     * The stored strategy, or null when none was stored. A stored type 2 keeps its absolute end.
     */
    public TransferStrategy loadSession() {
        // Read once and cached; setTransferStrategy replaces the cached one.
        if (transferStrategy == null && preferences.contains("strategy")) {
            int type = preferences.getInt("strategy_type", 0);
            long remaining = preferences.getLong("strategy_remaining", 0);
            transferStrategy = new TransferStrategy(preferences.getString("strategy", ""), type, remaining);
            transferStrategy.setRemaining(remaining);
        }
        return transferStrategy;
    }

    public void setTransferStrategy(TransferStrategy strategy) {
        this.transferStrategy = strategy;
        saveSession(strategy);
    }

    /**
     * A random id made once and kept, for devices whose own id is not to be used.
     */
    public String getDeviceId() {
        // Kept across launches until the app's data is cleared.
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = CommonUtils.generateRandomId();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public long getServerTime() {
        // A server 1000 ms ahead gives an offset of 1000, added to this clock; it stays 0 until an
        // answer brings a Date header.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public void saveLastTime(long lastTime) {
        preferences.edit().putLong("last_time", lastTime).apply();
    }

    /**
     * Posts the body to baseUrl + the path, whose first %s is the api key and the rest the given
     * arguments; runs on the calling thread.
     *
     * @return the answer's text, or null when the request failed
     */
    public String send(String path, byte[] body, String contentType, Object... args) {
        Object[] values = new Object[args.length + 1];
        // Without an api the key slot is an empty string; path "/s/%s/%s/%d" with args (id, 3)
        // becomes key, id, 3.
        values[0] = api == null ? "" : api.getKey();
        System.arraycopy(args, 0, values, 1, args.length);
        // An array, so the handler can hand back the answer before the synchronous post returns.
        final String[] answer = new String[1];
        new SyncRequestHandler().post(context, ApiEndpoints.baseUrl + String.format(path, values),
                new ByteArrayEntity(body), contentType, new TextResponseHandler("UTF-8") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        readServerTime(headers);
                        // A success with no body gives "", so only a failure returns null.
                        answer[0] = responseString == null ? "" : responseString;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Failures are reported, not thrown; the caller sees null.
                        ErrorReporter.sendFailure(statusCode, throwable != null ? throwable.toString() : responseString);
                    }
                });
        return answer[0];
    }

    private void readServerTime(Header[] headers) {
        try {
            for (Header header : headers) {
                if ("Date".equalsIgnoreCase(header.getName())) {
                    // Each Date header overwrites the offset; a parse error keeps the last one.
                    serverTimeOffset = DateUtils.parseDate(header.getValue()).getTime() - System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("readServerTime", e);
        }
    }
}
