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
     * Same as activityStart(Activity); both overloads forward to DravezaCore.init.
     */
    public static void start( Activity activity )
    {
        DravezaCore.init( activity );
    }

    public static void start( Activity activity, String serviceId )
    {
        DravezaCore.initWithKey( activity, serviceId );
    }

    public static void start( Activity activity, IDravezaAPI api )
    {
        DravezaCore.initWithApi( activity, api );
    }

    /**
     * Alias of start(Activity), kept so callers can pair it with activityStop.
     */
    public static void activityStart( Activity activity )
    {
        DravezaCore.init( activity );
    }

    public static void activityStart( Activity activity, String serviceId )
    {
        DravezaCore.initWithKey( activity, serviceId );
    }

    public static void activityStart( Activity activity, IDravezaAPI api )
    {
        DravezaCore.initWithApi( activity, api );
    }

    /**
     * Ends tracking for this activity through DravezaCore.onStop.
     */
    public static void activityStop( Activity activity )
    {
        DravezaCore.onStop( activity );
    }

    /**
     * Same as setScreen(activity, title, false).
     */
    public static void setScreen( Activity activity, String title )
    {
        DravezaCore.setFragmentTag( activity, title, false );
    }

    public static void setScreen( Activity activity, String title, boolean isSkip )
    {
        DravezaCore.setFragmentTag( activity, title, isSkip );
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
     * @param objectId Object id of View
     */
    public static void makeViewSensitive( int objectId )
    {
        DravezaCore.makeViewSensitive( objectId );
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
     * @param seconds
     */
    public static void setSessionEndTime( int seconds )
    {
        DravezaCore.setSessionTimeout( seconds );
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
