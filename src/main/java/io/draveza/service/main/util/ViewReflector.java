/*
 * Reads private Android framework fields and methods by reflection to find the last plain dialog
 * among the process's root windows, the payload type of a dialog's stored messages, a menu item's
 * data text, and whether a view has click, long-click or touch listeners. Field reads go through
 * getViewFieldObject, which looks on android.view.View itself, or getFieldObject, which looks only
 * on the object's own runtime class. Failures are reported through ErrorReporter.logException and
 * become null, false or empty results rather than being thrown.
 */
package io.draveza.service.main.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Reads framework internals of views, dialogs and menus by reflection.
 */
public class ViewReflector {

    /**
     * Fields of View's listener-info object checked by hasClickListener; any non-null one counts
     * as a listener.
     */
    private static String[] listenerFieldNames = {"mOnClickListener", "mOnTouchListener", "mOnLongClickListener"};
    private static String touchListenerField = "mOnTouchListener";
    /**
     * Candidate field names for a menu item's data, read in order by getMenuItemTitle.
     */
    private static String[] itemDataFields = {"mItemData"};

    public static Dialog findTopDialog(WindowManager windowManager) {
        Dialog topDialog = null;
        String msg = "";
        try {
            final String className = windowManager.getClass().getCanonicalName();
            msg = className;
            // The mGlobal field declared on WindowManagerImpl leads to WindowManagerGlobal, whose
            // mViews list holds the root views added through it.
            Class windowManagerImplClass = Class.forName("android.view.WindowManagerImpl");
            Field mGlobalField = windowManagerImplClass.getDeclaredField("mGlobal");
            mGlobalField.setAccessible(true);
            Object mGlobal = mGlobalField.get(windowManager);

            Field mViewsField = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
            mViewsField.setAccessible(true);
            Object mViews = mViewsField.get(mGlobal);

            if (mViews instanceof ArrayList) {
                ArrayList list = (ArrayList) mViews;



                for(int i=0; i < list.size(); i++) {
                    Object item = list.get(i);

                    Class decorView = Class.forName(item.getClass().getName());

                    // Only phone-window decor views are considered; the synthetic this$0 field of
                    // that inner class gives its enclosing instance.
                    if(decorView.toString().contains("PhoneWindow$DecorView")) {

                        Field parent = decorView.getDeclaredField("this$0");
                        parent.setAccessible(true);
                        Object o = parent.get(item);


                        if (o instanceof Window) {
                            Window w = (Window) o;
                            // Date and time picker dialogs are skipped; any other Dialog callback
                            // replaces the previous match, so the last matching entry in mViews is
                            // returned.
                            if(
                                    !(w.getCallback() instanceof DatePickerDialog)
                                    && !(w.getCallback() instanceof TimePickerDialog)
                            ) {

                                if ((w.getCallback() instanceof Dialog)) {
                                    topDialog = (Dialog) w.getCallback();
                                }
                            }
                        } else if (o instanceof PopupWindow) {
                        }


                    }


                }


            }


        } catch(Exception e) {
            // On failure the window manager's class name is reported as a separate entry when
            // known, then the exception itself; any dialog found before the failure is still
            // returned.
            if ( msg != null) {
                ErrorReporter.logException("getDialogForCallback add log", new Exception(msg));
            }
            ErrorReporter.logException("getDialogForCallback ", e);
        }


        return topDialog;
    }

    private static Object getViewFieldObject(View sourceView, String fieldName) {
        Object result = null;
        try {
            // Looks the field up on android.view.View itself, so private View fields are found for
            // any subclass.
            Class viewClass = Class.forName("android.view.View");
            Field mListenerInfo = viewClass.getDeclaredField(fieldName);
            mListenerInfo.setAccessible(true);
            result = mListenerInfo.get(sourceView);
        } catch (Exception e) {
            ErrorReporter.logException("getViewFieldObject", e);
        }

        return  result;
    }

    private static Object getFieldObject(Object mSource, String fieldName) {
        Object result = null;
        try {
            // getDeclaredField sees only the runtime class's own fields, not inherited ones; a
            // miss is reported and yields null.
            Field mListenerInfo = mSource.getClass().getDeclaredField(fieldName);
            mListenerInfo.setAccessible(true);
            result = mListenerInfo.get(mSource);
        } catch (Exception e) {
            ErrorReporter.logException("getFieldObject", e);
        }

        return  result;
    }

    public static String getDialogMessageType(Dialog dialog) {
        try {
            Class dialogClass = Class.forName("android.app.Dialog");
            // Scans every field declared on Dialog and returns the simple class name of the first
            // Message whose obj is set; with none, or on any failure, the result is empty.
            Field[] dialogFields = dialogClass.getDeclaredFields();
            for(int i=0; i < dialogFields.length; i++) {
                dialogFields[i].setAccessible(true);
                Object dialogObject = dialogFields[i].get(dialog);
                if(dialogObject instanceof Message) {
                    Message message = (Message) dialogObject;
                    if(message.obj != null) {
                        return message.obj.getClass().getSimpleName();
                    }
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMenuItemTitle(Object menuItem) {
        String result = "";
        try {
            // If several names match, the last non-null value's toString wins; with none the title
            // stays empty.
            for(int i=0; i < itemDataFields.length; i++) {
                Object itemData = getFieldObject(menuItem, itemDataFields[i]);
                if(itemData != null) {
                    result = itemData.toString();
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("getMenuItemTitle", e);
        }

        return result;
    }

    public static boolean hasViewPagerListener() {
        boolean result = false;
        try {
            long startTime = System.nanoTime();
            // True only when the support-library ViewPager class loads and has a public
            // addOnPageChangeListener method; a missing class yields false.
            Class viewPager = Class.forName("android.support.v4.view.ViewPager");
            Method[] pagerMethods = viewPager.getMethods();
            for(int i=0; i < pagerMethods.length; i++) {
                if(pagerMethods[i].getName().equals("addOnPageChangeListener")) {
                    long elapsedTime = System.nanoTime() - startTime;
                    CommonUtils.formatMillis(elapsedTime);
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Class not found
        }

        return result;
    }

    public static boolean hasClickListener(View source) {
        boolean result = false;
        try {
            // A set click, touch or long-click listener field counts; a view with no listener-info
            // object returns false.
            Object mListenerInfo = getViewFieldObject(source, "mListenerInfo");
            if (mListenerInfo != null) {
                for(int i=0; i < listenerFieldNames.length; i++) {
                    Object element = getFieldObject(mListenerInfo, listenerFieldNames[i]);
                    if(element != null) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("checkListener", e);
        }

        return result;
    }

    public static boolean hasTouchListener(View source) {
        try {
            Object mListenerInfo = getViewFieldObject(source, "mListenerInfo");
            if (mListenerInfo != null) {
                // Unlike hasClickListener, only the touch listener field is checked.
                Object element = getFieldObject(mListenerInfo,touchListenerField);
                return (element != null);
            }
        } catch (Exception e) {
            ErrorReporter.logException("checkListener", e);
        }

        return false;
    }

    @SuppressWarnings("unchecked")
    public static View.AccessibilityDelegate getAccessibilityDelegate(View source) {
        View.AccessibilityDelegate delegate = null;
        try {
            Class currentClass = source.getClass();
            // Calls the public getAccessibilityDelegate method by reflection; when it is absent or
            // the call fails the result is null, while other runtime exceptions reach the caller.
            Method m = currentClass.getMethod("getAccessibilityDelegate");
            delegate = (View.AccessibilityDelegate) m.invoke(source);
        } catch (NoSuchMethodException e) {

        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        }

        return delegate;
    }

}
