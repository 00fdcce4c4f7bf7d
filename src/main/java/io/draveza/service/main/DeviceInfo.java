/*
 * Process-wide singleton that collects app, device and display facts plus SDK settings such as
 * debug logging and the session timeout. fetchInfo must run first. It stores the Context that
 * fetchDeviceStatus, setSession and getSession later use, reads package and build data, fills in
 * the display size and sets a 10-second session timeout when none was set. fetchDeviceStatus
 * refreshes battery, memory, network and process figures on demand. getActionTime hands out
 * strictly increasing elapsed times measured from setStartTime.
 */
package io.draveza.service.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import io.draveza.service.main.util.ApiClient;
import io.draveza.service.main.util.CommonUtils;
import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.e.TransferStrategy;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.key.IDravezaAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo
{
	private static DeviceInfo instance;
	private long startTime;
	private long actionTime;
	private File appIconFile;
	private Context context;
	private TransferStrategy session;

	public static String TYPE_SCREEN_CHANGE = "SCREEN CHANGE";
	public static String TYPE_OBJECT_CLICK = "OBJECT CLICK";
	public static String TYPE_CRASH = "CRASH";
	public static String TYPE_NETWORK = "NETWORK";
	public static String TYPE_SESSION = "SESSION";

	public int screenWidth;
	public int screenHeight;
	public int orientation;
	public int densityDpi;
	public float density = -1;
	public String versionName;
	public Integer versionCode;
	public String packageName;
	public String osVersion;
	public String locale;
	public String deviceModel;
	public String device;
	public String board;
	public String deviceId;
	public String timeZoneId;
	public String timeZoneOffset;
	public DisplayMetrics displayMetrics;
	/**
	 * In seconds. 0 means unset, and fetchInfo replaces it with 10. ActivityExitChecker reads it
	 * to size its exit wait.
	 */
	public int sessionTimeout = 0;
	public long batteryLevel = -1;
	public boolean charging = false;
	public long availableMemory = -1;
	public long totalMemory = -1;
	public int networkType = -1;
	public int processCount = -1;
	public String phoneNumber;
	public String countryCode;

	public IDravezaAPI api;

	/**
	 * Set only when fetchInfo reaches its end without an exception; a failure partway leaves it
	 * false with some fields already filled.
	 */
	boolean fetched = false;

	private boolean noIdChase = false;
	private boolean autoDialog = false;
	private boolean debug = false;
	private boolean deviceRandomIdEnabled = false;

	private DeviceInfo()
	{

	}

	public static DeviceInfo getInstance()
	{
		if( instance == null )
			instance = new DeviceInfo();

		return instance;
	}

	public void setStartTime( long startTime )
	{
		// Resetting actionTime lets getActionTime count again from the new base instead of staying
		// above times from the previous start.
		this.startTime = startTime;
		this.actionTime = 0;
	}

	public void loadPhoneNumber( Context context )
	{
		// The phone number is read only when the app manifest's metadata sets this key to true. A
		// missing metadata bundle throws inside the try and ends in the catch.
		final String DRAVEZA_WITH_PHONENUMBER = "dravezaWithPhonenumber";
		try
		{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA );
			Bundle bundle = ai.metaData;
			Boolean withPhoneNumber = (Boolean)bundle.get( DRAVEZA_WITH_PHONENUMBER );

			if( withPhoneNumber != null && withPhoneNumber == true )
			{
				TelephonyManager tm = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
				String number = tm.getLine1Number();
				if( number != null && ! number.equals( "" ) )
				{
					String iso = tm.getSimCountryIso();
					// Only a two-letter SIM country code is kept, in upper case; anything else
					// becomes the placeholder "__".
					if( iso != null && iso.length() == 2 )
						this.countryCode = iso.toUpperCase();
					else
						this.countryCode = "__";

					this.phoneNumber = number;
				}
			}
		}
		catch( Exception e )
		{
			// Any failure leaves an empty string. When the flag is off or no number is found, the
			// field keeps its earlier value, which may be null.
			this.phoneNumber = "";
		}
	}

	public void saveAppIcon( Bitmap bitmap )
	{
		try
		{
			// Needs the cache directory from SessionManager. The bitmap is recycled after writing,
			// so the caller must not draw it again.
			appIconFile = new File( SessionManager.getInstance().getCacheDir(), "AppIcon.JPG" );

			OutputStream os = new FileOutputStream( appIconFile );
			bitmap.compress( Bitmap.CompressFormat.PNG, 20, os );
			os.close();
			bitmap.recycle();
		}
		catch( Exception e )
		{
			ErrorReporter.logException( "saveAppIcon", e );
		}
	}

	public void setSession(TransferStrategy session)
	{
		this.session = session;
		// Also persisted through ApiClient, which needs the Context stored by fetchInfo.
		ApiClient.getInstance( context ).saveSession( session );
	}

	public void log(String tag, String message)
	{
		if(debug) Log.d("DravezaLog", tag + " => " + message);
	}

	public void setAutoDialog( boolean autoDialog )
	{
		this.autoDialog = autoDialog;
	}

	/**
	 *  Battery, Network, Memory, Process Count
	 */
	public void fetchDeviceStatus()
	{
		try
		{
			// Passing a null receiver returns the last sticky battery broadcast without
			// registering anything.
			Intent batteryIntent = context.registerReceiver( null, new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );
			int level = batteryIntent.getIntExtra( BatteryManager.EXTRA_LEVEL, 0 );
			int scale = batteryIntent.getIntExtra( BatteryManager.EXTRA_SCALE, 100 );
			// Percent of scale in integer math: a level of 45 on a scale of 50 gives 45*100/50 =
			// 90.
			this.batteryLevel = (level*100/scale);
			int status = batteryIntent.getIntExtra( BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN );
			if( status == BatteryManager.BATTERY_STATUS_CHARGING )
				this.charging = true;
			else
				this.charging = false;

			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
			activityManager.getMemoryInfo( mi );
			this.availableMemory = mi.availMem;

			// totalMem exists only from API 16; older devices report -1.
			if( Build.VERSION.SDK_INT >= 16 )
				this.totalMemory = mi.totalMem;
			else
				this.totalMemory = -1;

			this.networkType = CommonUtils.getNetworkType( this.context );

			List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();
			// When the process list is null, processCount keeps its previous value, which is -1 at
			// first.
			if( pids != null )
				this.processCount = pids.size();
		}
		catch( Exception e )
		{
			ErrorReporter.logException( "getCrashingInfo", e );
		}
	}

	/**
	 *  Context 저장 후 Device information 가져오기.
	 */
	public void fetchInfo( Context context )
	{
		this.context = context;

		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
			this.versionName = info.versionName;
			this.versionCode = info.versionCode;

			this.packageName = context.getPackageName();
			this.osVersion = Build.VERSION.RELEASE;
			this.locale = Locale.getDefault().toString();
			this.deviceModel = Build.BRAND + " " + Build.MODEL;
			this.device = Build.DEVICE;
			this.board = Build.BOARD;

			// The random-ID flag must be set through setDeviceRandomIdEnabled before this call for
			// it to take effect.
			this.deviceId = CommonUtils.getDeviceId( context, deviceRandomIdEnabled );
			getInstance().loadPhoneNumber( this.context );
			Display display = ( (WindowManager) context.getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();

			TimeZone timeZone = Calendar.getInstance().getTimeZone();
			this.timeZoneId = timeZone.getID();
			int offset = timeZone.getRawOffset();
			// The raw offset leaves out daylight saving, so the stored value is the zone's
			// standard offset.
			this.timeZoneOffset = CommonUtils.formatUtcOffset(offset);

			if( sessionTimeout == 0 )
				sessionTimeout = 10;

			density = context.getResources().getDisplayMetrics().density;

			api = ApiClient.getInstance( this.context ).getApi();

			displayMetrics = new DisplayMetrics();
			display.getMetrics( displayMetrics );

			Point pt = null;
			try
			{
				// One of two size helpers is chosen by API level 13. A null result and an
				// exception both fall back to a 0 x 0 Point through the checks below.
				if( Build.VERSION.SDK_INT >= 13 )
					pt = CommonUtils.getScreenSize( display );
				else
					pt = CommonUtils.getDisplaySize( display );

				if( pt == null )
					pt = new Point();
			}
			catch( Exception e )
			{
				ErrorReporter.logException( "fetchInfo", e );

			}
			finally
			{
				if( pt == null )
					pt = new Point();
			}

			this.screenWidth = pt.x;
			this.screenHeight = pt.y;

			// Derived from the density scale against the 160 dpi baseline: a density of 2.0 gives
			// 320.
			this.densityDpi = (int)( 160 * displayMetrics.density );
			this.orientation = context.getResources().getConfiguration().orientation;

			fetched = true;
		}
		catch( Exception e )
		{
			ErrorReporter.logException( "fetchInfo2", e );
		}
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	public File getAppIconFile()
	{
		return this.appIconFile;
	}

	public void setDeviceRandomIdEnabled(boolean deviceRandomIdEnabled) {
		this.deviceRandomIdEnabled = deviceRandomIdEnabled;
	}

	public void deleteAppIcon( )
	{
		if( this.appIconFile != null )
			this.appIconFile.delete();
	}

	public TransferStrategy getSession()
	{
		// Loaded lazily from ApiClient when no session was set; this also relies on the Context
		// stored by fetchInfo.
		if(this.session == null)
			this.session = ApiClient.getInstance(this.context).loadSession();

		return session;
	}

	/**
	 *  startTime 이후 경과 시간, 항상 이전 값보다 크게 반환.
	 */
	public long getActionTime()
	{
		// Starting value used if the clock read throws; it still moves past the last returned
		// time.
		long time = this.actionTime + 1;
		try
		{
			time = SystemClock.elapsedRealtime() - this.startTime;
			// Keeps results strictly increasing. With startTime 1000 and a previous result of 500,
			// a reading of 1500 gives 500, which is bumped to 501.
			if( actionTime >= time )
				time = actionTime + 1;

			actionTime = time;
		}
		catch( Exception e )
		{
			ErrorReporter.logException( "getActionTime", e );
		}

		return time;
	}

	public boolean isNoIdChase()
	{
		return noIdChase;
	}

	public void setNoIdChase()
	{
		this.noIdChase = true;
	}

	public boolean isAutoDialog()
	{
		return this.autoDialog;
	}
}
