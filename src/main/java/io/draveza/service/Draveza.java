package io.draveza.service;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import io.draveza.service.main.DravezaCore;
import io.draveza.service.main.key.IDravezaAPI;

/**
 * Draveza
 * DravezaCore 로 위임하는 공개 API Class
 */
public class Draveza
{
    /**
     * Same as activityStart(Activity); both overloads forward to DravezaCore.start.
     */
    public static void start( Activity activity )
    {
        DravezaCore.start( activity );
    }

    public static void start( Activity activity, String service_id )
    {
        DravezaCore.start( activity, service_id );
    }

    public static void start( Activity activity, IDravezaAPI api )
    {
        DravezaCore.start( activity, api );
    }

    /**
     * Alias of start(Activity), kept so callers can pair it with activityStop.
     */
    public static void activityStart( Activity activity )
    {
        DravezaCore.start( activity );
    }

    public static void activityStart( Activity activity, String service_id )
    {
        DravezaCore.start( activity, service_id );
    }

    public static void activityStart( Activity activity, IDravezaAPI api )
    {
        DravezaCore.start( activity, api );
    }

    /**
     * Ends tracking for this activity through DravezaCore.stop.
     */
    public static void activityStop( Activity activity )
    {
        DravezaCore.stop( activity );
    }

    /**
     * Same as setScreen(activity, title, false).
     */
    public static void setScreen( Activity activity, String title )
    {
        DravezaCore.setScreen( activity, title, false );
    }

    public static void setScreen( Activity activity, String title, boolean isSkip )
    {
        DravezaCore.setScreen( activity, title, isSkip );
    }

    /**
     * 화면 capture 요청.
     */
    public static void takeScreenshot( )
    {
        DravezaCore.takeScreenshot();
    }

    public static void setContent(String tag, String content) {
        DravezaCore.setContent(tag, content);
    }

    /**
     * 해당 View객체(Layout등)를 민감 정보로 지정.
     *
     * @param view Object of View
     */
    public static void makeViewSensitive( View view )
    {
        DravezaCore.makeViewSensitive( view );
    }

    /**
     * 해당 View객체(Layout등)를 민감 정보로 지정.
     *
     * @param object_id Object id of View
     */
    public static void makeViewSensitive( int object_id )
    {
        DravezaCore.makeViewSensitive( object_id );
    }

    /**
     * 해당 View객체를 secret view 로 등록.
     *
     * @param view Object of View
     */
    public static void addSecretView( View view )
    {
        DravezaCore.addSecretView( view );
    }

    /**
     * Session Timeout설정 (foreground to  background to foreground)
     * default 10 seconds
     *
     * @param foreground_to_backround_in_sec
     */
    public static void setSessionEndTime( int foreground_to_backround_in_sec )
    {
        DravezaCore.setSessionEndTime( foreground_to_backround_in_sec );
    }

    /**
     * Deprecated; forwards to DravezaCore.setNoIdChase.
     */
    @Deprecated
    public static void setNoIdChase( )
    {
        DravezaCore.setNoIdChase();
    }

    /**
     * Setting use Device Random ID
     */
    public static void enableDeviceRandomID()
    {
        DravezaCore.enableDeviceRandomID();
    }

    /**
     * 디버그 모드 사용
     */
    public static void setDebug( boolean enable )
    {
        DravezaCore.setDebug( enable );
    }

    /**
     * Deprecated; forwards to DravezaCore.setAutoDialog.
     */
    @Deprecated
    public static void setAutoDialog( boolean isAutoDialog )
    {
        DravezaCore.setAutoDialog(isAutoDialog);
    }

    /**
     * Passes null titles; the core call receives no title array.
     */
    public static void setViewPager( ViewPager viewPager )
    {
        Draveza.setViewPager(viewPager, null);
    }

    public static void setViewPager( ViewPager viewPager, String[] titles )
    {
        DravezaCore.setViewPager(viewPager, titles);
    }

    /**
     * Deprecated; forwards to DravezaCore.setWebView.
     */
    @Deprecated
    public static void setWebView( Activity activity, WebView webView )
    {
        DravezaCore.setWebView( activity, webView );
    }
}
