/*
 * Static helpers for unit and geometry conversion, network classification, swipe direction, bitmap
 * downscaling, id and hash generation, screen keys, list and file clean-up, and JavaScript string
 * escaping. Most helpers catch their own exceptions and return a default value, sometimes
 * reporting through ErrorReporter.logException. dpToPx reads the shared DeviceInfo density, which
 * getSwipeDirection uses for its threshold. getDeviceId feeds its raw id into sha1Hex.
 */
package io.draveza.service.main.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;

import io.draveza.service.main.DeviceInfo;
import io.draveza.service.main.e.EventRecord;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Common util functions
 */
public class CommonUtils {

    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * converts a density independent pixel value into a pixel value
     *
     * @param value DP value
     * @return px value
     */
    public static int dpToPx(float value) {
        float density = DeviceInfo.getInstance().density;

        // A density of -1 is treated as 1, so the value passes through unscaled; the cast then
        // truncates, e.g. 10 dp at density 2.5 gives 25 and 3.3 dp at density 2 gives 6.
        if (density == -1) density = 1;

        return (int) (value * density);
    }

    // 1 mobile, 2 wifi, 3 no connection, 4 ethernet, 5/6/7 mobile subtypes, 20 other
    public static int getNetworkType(Context context) {
        // Starts as 3 (no connection), which is also what is returned when the lookup throws or no
        // network is active.
        int networkType = 3;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // activeNetworkInfo can be null - activeNetworkInfo == null means no connection
            if (activeNetwork != null) {
                String networkName = activeNetwork.getTypeName().toLowerCase(Locale.US);
                if (networkName.equals("wifi")) {
                    return 2;
                } else if (networkName.equals("ethernet")) {
                    return 4;
                } else if (networkName.equals("mobile") || networkName.equals("cellular")) {
                    // Set before the subtype check so a mobile subtype outside the three lists
                    // falls through and returns the plain mobile code 1.
                    networkType = 1;
                    networkName = activeNetwork.getSubtypeName().toLowerCase(Locale.US);
                    if (networkName.equals("gsm") || networkName.equals("gprs") || networkName.equals("edge")) {
                        return 5;
                    } else if (networkName.startsWith("cdma") || networkName.equals("umts")
                        || networkName.equals("1xrtt") || networkName.equals("ehrpd")
                        || networkName.equals("hsupa") || networkName.equals("hsdpa")
                        || networkName.equals("hspa")) {
                        return 6;
                    } else if (networkName.equals("lte") || networkName.equals("umb") || networkName.equals("hspa+")) {
                        return 7;
                    }
                } else {
                    return 20;
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing ACCESS_NETWORK_STATE permission, is logged with
            // this hint and reported, and the method still returns the default.
            Log.e(TAG, "Please insert <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" /> into your AndroidManifest.xml.");
            ErrorReporter.logException("getNetworkStat", e);
        }

        return networkType;
    }

    public static int getSwipeDirection(EventRecord event) {
        int direction = 0;
        try {
            // Horizontal travel is taken between getIndex and getX and vertical travel between
            // getCount and getY, as the event record stores them.
            float deltaX = Math.abs(event.getIndex() - event.getX());
            float deltaY = Math.abs(event.getCount() - event.getY());
            // The distance is truncated to whole pixels and compared with 10 dp; e.g. deltas 30
            // and 40 give 50, above the 20 px threshold at density 2, and since 40 > 30 the swipe
            // is vertical.
            float d = (float) (int) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
            float dp10 = dpToPx(10f);
            if (d < dp10) return direction;

            // Ties go to the vertical branch; horizontal gives 3 when getIndex exceeds getX, else
            // 4, and vertical gives 1 when getCount exceeds getY, else 2. Any exception leaves 0,
            // the same as a too-short move.
            if (deltaX > deltaY) {
                if (event.getIndex() > event.getX()) {
                    direction = 3;
                } else {
                    direction = 4;
                }
            } else {
                if (event.getCount() > event.getY()) {
                    direction = 1;
                } else {
                    direction = 2;
                }
            }
        } catch (Exception e) {

        }
        return direction;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int scaledWidth = width;
            int scaledHeight = height;
            // Only the longer side is capped at maxWidth and the other is scaled by the same
            // ratio, truncated; e.g. 1000x500 with maxWidth 400 becomes 400x200. Square images
            // take the height branch.
            if (width > height) {
                if (maxWidth < width) {
                    scaledWidth = maxWidth;
                    float percentage  = ((float) maxWidth / width);
                    scaledHeight = (int) (height * percentage);
                }
            } else {
                if (maxWidth < height) {
                    scaledHeight = maxWidth;
                    float percentage  = ((float) maxWidth / height);
                    scaledWidth = (int) (width * percentage);
                }
            }
            // When neither side exceeds maxWidth the original dimensions are passed unchanged; if
            // scaling throws, the input bitmap is returned as is.
            return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        } catch (Exception e) {
            return bitmap;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenSize(final Display display) {
        final Point point = new Point();
        // Below API 13 the point stays at (0, 0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(point);
        }

        return point;
    }

    /**
     * generate unique id
     *
     * @return unique id
     */
    public static String generateRandomId() {
        Random gen = new Random();
        // The id is the elapsed-realtime milliseconds followed by a random int, which may be
        // negative; e.g. 12345 and -7 give "12345-7".
        final String tag = String.valueOf(SystemClock.elapsedRealtime()) + String.valueOf(gen.nextInt());
        return tag;
    }

    public static String formatUtcOffset(int utcOffsetMillis) {
        char sign = '+';
        // For example -19800000 ms gives 330 minutes, formatted as -05:30.
        int offsetMinutes = utcOffsetMillis / 60000;
        // Integer division drops any seconds part of the offset before the sign is split off, so
        // both halves format as non-negative two-digit numbers.
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }

        return String.format("%c%02d:%02d", sign, (offsetMinutes / 60), (offsetMinutes % 60));
    }

    public static String formatMillis(long nanoSeconds) {
        // Divides by one million, so the input is treated as nanoseconds; e.g. 1500000 becomes
        // "1.5ms".
        double millis = nanoSeconds / 1000000.0;
        return  String.valueOf(millis) + "ms";
    }

    protected static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * With fromStore the raw id comes from ApiClient, otherwise from Settings.Secure.ANDROID_ID;
     * either way it is hashed together with the device model and OS release, so the result changes
     * if either of those changes.
     */
    public static String getDeviceId(Context context, boolean fromStore) {
        String androidId = "";
        try {
            if (fromStore) {
                androidId = ApiClient.getInstance(context).getDeviceId();
            } else {
                androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

                // A null, listed or short Android ID is replaced by 64 bits drawn from a
                // generator seeded with Build-field lengths, the same on every call.
                if (androidId == null
                    || androidId.toLowerCase().equals("9774d56d682e549c")
                    || androidId.length() < 15) {
                    // "35" plus thirteen single digits makes a fifteen-digit number, which fits in
                    // a long for Long.parseLong.
                    String seed = "35"
                        + Build.BOARD.length() % 10
                        + Build.BRAND.length() % 10
                        + Build.CPU_ABI.length() % 10
                        + Build.DEVICE.length() % 10
                        + Build.DISPLAY.length() % 10
                        + Build.HOST.length() % 10
                        + Build.ID.length() % 10
                        + Build.MANUFACTURER.length() % 10
                        + Build.MODEL.length() % 10
                        + Build.PRODUCT.length() % 10
                        + Build.TAGS.length() % 10
                        + Build.TYPE.length() % 10
                        + Build.USER.length() % 10;

                    Random sr = new Random(Long.parseLong(seed));
                    androidId = new BigInteger(64, sr).toString(16);
                }
            }

        } catch (Exception e) {

        }

        // If the lookup throws, whatever androidId holds at that point, starting from its initial
        // value, is still combined and hashed.
        String uniqueIdentifier =  androidId + Build.MODEL + Build.VERSION.RELEASE;
        uniqueIdentifier = sha1Hex(uniqueIdentifier);
        return uniqueIdentifier;
    }

    public static String sha1Hex(String data) {
        try {
            // "SHA" selects SHA-1 in the standard Java providers; the checked exceptions are
            // rethrown unchecked.
            MessageDigest crypt = MessageDigest.getInstance("SHA");
            byte[] digest = crypt.digest(data.getBytes("UTF-8"));
            BigInteger sha1 = new BigInteger(1, digest);
            // Converting through a positive BigInteger drops leading zero nibbles, so the hex
            // string can be shorter than 40 characters.
            return sha1.toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getOrientationKey(String resultKey, int orientation) {
        String key = "";
        // Any orientation other than portrait, including undefined, is keyed as landscape; e.g.
        // "Home" in portrait gives "Home::$PORTRAIT$".
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            key =  resultKey + "::" + "$PORTRAIT$";
        } else {
            key = resultKey + "::"  + "$LANDSCAPE$";
        }
        return key;
    }

    public static String buildScreenKey(String screenName, String tag, int orientation) {
        String key = "";

        try {
            // A null or empty tag is left out; e.g. "Home", "tab1" and landscape give
            // "Home::tab1::$LANDSCAPE$", while no tag gives "Home::$LANDSCAPE$".
            if (TextUtils.isEmpty(tag)) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    key =  screenName + "::" + "$PORTRAIT$";
                } else {
                    key = screenName + "::"  + "$LANDSCAPE$";
                }
            } else {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    key =  screenName + "::" + tag + "::" + "$PORTRAIT$";
                } else {
                    key = screenName   + "::" + tag + "::"  + "$LANDSCAPE$";
                }
            }
        } catch (Exception e){

        }

        return key;
    }


    public static void removeViewsFromOtherContexts(Context currentContext, List<View> sources) {
        if (sources != null) {
            try {
                // Views are matched by Context reference and removed in place; the index steps
                // back after each removal so the element that slides into that slot is checked
                // too. A list that cannot be modified throws, which is reported and stops the
                // loop.
                for (int index = 0; index < sources.size(); index++) {
                    View view = sources.get(index);
                    if (currentContext != view.getContext()) {
                        sources.remove(index--);
                    }
                }
            } catch (Exception e) {
                ErrorReporter.logException("initViewSensitives", e);
            }
        }
    }


    public static void deleteRecursively(File file) {
        try {
            if (file.isDirectory()) {
                // Children are deleted before their directory so it is empty when deleted; if
                // listFiles returns null the directory itself is left in place.
                if (file.listFiles() != null) {
                    File[] files = file.listFiles();
                    for (File child : files) {
                        deleteRecursively(child);
                    }
                    file.delete();
                }
            } else {
                file.delete();
            }
        } catch (Exception e) {
            ErrorReporter.logException("deleteDir", e);
        }

    }

    public static Point getDisplaySize(Display display) {
        Point size = new Point();
        size.x = display.getWidth();
        size.y = display.getHeight();
        return size;
    }

    public static boolean isPointInView(float dx, float dy, View view) {
        boolean result = false;
        try {
            final int[] pos = new int[2];
            view.getLocationOnScreen(pos);
            final int x = pos[0];
            final int y = pos[1];
            // Compares against the view's on-screen position with strict bounds, so a point
            // exactly on an edge counts as outside; dx and dy must be screen coordinates. Any
            // exception yields false.
            if (dx > x && dx < (x + view.getWidth()) && dy > y && dy < (y + view.getHeight())) {
                Rect dest = new Rect();
                view.getDrawingRect(dest);
                result = true;
            }
        } catch (Exception e) {

        }

        return result;
    }

    public static String escapeJs(String jsStr) {

        // Backslashes are doubled first so the backslashes added by later steps are not doubled
        // again.
        String s = jsStr.replace("\\", "\\\\");
        s = s.replace("\'", "\\'");
        s = s.replace("\"", "\\\"");
        // CRLF is replaced before lone LF so it becomes a single \n; a lone CR is left unchanged.
        s = s.replace("\r\n", "\\n");
        s = s.replace("\n", "\\n");
        return s;
    }

  
}
