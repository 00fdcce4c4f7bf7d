/*
 * Runs as a bound Android service whose single-thread executor sends event codes one after
 * another, so requests never overlap and keep their queue order. addEvent captures the code and
 * current session on the caller's thread, then send turns the code into a request built from
 * DeviceInfo, ApiClient and ScreenshotManager. A transfer strategy read from the answer to code
 * 120 is stored in DeviceInfo. Through isAllowed it decides whether the session file, screen
 * images and object images are sent.
 */
package io.draveza.service.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;

import io.draveza.serializer.JsonMapper;
import io.draveza.service.main.DeviceInfo;
import io.draveza.service.main.e.TransferStrategy;
import io.draveza.service.main.helper.ScreenshotManager;
import io.draveza.service.main.helper.Session2;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.util.ApiClient;
import io.draveza.service.main.util.ApiEndpoints;
import io.draveza.service.main.util.CommonUtils;
import io.draveza.service.main.util.ErrorReporter;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's events to the analytics API, one at a time on a thread of its own:
 * 120 connected (device info), 121 session end (the session's gzip of actions, then the images),
 * 122 session start, 123 screen images, 125 object images, 127 install referrer, 128 app icon.
 */
public class DravezaService extends Service {

    private static final String JSON = "application/json";

    public class LocalBinder extends Binder {
        public DravezaService getService() {
            return DravezaService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private ExecutorService sender;

    @Override
    public void onCreate() {
        super.onCreate();
        sender = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, it is not recreated for this start; events reach it
        // only through addEvent on the binder.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued sends finish but takes no new ones; nulling the field makes
        // isService return false.
        sender.shutdown();
        sender = null;
        super.onDestroy();
    }

    public boolean isService() {
        return sender != null;
    }

    /**
     * Queues the event; the message may be recycled once this returns.
     */
    public void addEvent(Message msg) {
        // The code and session are read now, on the caller's thread, because the Message may be
        // recycled and the current session may change before the task runs.
        final int what = msg.what;
        final Session2 session = SessionManager.getInstance().getCurrentSession();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send(what, session);
                } catch (Exception e) {
                    // A failed send is logged under its code, such as addEvent121, and the next
                    // queued event still runs.
                    ErrorReporter.logException("addEvent" + what, e);
                }
            }
        });
    }

    private void send(int what, Session2 session) throws IOException {
        ApiClient client = ApiClient.getInstance(this);
        DeviceInfo info = DeviceInfo.getInstance();
        switch (what) {
            case 120:
                info.fetchDeviceStatus();
                Map<String, Object> device = new HashMap<String, Object>();
                device.put("deviceId", info.deviceId);
                device.put("packageName", info.packageName);
                device.put("versionName", info.versionName);
                device.put("versionCode", info.versionCode);
                device.put("osVersion", info.osVersion);
                device.put("locale", info.locale);
                device.put("deviceModel", info.deviceModel);
                device.put("screenWidth", info.screenWidth);
                device.put("screenHeight", info.screenHeight);
                device.put("densityDpi", info.densityDpi);
                device.put("timeZone", info.timeZoneId + " " + info.timeZoneOffset);
                device.put("networkType", info.networkType);
                device.put("batteryLevel", info.batteryLevel);
                String answer = client.send(ApiEndpoints.infoPath, json(device), JSON);
                // The answer to this event may carry a transfer strategy that governs the later
                // session and image sends.
                readStrategy(answer);
                break;
            case 122:
                Map<String, Object> start = new HashMap<String, Object>();
                // Stamped with the server clock: local time plus the offset ApiClient took from
                // the last answer's Date header.
                start.put("start", client.getServerTime());
                // The device id and session index fill the path's second and third %s, after the
                // api key.
                client.send(ApiEndpoints.sessionPath, json(start), JSON, info.deviceId, session.getSessionIndex());
                break;
            case 121:
                TransferStrategy strategy = info.getSession();
                // The gzip is sent only when a session exists, has its file and slot 0 of the
                // strategy allows it; the body is the file's raw bytes.
                if (session != null && session.hasGzipFile() && isAllowed(strategy, 0)) {
                    client.send(ApiEndpoints.sessionEndPath, read(session.getGzipFile()), "application/gzip",
                            info.deviceId, session.getSessionIndex());
                }
                // The strategy goes to ApiClient, which also saves it to SharedPreferences,
                // whether or not the file was sent.
                if (strategy != null) {
                    strategy.consume(false);
                    client.setTransferStrategy(strategy);
                }
                // Session end runs the screen and object image uploads inline on this thread, so
                // they follow the session file and are not queued behind other events.
                send(123, session);
                send(125, session);
                break;
            case 123:
                List screens = ScreenshotManager.getInstance().takeScreenShots();
                // Slot 1 of the strategy governs screen images here, and slot 2 governs object
                // images below.
                if (!screens.isEmpty() && isAllowed(info.getSession(), 1)) {
                    client.send(ApiEndpoints.viewPath, json(screens), JSON);
                }
                break;
            case 125:
                List objects = ScreenshotManager.getInstance().takeObjScreenShots();
                if (!objects.isEmpty() && isAllowed(info.getSession(), 2)) {
                    client.send(ApiEndpoints.outPath, json(objects), JSON);
                }
                break;
            case 127:
                Map<String, Object> referrer = new HashMap<String, Object>();
                referrer.put("deviceId", info.deviceId);
                referrer.put("referrer", client.getReferrer());
                client.send(ApiEndpoints.groupPath, json(referrer), JSON);
                break;
            case 128:
                File icon = info.getAppIconFile();
                if (icon != null && icon.exists()) {
                    // Sent as a PNG body, then deleted, so a later 128 finds no file and sends
                    // nothing.
                    client.send(ApiEndpoints.infoPath, read(icon), "image/png");
                    info.deleteAppIcon();
                }
                break;
        }
    }

    /**
     * A strategy of type 0, or of type 2 past its end, no longer limits anything; otherwise the
     * code at the index says: 3 never, 2 on wifi only, anything else always.
     */
    private boolean isAllowed(TransferStrategy strategy, int index) {
        // Example: type 2 whose remaining time is before now allows at once. Type 1 with code 2 at
        // slot 1 allows screen images only when getNetworkType reports 2. For type 2, remaining is
        // compared with System.currentTimeMillis as an absolute time.
        if (strategy == null || strategy.getType() == 0
                || (strategy.getType() == 2 && System.currentTimeMillis() > strategy.getRemaining())) {
            return true;
        }
        int code = strategy.getTransportStrategy(index);
        return code != 3 && (code != 2 || CommonUtils.getNetworkType(this) == 2);
    }

    /**
     * An answer of {"strategy": "oxw", "type": 1, "remaining": 5} sets how later data is sent.
     */
    private void readStrategy(String answer) {
        try {
            // Only a body starting with "{" is parsed, so a null answer from a failed request
            // leaves the current strategy in place.
            if (answer != null && answer.startsWith("{")) {
                JSONObject body = new JSONObject(answer);
                if (body.has("strategy")) {
                    // A missing type or remaining reads as 0 through optInt and optLong, and a
                    // type 0 strategy allows every send.
                    TransferStrategy strategy = new TransferStrategy(body.getString("strategy"),
                            body.optInt("type"), body.optLong("remaining"));
                    strategy.setTimestamp(System.currentTimeMillis());
                    DeviceInfo.getInstance().setSession(strategy);
                    strategy.register(this);
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("readStrategy", e);
        }
    }

    private static byte[] json(Object value) throws IOException {
        return JsonMapper.serialize(value).getBytes("UTF-8");
    }

    private static byte[] read(File file) throws IOException {
        // The buffer is sized from the file length first, and the loop fills it because one read
        // may return fewer bytes than asked.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the stream ends early, the loop stops and the unfilled tail of the buffer
                // stays zero.
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
