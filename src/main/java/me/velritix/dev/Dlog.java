/*
 * Debug logging helpers that write to the Android log under one tag, and only when
 * `TimelineService.DEBUG` is set. Each message is prefixed with the caller's file and method; `d`
 * does nothing.
 */
package me.velritix.dev;

import android.util.Log;

import java.util.Map;

import me.velritix.dev.net.service.TimelineService;

/**
 * 디버깅용 로깅 유틸
 */
public class Dlog {
	final static String TAG = "Logger";

    public final static void e(final String message) 
    {
    	if (TimelineService.DEBUG)
    		Log.e(TAG, buildLogMsg(message));
    }
    
    public final static void w(final String message)
    {
        if (TimelineService.DEBUG)
            Log.w(TAG, buildLogMsg(message));

    }

    public final static void i(final String message)
    {
    	if (TimelineService.DEBUG)
    		Log.i(TAG, buildLogMsg(message));

    }

	public final static void d(Map<String, String> map, String url)
	{
	}	

    public final static void v(final String message)
    {
    	if (TimelineService.DEBUG)
    		Log.v(TAG, buildLogMsg(message));

    }    
    
    /**
     * Frame index 4 counts from the top of the stack: on Android's runtime, the first two frames
     * belong to `getStackTrace` itself, so calling through `e`, `w`, `i` or `v` lands on their
     * caller. A call from "MainActivity.java" in `onCreate` becomes
     * "[MainActivity::onCreate]message".
     */
    public static String buildLogMsg(String message) {
		StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
		
    	StringBuilder sb = new StringBuilder();
    	
        sb.append("[");
        sb.append(ste.getFileName().replace(".java", ""));
        sb.append("::");
        sb.append(ste.getMethodName());
        sb.append("]");
        sb.append(message);
        
        return sb.toString();
    }
}
