/*
 * Static entry point that starts and tracks a recording session for the host app's activities,
 * forwarding what it collects as numbered messages to a MessageHandler on a background
 * HandlerThread. startSession checks the manifest (API key, INTERNET and ACCESS_NETWORK_STATE
 * permissions, the DravezaService declaration) and the ViewPager listener hook. It then creates
 * the singleton, registers lifecycle callbacks, binds the service and installs a crash handler.
 * The state field drives the flow: 0 until the first session starts, 1 while a session runs, 2
 * once the exit listener fires, after which startSession reopens a session on the existing
 * instance. Most public setters do nothing until the instance exists.
 */
package io.draveza.service.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import io.draveza.service.main.util.ApiClient;
import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.util.ViewReflector;
import io.draveza.service.main.e.ActivityRecord;
import io.draveza.service.main.e.ViewPagerRecord;
import io.draveza.service.main.e.WebViewRecord;
import io.draveza.service.main.model.ObjectModel;
import io.draveza.service.main.helper.ScreenshotManager;
import io.draveza.service.main.helper.Session2;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.key.IDravezaAPI;
import io.draveza.service.main.key.TDCAPI;
import io.draveza.service.main.key.DravezaAPI;
import io.draveza.service.main.listener.LifecycleCallbacks;
import io.draveza.service.main.listener.WindowCallbackWrapper;
import io.draveza.service.main.service.DravezaService;
import io.draveza.service.main.service.screen.ActionBuffer;

import java.util.HashMap;
import java.util.Map;

public class DravezaCore {

	/**
	 * Set only by a first startSession that passes every check and creates a session; while it
	 * stays null, the getInstance() guards in the setters skip their work.
	 */
	private static DravezaCore instance = null;
	private Handler handler;
	/**
	 * Keyed by the activity class's canonical name. setFragmentTag fills it, onStop removes the
	 * entry for the stopping activity, and onResume can resend a stored record instead of
	 * reporting the plain activity.
	 */
	private static Map<String, ActivityRecord> activityTags;
	/**
	 * Static so the ServiceConnection callbacks and MessageHandler share one reference; null
	 * before the bind completes and after a disconnect.
	 */
	private static DravezaService service;
	private static String currentActivityName;
	private ActivityExitChecker timer;
	/**
	 * Read and written through getState/setState; 0 before the first session, 1 while a session
	 * runs, 2 after the exit listener ends it.
	 */
	private int state = 0;

	/**
	 * The same connection object is reused for every bind in startAndBindService, including the
	 * rebind when a session restarts from state 2.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className,
									   IBinder binder) {
			try {
				service = ((DravezaService.LocalBinder) binder).getService();
				// Sent only after service is assigned, because MessageHandler forwards codes of
				// 100 and up only when DravezaCore.getService() returns a live service.
				getInstance().sendEmpty(120);
				getInstance().sendEmpty(122);
			} catch (Exception e) {

			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// Clearing the field makes isServiceReady fail, so service-bound messages are dropped
			// until the next connect.
			service = null;
		}
	};

	// -------------------------------------------------------------------------
	// init
	// -------------------------------------------------------------------------

	public static int getState() {
		// With no instance yet the state reads as 0, which routes startSession into the full
		// first-time setup.
		if (getInstance() == null)
			return 0;
		else
			return getInstance().state;
	}

	public static void setState(int state) {
		if (getInstance() != null)
			getInstance().state = state;
	}

	/**
	 * The empty key yields a null api in initWithKey, so startSession falls back to the key in the
	 * manifest metadata.
	 */
	public static void init(final Activity activity) {
		initWithKey(activity,"");
	}

	public static void setWebView(final Activity activity, final WebView webView) {
		try {
			WebViewRecord webViewRecord = new WebViewRecord(activity, webView);
			getInstance().sendMessage(19, webViewRecord);
		} catch (Exception e) {
			ErrorReporter.logException("setContent", e);
		}
	}

	public static void initWithApi(Activity activity, IDravezaAPI api) {
		startSession(activity, api);
	}

	public static void initWithKey(final Activity activity, final String key) {
		IDravezaAPI api = null;
		// A blank or null key leaves api null; only a non-empty key is wrapped directly in a
		// DravezaAPI.
		if (!TextUtils.isEmpty(key)) {
			api = new DravezaAPI(key);
		}
		initWithApi(activity, api);
	}


	public static void setFragmentTag(final Activity activity, String name,
									  boolean isRunning) {
		try {
			if (getInstance() != null) {
				ActivityRecord tagRecord = new ActivityRecord(activity, name, isRunning);
				// The record is stored before it is sent so onResume can replay it later for the
				// same activity class.
				activityTags.put(activity.getClass().getCanonicalName(), tagRecord);
				getInstance().sendMessage(8, tagRecord);
			}
		} catch (Exception e) {
			ErrorReporter.logException("setFragmentTag", e);
		}
	}

	public static void setViewPager(ViewPager pager, String[] names) {
		try {
			// Records are sent only when the ViewPager listener hook is available, the same
			// condition startSession requires.
			if(ViewReflector.hasViewPagerListener() &&
					getInstance() != null && pager != null) {
				getInstance().sendMessage(14,
						new ViewPagerRecord(pager, names));
			}
		} catch (Exception e) {
			ErrorReporter.logException("setViewPager", e);
		}
	}

	public static void makeViewSensitive(View view) {
		if (getInstance() != null)
			getInstance().sendMessage(5, view);
	}

	public static void setContent(String key, String value) {
		try {
			if (getInstance() != null)
				getInstance().sendMessage(11,
						new ObjectModel(key, value));
		} catch (Exception e) {
			ErrorReporter.logException("setContent", e);
		}
	}

	public static void setDebug(boolean enable) {
		DeviceInfo.getInstance().setDebug(enable);
	}

	public static void takeScreenshot() {
		if (getInstance() != null) {
			// Screenshots are sent only while a session is running (state 1) and only in dev mode;
			// code 4 makes the handler capture both the screenshot and the screen's object data.
			if (getState() == 1) {
				if (DeviceInfo.getInstance().api.isDevMode())
					getInstance().sendEmpty(4);
			}
		}
	}

	/**
	 * Shares code 5 with the View overload; MessageHandler tells them apart by the payload type
	 * and passes an Integer to addIgnoredViewId.
	 */
	public static void makeViewSensitive(int resId) {
		if (getInstance() != null)
			getInstance().sendMessage(
					5, resId);
	}

	public static void onResume(Activity activity) {
		try {
			// Wrapping the window first lets touch and key events for this activity reach the
			// handler; the wrapper is added at most once per window.
			getInstance().addWindowTracking(activity);
			String name = activity.getClass().getCanonicalName();
			// The stored tag record is resent only when a different activity was current and this
			// class has a record; otherwise the activity itself is reported with code 1.
			if (!TextUtils.isEmpty(currentActivityName)
					&& !currentActivityName.equals(name)
					&& activityTags.containsKey(name)) {
				getInstance().sendMessage(8,
						activityTags.get(name));
			} else
				getInstance().sendMessage(1,
						activity);
		} catch (Exception e) {
			ErrorReporter.logException("onResume", e);
		}
	}

	public static void startSession(Activity activity, IDravezaAPI api) {
		try {
			if (activity.getClass().getSimpleName().equals("AvoidSmartManagerActivity"))
				return;

			// First-time path: each failed check returns early with instance still null, so a
			// later onStart calls init and tries the whole setup again.
			if (getState() == 0) {
				if (!loadApiKeyFromManifest(activity, api)) {
					Log.e("DravezaLog", "API key is not set. Please insert the API key into your AndroidManifest.xml.");
					return;
				}
				if (!checkPermissions(activity)) {
					return;
				}
				if (!checkServiceDeclared(activity)) {
					Log.e("DravezaLog", "Draveza Service is not set. Please insert the Draveza Service into your AndroidManifest.xml.");
					return;
				}
				if(!ViewReflector.hasViewPagerListener()) {
					Log.e("DravezaLog", "You need v4 support library v.22.2.0 and up in order to use Draveza.");
					return;
				}
				// Device data is fetched before the session is created.
				DeviceInfo.getInstance().fetchInfo(activity);
				if (SessionManager.getInstance().init(activity)) {
					Session2 session = SessionManager.getInstance().createSession();
					if (session == null) {
						return;
					}

					// The singleton appears only after a session exists, so none of the earlier
					// failures leave a half-built instance.
					instance = new DravezaCore();

					// The map exists only once a session has started; setFragmentTag and onStop
					// reach it only after their getInstance() checks.
					activityTags = new HashMap<>();
					getInstance().state = 1;

					ScreenshotManager.getInstance().init();
					ActionBuffer.getInstance().init(activity);

					// Below API 14 there are no lifecycle callbacks, so onStart and onPause make
					// up for them by calling onResume and onStop directly.
					if (Build.VERSION.SDK_INT >= 14) {
						LifecycleCallbacks callBack = new LifecycleCallbacks();
						activity.getApplication().registerActivityLifecycleCallbacks(callBack);
					}
					DeviceInfo.getInstance().setStartTime(session.getElapsedStart());
					getInstance().startAndBindService(activity);
					// bindService reports onServiceConnected later on the main looper, so handler
					// is normally set by the time that callback sends 120 and 122.
					getInstance().initHandlerThread(activity);
					final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
					// The previous default handler is passed to CrashHandler rather than
					// discarded.
					Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(oldHandler));
					// initTimer creates the checker only once, so the same timer and listener
					// carry over to later sessions.
					getInstance().initTimer();
					getInstance().sendEmpty(13);

					DeviceInfo.getInstance().log(DeviceInfo.TYPE_SESSION, "Start(" + session.getSessionIndex() + ")");
				} else {
					return;
				}
			} else if (getState() == 2) {
				if (SessionManager.getInstance().init(activity)) {
					ScreenshotManager.getInstance().init();
					ActionBuffer.getInstance().init(activity);
					Session2 session = SessionManager.getInstance().createSession();
					if (session == null) {
						return;
					}

					getInstance().startAndBindService(activity);
					getInstance().state = 1;
					ErrorReporter.clearErrorIndexes();

					DeviceInfo.getInstance().setStartTime(session.getElapsedStart());
					if (api != null)
						ApiClient.getInstance(activity).setApi(api);

					// If the service isn't bound yet, onServiceConnected sends 120 and 122 itself
					// once the bind completes.
					if (service != null && service.isService()) {
						getInstance().sendEmpty(13);
						getInstance().sendEmpty(120);
						getInstance().sendEmpty(122);
					}

					DeviceInfo.getInstance().log(DeviceInfo.TYPE_SESSION, "Start(" + session.getSessionIndex() + ")");
				} else {
					return;
				}
			}
			// Reached only after a successful branch or when the state is already 1, so onStart
			// sees state 1 here and does not call init again.
			onStart(activity);
		} catch (Exception ignored) {
		}
	}

	public static void addSecretView(View view) {
		try {
			if (getInstance() != null)
				getInstance().sendMessage(18, view);
		} catch (Exception e) {
			ErrorReporter.logException("addSecretView", e);
		}
	}

	public static void setAutoDialog(boolean isAutoDialog) {
		DeviceInfo.getInstance().setAutoDialog(isAutoDialog);
	}

	public static void enableDeviceRandomID() {
		DeviceInfo.getInstance().setDeviceRandomIdEnabled(true);
	}

	// -------------------------------------------------------------------------
	// track
	// -------------------------------------------------------------------------

	public static void onStart(Activity activity) {
		try {
			if (activity.getClass().getSimpleName().equals("AvoidSmartManagerActivity"))
				return;

			// In state 1 the activity is recorded as current and added to the exit checker; in any
			// other state, init starts or restarts a session from the manifest key.
			if (getState() == 1) {
				currentActivityName = activity.getClass().getCanonicalName();
				getInstance().timer.addObject(activity);
				if (Build.VERSION.SDK_INT < 14) {
					onResume(activity);
				}
			} else {
				init(activity);
			}
		} catch (Exception e) {
			ErrorReporter.logException("onStart", e);
		}
	}

	/**
	 * A non-null api is passed straight to ApiClient. Otherwise the key is read from the app's
	 * metadata: when both keys are present the DravezaAPI, assigned second, is the one used and a
	 * duplicate notice is logged, and with neither key it returns false.
	 */
	private static boolean loadApiKeyFromManifest(Activity activity, IDravezaAPI api) {
		if (api == null) {
			int keyCount = 0;

			try {
				ApplicationInfo appInfo;
				try {
					appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					return false;
				}

				Bundle bundle = appInfo.metaData;
				if (bundle != null) {
					String tdcKey = (String) bundle.get("dravezaTDCProjectKey");
					String apiKey = (String) bundle.get("dravezaApiKey");

					if (!TextUtils.isEmpty(tdcKey)) {
						api = new TDCAPI(tdcKey);
						keyCount++;
					}

					if (!TextUtils.isEmpty(apiKey)) {
						api = new DravezaAPI(apiKey);
						keyCount++;
					}
				}

				if (keyCount > 1) {
					Log.i("DravezaLog", "Api Key duplicated");
				} else if (keyCount == 0) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
		ApiClient.getInstance(activity).setApi(api);
		return true;
	}

	public static DravezaService getService() {
		if (service != null) {
			return service;
		}
		return null;
	}

	public static DravezaCore getInstance() {
		return instance;
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	public static void setNoIdChase() {
		DeviceInfo.getInstance().setNoIdChase();
	}

	/**
	 * Ignored before the first session. Values below 1 are replaced, so setSessionTimeout(0)
	 * stores 10.
	 */
	public static void setSessionTimeout(int seconds) {
		if (getState() != 0) {
			if (seconds < 1) {
				Log.e("DravezaLog", "Invalid value for session timeout. Resetting with default value: 10s.");
				seconds = 10;
			}
			DeviceInfo.getInstance().sessionTimeout = seconds;
		}
	}

	/**
	 * Queues the message for the handler thread. Does nothing until initHandlerThread has set
	 * handler, so messages sent before the first session starts are dropped. A crash (9) is
	 * handled at once on the crashing thread, since the process ends right after it.
	 */
	public void sendMessage(int key, Object value) {
		if (handler != null) {
			Message message = handler.obtainMessage(key, value);
			// Because of this direct call, crash handling runs on the calling thread rather than
			// on the handler's looper.
			if (key == 9) {
				handler.handleMessage(message);
			} else {
				handler.sendMessage(message);
			}
		}
	}

	public void sendEmpty(int key) {
		sendMessage(key, null);
	}

	/**
	 * Below API 14 a pause is treated as a stop; from API 14 on, onPause here does nothing.
	 */
	public static void onPause(Activity activity) {
		if (Build.VERSION.SDK_INT < 14)
			onStop(activity);
	}

	// -------------------------------------------------------------------------
	// stop
	// -------------------------------------------------------------------------

	public static void onStop(Activity activity) {
		try {
			// A null timer means no session was ever started, so stops before that are ignored.
			if (getInstance() != null && getInstance().timer != null) {
				activityTags.remove(activity.getClass().getCanonicalName());
				getInstance().timer.removeObject(activity);
				getInstance().sendEmpty(17);
				// When the last tracked activity stops, the check is repeated after 500 ms; if
				// another activity was added in the meantime, code 10 is not sent.
				if (getInstance().timer.isEmpty()) {
					new Thread() {
						public void run() {
							super.run();
							try {
								Thread.sleep(500);
								if (getInstance().timer.isEmpty()) {
									getInstance().sendEmpty(
											10);
								}
							} catch (Exception e) {
								ErrorReporter
										.logException("activityStop run", e);
							}
						};
					}.start();
				}
			}
		} catch (Exception e) {
			ErrorReporter.logException("activityStop", e);
		}
	}

	// -------------------------------------------------------------------------
	// private
	// -------------------------------------------------------------------------

	/** 내부에서 필요한 핸들러 쓰레드를 붙이는 부분 **/
	private void initHandlerThread(Activity activity) {
		// All messages are processed one at a time on this background-priority looper, in the
		// order they were queued.
		HandlerThread thread = new HandlerThread(MessageHandler.class
				.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		handler = new MessageHandler(activity, thread.getLooper());
	}

	private void addWindowTracking(Activity activity) {
		try {
			Window window = activity.getWindow();
			// The instanceof test stops a window that resumes again from being wrapped a second
			// time.
			if (!(window.getCallback() instanceof WindowCallbackWrapper)) {
				window.setCallback(new WindowCallbackWrapper(activity, window
						.getCallback(), handler));
			}
		} catch (Exception e) {
			ErrorReporter.logException("addTracking", e);
		}
	}

	/** 서비스를 시작하고 바인드하는 부분 **/
	private void startAndBindService(Activity activity) {
		try {
			boolean isRunning = false;
			ActivityManager manager = (ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Any running service in the app's own process whose class name contains
			// DravezaService counts. If one is found it is only bound; otherwise it is also
			// started, so it keeps running after an unbind.
			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				if (service.service.getClassName().contains(
						DravezaService.class.getSimpleName())
						&& service.process.equals(activity.getPackageName())) {
					isRunning = true;
				}
			}
			if (!isRunning) {
				Intent dravezaService = new Intent(activity
						.getApplicationContext(), DravezaService.class);
				activity.getApplicationContext()
						.startService(dravezaService);
				activity.getApplicationContext().bindService(dravezaService,
						serviceConnection, Context.BIND_AUTO_CREATE);
			} else {
				Intent dravezaService = new Intent(activity
						.getApplicationContext(), DravezaService.class);
				activity.getApplicationContext().bindService(dravezaService,
						serviceConnection, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
		}
	}

	/** 모든 액티비티가 종료되면 세션을 끝내는 타이머 **/
	private synchronized void initTimer() {
		if (timer == null) {
			timer = new ActivityExitChecker(new ExitListener() {
				public void onExit() {
					// After code 6 the state becomes 2, so the next onStart calls init, and
					// startSession reopens a session on the same instance.
					getInstance().sendEmpty(6);

					getInstance().state = 2;
				}
			});
		}
	}

	private static boolean checkPermissions(Activity activity) {
		try {
			PackageManager pm = activity.getPackageManager();
			int internetPermission = pm.checkPermission(Manifest.permission.INTERNET, activity
					.getPackageName());
			int networkStatePermission = pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", activity
					.getPackageName());
			// Only the first missing permission is logged; INTERNET is checked before
			// ACCESS_NETWORK_STATE.
			if (internetPermission != PackageManager.PERMISSION_GRANTED) {
				Log.e("DravezaLog", "Please insert <uses-permission android:name=\"android.permission.INTERNET\" /> into your AndroidManifest.xml.");
			} else if(networkStatePermission != PackageManager.PERMISSION_GRANTED) {
				Log.e("DravezaLog", "Please insert <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" /> into your AndroidManifest.xml.");
			} else {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private static boolean checkServiceDeclared(Activity activity) {
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SERVICES);
			ServiceInfo[] services = packageInfo.services;
			boolean serviceDeclared = false;
			// Matching is by substring of the class name. An app that declares no services leaves
			// services null, and that exception returns false.
			for (ServiceInfo service: services) {
				if (service.name.contains(DravezaService.class.getSimpleName())) {
					serviceDeclared = true;
				}
			}
			return serviceDeclared;
		} catch (PackageManager.NameNotFoundException | NullPointerException ne) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}
}
